/*
 * Describes one day of attendance: date, status, holiday status, in and out times, leave type name
 * and remarks. All of them are raw strings that the class never parses or sets.
 */
package com.renrira.ssms.model;

public class Attendance {
    private String date;
    private String status;
    private String holiday_status;
    private String in_time;
    private String out_time;
    private String leave_type_name;
    private String remarks;

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getHoliday_status() {
        return holiday_status;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getLeave_type_name() {
        return leave_type_name;
    }

    public String getRemarks() {
        return remarks;
    }
}
