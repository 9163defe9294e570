/*
 * Bundles the data for a single student into one object: profile, fee, an exam array, a monthly
 * attendance array and one annual attendance summary. It only holds the references given to its
 * setters. Nothing here fills or checks them, so any part may be null.
 */
package com.renrira.ssms.model;

public class Student360View {
    private StudentProfile profile;
    private Fee fee;
    private Exam[] exam;
    /**
     * Monthly attendance is an array of AttendanceData entries, while the annual figure is a
     * single AnnuallyAttendance object.
     */
    private AttendanceData[] monthly_attendance;
    private AnnuallyAttendance annually_attendance;

    public Exam[] getExam() {
        return exam;
    }

    public void setExam(Exam[] exam) {
        this.exam = exam;
    }

    public StudentProfile getProfile() {
        return profile;
    }

    public void setProfile(StudentProfile profile) {
        this.profile = profile;
    }

    public AttendanceData[] getMonthly_attendance() {
        return monthly_attendance;
    }

    public void setMonthly_attendance(AttendanceData[] monthly_attendance) {
        this.monthly_attendance = monthly_attendance;
    }

    public AnnuallyAttendance getAnnually_attendance() {
        return annually_attendance;
    }

    public void setAnnually_attendance(AnnuallyAttendance annually_attendance) {
        this.annually_attendance = annually_attendance;
    }

    public Fee getFee() {
        return fee;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }
}
