/*
 * Holds three yearly attendance tallies (present, absent and leave), which the class only exposes
 * for reading and never sets.
 */
package com.renrira.ssms.model;

public class AnnualAttendance {
    private int present_count;
    private int absent_count;
    private int leave_count;

    public int getPresent_count() {
        return present_count;
    }

    public int getAbsent_count() {
        return absent_count;
    }

    public int getLeave_count() {
        return leave_count;
    }
}
