/*
 * Holder for an alert, with getters only: its type, source, URL, title and message strings.
 */
package com.renrira.ssms.model;

public class Alert {
    private String type;
    private String source;
    private String url;
    private String title;
    private String message;

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
