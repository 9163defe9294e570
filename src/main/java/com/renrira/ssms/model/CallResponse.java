package com.renrira.ssms.model;

/**
 * The data of a reply to an action (save, delete, logout, mark attendance ...): whether the
 * action succeeded and the message the server gives about it.
 */
public class CallResponse {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
