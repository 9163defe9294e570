/*
 * Plain data holder for one thought as the server sends it, read and written through getters and
 * setters.
 */
package com.renrira.ssms.thought.model;

/**
 * A thought of the day; date is the epoch time in milliseconds, as text.
 */
public class Thought {
    /**
     * pk 0 marks a thought that is not yet saved; the list screen's form adds a new thought when
     * it gets 0.
     */
    private long pk;
    private String thought;
    private String thought_by;
    private String date;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getThought() {
        return thought;
    }

    public void setThought(String thought) {
        this.thought = thought;
    }

    public String getThought_by() {
        return thought_by;
    }

    public void setThought_by(String thought_by) {
        this.thought_by = thought_by;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
