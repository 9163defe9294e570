/*
 * Holds staff dashboard data for Gson: the JSON key my_attendance fills todayAttendance, widgets
 * stays an untyped JsonObject, and an int badge and a list of alerts sit alongside them.
 */
package com.renrira.ssms.staff.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.model.Alert;
import com.renrira.ssms.student.model.StudentDashboard;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class StaffDashboard {

    @SerializedName("my_attendance")
    private StudentDashboard.TodayAttendance todayAttendance;
    private JsonObject widgets;
    private int badge;
    private List<Alert> alerts;
}
