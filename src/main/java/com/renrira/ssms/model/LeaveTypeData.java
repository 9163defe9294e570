/*
 * Bundles a duty leave type's pk and name, a holiday count kept as a string, and the array of
 * LeaveType entries with their balances.
 */
package com.renrira.ssms.model;

public class LeaveTypeData {
    private long duty_leave_pk;
    private String duty_leave_name;
    private String holiday_count;
    private LeaveType[] leave_types;

    public long getDuty_leave_pk() {
        return duty_leave_pk;
    }

    public String getDuty_leave_name() {
        return duty_leave_name;
    }

    public String getHoliday_count() {
        return holiday_count;
    }

    public LeaveType[] getLeave_types() {
        return leave_types;
    }
}
