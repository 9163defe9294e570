/*
 * Holds a year's attendance as counts of present, absent and leave days. Each count is paired with
 * a percentage kept as a String, so no arithmetic or formatting happens here.
 */
package com.renrira.ssms.model;

public class AnnuallyAttendance {
    private int present;
    private int absent;
    private int leave;
    private String present_percent;
    private String absent_percent;
    private String leave_percent;

    public int getPresent() {
        return present;
    }

    public int getAbsent() {
        return absent;
    }

    public int getLeave() {
        return leave;
    }

    public String getPresent_percent() {
        return present_percent;
    }

    public String getAbsent_percent() {
        return absent_percent;
    }

    public String getLeave_percent() {
        return leave_percent;
    }
}
