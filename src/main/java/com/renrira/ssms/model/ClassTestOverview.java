package com.renrira.ssms.model;

public class ClassTestOverview {
    private long pk;
    private String name;
    private String subject_name;
    private String date;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getDate() {
        return date;
    }
}
