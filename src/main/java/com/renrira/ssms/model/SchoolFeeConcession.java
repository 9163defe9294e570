/*
 * Pairs a concession amount, kept as a string, with the per-student concession records from the
 * fees model package.
 */
package com.renrira.ssms.model;

import com.renrira.ssms.fees.model.StudentFeeConcession;

public class SchoolFeeConcession {
    private String amount;
    private StudentFeeConcession[] students;

    public String getAmount() {
        return amount;
    }

    public StudentFeeConcession[] getStudents() {
        return students;
    }
}
