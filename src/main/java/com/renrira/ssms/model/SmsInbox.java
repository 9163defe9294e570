/*
 * Holds one inbox message: a long key plus name, body and date strings, all read-only.
 */
package com.renrira.ssms.model;

public class SmsInbox {
    private long pk;
    private String name;
    private String body;
    private String date;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }
}
