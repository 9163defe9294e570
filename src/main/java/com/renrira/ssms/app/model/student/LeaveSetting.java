/*
 * Leave-request options for students, read by StudentAppSetting from "leave_requests"; the
 * instruction lines arrive as a String array and the default status as a single String, and both
 * are null when absent.
 */
package com.renrira.ssms.app.model.student;

import java.util.Arrays;

public class LeaveSetting {
    private String[] leave_application_instruction;
    private String default_leave_status;

    public void setDefault_leave_status(String default_leave_status) {
        this.default_leave_status = default_leave_status;
    }

    /**
     * Stores the caller's array itself rather than a copy, so later writes to that array change
     * this setting.
     */
    public void setLeave_application_instruction(String[] leave_application_instruction) {
        this.leave_application_instruction = leave_application_instruction;
    }

    @Override
    public String toString() {
        return "LeaveSetting(leave_application_instruction=" + Arrays.deepToString(this.getLeave_application_instruction()) + ", default_leave_status=" + this.getDefault_leave_status() + ")";
    }

    public String[] getLeave_application_instruction() {
        return this.leave_application_instruction;
    }

    public String getDefault_leave_status() {
        return this.default_leave_status;
    }
}
