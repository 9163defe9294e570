/*
 * Carries a forgot-password reply: a message plus arrays of matching student profiles and staff
 * records. Any of these stays null if it was never set.
 */
package com.renrira.ssms.model;

import com.renrira.ssms.staff.model.Staff;

public class ForgotPasswordResponse {
    private String message;
    private StudentProfile[] students;
    private Staff[] staff;

    public StudentProfile[] getStudents() {
        return students;
    }

    public void setStudents(StudentProfile[] students) {
        this.students = students;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The staff array is exposed as getStaffs/setStaffs, although the field itself is named staff.
     */
    public Staff[] getStaffs() {
        return staff;
    }

    public void setStaffs(Staff[] staffs) {
        this.staff = staffs;
    }
}
