/*
 * Attendance options shared by StudentAppSetting ("attendance") and StaffAppSetting
 * ("my_attendance"). Only timeLimitation has @SerializedName, so Gson's default naming reads every
 * other field under its own snake_case name. Missing keys leave the flags false and leave
 * timeLimitation and status null.
 */
package com.renrira.ssms.app.model.student;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceSetting {
    private boolean show_reg_no_first;
    private boolean mark_attendance_required;
    private boolean mark_attendance;
    @SerializedName("time_limitation")
    private String timeLimitation;
    /**
     * Stored and returned as the same list instance with no copy, so a caller that edits the
     * returned list edits this setting.
     */
    private List<String> status;

    public void setMark_attendance(boolean mark_attendance) {
        this.mark_attendance = mark_attendance;
    }

    public void setMark_attendance_required(boolean mark_attendance_required) {
        this.mark_attendance_required = mark_attendance_required;
    }

    public void setShow_reg_no_first(boolean show_reg_no_first) {
        this.show_reg_no_first = show_reg_no_first;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public void setTimeLimitation(String timeLimitation) {
        this.timeLimitation = timeLimitation;
    }

    @Override
    public String toString() {
        return "AttendanceSetting(show_reg_no_first=" + this.isShow_reg_no_first() + ", mark_attendance_required=" + this.isMark_attendance_required() + ", mark_attendance=" + this.isMark_attendance() + ", timeLimitation=" + this.getTimeLimitation() + ", status=" + this.getStatus() + ")";
    }

    public boolean isShow_reg_no_first() {
        return this.show_reg_no_first;
    }

    public boolean isMark_attendance_required() {
        return this.mark_attendance_required;
    }

    public boolean isMark_attendance() {
        return this.mark_attendance;
    }

    public String getTimeLimitation() {
        return this.timeLimitation;
    }

    public List<String> getStatus() {
        return this.status;
    }
}
