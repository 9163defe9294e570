/*
 * Pairs a discount amount string with an array of StudentFeeDiscount records.
 */
package com.renrira.ssms.model;

public class SchoolFeeDiscount {
    private String amount;
    private StudentFeeDiscount[] students;

    public String getAmount() {
        return amount;
    }

    public StudentFeeDiscount[] getStudents() {
        return students;
    }
}
