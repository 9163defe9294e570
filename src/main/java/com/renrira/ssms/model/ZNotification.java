/*
 * A received notification: title, body, image, type, a data_payload string and a long timestamp.
 * read is the one mutable field and is changed through setRead; every other field has a getter
 * only.
 */
package com.renrira.ssms.model;

public class ZNotification {
    private String title;
    private String body;
    private String image;
    private String type;
    private String data_payload;
    private long timestamp;
    private boolean read;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getData_payload() {
        return data_payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
