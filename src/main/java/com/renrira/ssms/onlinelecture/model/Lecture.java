/*
 * Holds one subject's lecture record as a plain mutable bean, with a numeric subject key and the
 * name, date, delivered and attended values kept as strings. Nothing is validated or converted, so
 * callers read back exactly what they set.
 */
package com.renrira.ssms.onlinelecture.model;

public class Lecture {

    /**
     * Strings stay null and subject_pk stays 0 until their setters run.
     */
    private String subject_name,date,lecture_delivered,lecture_attended;
    private long subject_pk;

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public long getSubject_pk() {
        return subject_pk;
    }

    public void setSubject_pk(long subject_pk) {
        this.subject_pk = subject_pk;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLecture_delivered() {
        return lecture_delivered;
    }

    public void setLecture_delivered(String lecture_delivered) {
        this.lecture_delivered = lecture_delivered;
    }

    public String getLecture_attended() {
        return lecture_attended;
    }

    public void setLecture_attended(String lecture_attended) {
        this.lecture_attended = lecture_attended;
    }
}
