/*
 * Summarises a class's fees as total, paid and balance strings, a count, and one StudentFeeSummary
 * per student; count is a separate field from the array's length.
 */
package com.renrira.ssms.model;

public class ClassFeeDetail {
    private String total;
    private String paid;
    private String balance;
    private int count;
    private StudentFeeSummary[] students;

    public String getTotal() {
        return total;
    }

    public String getPaid() {
        return paid;
    }

    public String getBalance() {
        return balance;
    }

    public int getCount() {
        return count;
    }

    public StudentFeeSummary[] getStudents() {
        return students;
    }
}
