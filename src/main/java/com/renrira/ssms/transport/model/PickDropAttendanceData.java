/*
 * Gson model for a pick/drop attendance response: two counts and the per-student entries, mapped
 * from the JSON keys named in SerializedName. Gson leaves a field at its default when its key is
 * absent, so the counts become 0 and the array null.
 */
package com.renrira.ssms.transport.model;

import com.google.gson.annotations.SerializedName;

public class PickDropAttendanceData {
    @SerializedName("total_pick_drop_student")
    private int pickDropStudents;
    @SerializedName("total_student")
    private int totalStudents;
    @SerializedName("student_route")
    private StudentTransportAttendance[] studentAttendances;

    public int getPickDropStudents() {
        return pickDropStudents;
    }

    public void setPickDropStudents(int pickDropStudents) {
        this.pickDropStudents = pickDropStudents;
    }

    public int getTotalStudents() {
        return totalStudents;
    }

    public void setTotalStudents(int totalStudents) {
        this.totalStudents = totalStudents;
    }

    public StudentTransportAttendance[] getStudentAttendances() {
        return studentAttendances;
    }

    public void setStudentAttendances(StudentTransportAttendance[] studentAttendances) {
        this.studentAttendances = studentAttendances;
    }
}
