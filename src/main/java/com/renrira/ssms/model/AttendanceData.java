/*
 * Gives one month's attendance, named by a month string, as present, absent and leave counts
 * exposed read-only.
 */
package com.renrira.ssms.model;

public class AttendanceData {
    private String month;
    private int present;
    private int absent;
    private int leave;

    public String getMonth() {
        return month;
    }

    public int getPresent() {
        return present;
    }

    public int getAbsent() {
        return absent;
    }

    public int getLeave() {
        return leave;
    }
}
