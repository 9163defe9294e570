/*
 * Attendance summary for one class section: counts of students present, absent and on leave,
 * whether attendance was taken, a holiday flag, an availability percentage and the in-charge
 * teacher's name.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.SerializedName;

public class ClassAttendance {
    private int section_pk;
    private String class_name;
    /**
     * Counts are Strings, not numbers, so arithmetic on them needs Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric text.
     */
    private String student_count;
    private String present_count;
    private String absent_count;
    private String leave_count;
    /**
     * Primitive booleans stay false when no value is set for them.
     */
    private boolean attendance_taken;
    private boolean holiday;
    /**
     * Held as text; nothing here parses or checks it.
     */
    private String availability_per;

    /**
     * Gson fills teacher_name from the JSON key incharge_name and writes it back under that key,
     * so renaming the Java field does not change the name used in JSON.
     */
    @SerializedName("incharge_name")
    private String teacher_name;

    public int getSection_pk() {
        return section_pk;
    }

    public void setSection_pk(int section_pk) {
        this.section_pk = section_pk;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getStudent_count() {
        return student_count;
    }

    public void setStudent_count(String student_count) {
        this.student_count = student_count;
    }

    public boolean isAttendance_taken() {
        return attendance_taken;
    }

    public void setAttendance_taken(boolean attendance_taken) {
        this.attendance_taken = attendance_taken;
    }

    public String getPresent_count() {
        return present_count;
    }

    public void setPresent_count(String present_count) {
        this.present_count = present_count;
    }

    public String getAbsent_count() {
        return absent_count;
    }

    public void setAbsent_count(String absent_count) {
        this.absent_count = absent_count;
    }

    public String getLeave_count() {
        return leave_count;
    }

    public void setLeave_count(String leave_count) {
        this.leave_count = leave_count;
    }

    public String getAvailability_per() {
        return availability_per;
    }

    public void setAvailability_per(String availability_per) {
        this.availability_per = availability_per;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }
}
