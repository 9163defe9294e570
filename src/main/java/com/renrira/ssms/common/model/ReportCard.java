package com.renrira.ssms.common.model;

/**
 * A student's report card as listed by the server: its name and the URL of its PDF.
 */
public class ReportCard {

    private long pk;
    private String name;
    private String url;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
