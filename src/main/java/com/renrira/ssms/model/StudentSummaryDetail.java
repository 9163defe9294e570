/*
 * Holds a count and an array of GroupWiseStudent rows, each with a getter only.
 */
package com.renrira.ssms.model;

public class StudentSummaryDetail {
    private int count;
    private GroupWiseStudent[] students;

    public int getCount() {
        return count;
    }

    public GroupWiseStudent[] getStudents() {
        return students;
    }
}
