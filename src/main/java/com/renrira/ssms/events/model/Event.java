package com.renrira.ssms.events.model;

import java.io.Serializable;

/**
 * One event of the school calendar, from its start date to its end date ("yyyy-MM-dd", the same
 * date for a one-day event). A holiday is marked as such; an "off" entry marks days the school is
 * closed and is not listed among the events. It is passed to the event detail screen as a
 * Serializable extra.
 */
public class Event implements Serializable {
    private String title;
    private String start;
    private String end;
    private boolean holiday;
    private boolean off;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public boolean isOff() {
        return off;
    }

    public void setOff(boolean off) {
        this.off = off;
    }
}
