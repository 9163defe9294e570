/*
 * Carries the data for the student dashboard: today's attendance status, a badge count and a list
 * of alerts. Only todayAttendance is annotated, so its JSON key is "today_attendance"; badge and
 * alerts use their field names.
 */
package com.renrira.ssms.student.model;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.model.Alert;

import java.util.List;

public class StudentDashboard {
    @SerializedName("today_attendance")
    private TodayAttendance todayAttendance;
    /**
     * A primitive int, so it is 0 until set or read from a response.
     */
    private int badge;
    private List<Alert> alerts;


    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setTodayAttendance(TodayAttendance todayAttendance) {
        this.todayAttendance = todayAttendance;
    }

    @Override
    public String toString() {
        // Builds the text through the getters, so a null attendance or alert list prints as
        // "null".
        return "StudentDashboard(todayAttendance=" + getTodayAttendance() + ", badge=" + getBadge() + ", alerts=" + getAlerts() + ")";
    }

    public TodayAttendance getTodayAttendance() {
        return todayAttendance;
    }

    public int getBadge() {
        return badge;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public static class TodayAttendance {
        /**
         * Package-private and unannotated, so the JSON key is "status"; it stays null when the key
         * is absent.
         */
        String status;

        @Override
        public String toString() {
            return "StudentDashboard.TodayAttendance(status=" + getStatus() + ")";
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

}
