/*
 * One student's row in a weekly test result list. The identity fields are read-only, while marks,
 * status and valid can be changed in place.
 */
package com.renrira.ssms.model;

public class WeeklyTestResult {
    private long pk;
    private long student_pk;
    private String name;
    private String father_name;
    private String admission_no;
    private String roll_no;
    /**
     * Held as a String, so blank or non-numeric marks are possible and any arithmetic must parse
     * it.
     */
    private String marks;
    private String status;
    /**
     * Starts true, so a row counts as valid until setValid(false) is called.
     */
    private boolean valid = true;

    public long getPk() {
        return pk;
    }

    public long getStudent_pk() {
        return student_pk;
    }

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getAdmission_no() {
        return admission_no;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
