/*
 * Summarises one student's fees as name, father's name, and total, paid and balance strings.
 * Nothing here checks that paid plus balance equals total.
 */
package com.renrira.ssms.model;

public class StudentFeeSummary {
    private String name;
    private String father_name;
    private String total;
    private String paid;
    private String balance;

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getTotal() {
        return total;
    }

    public String getPaid() {
        return paid;
    }

    public String getBalance() {
        return balance;
    }
}
