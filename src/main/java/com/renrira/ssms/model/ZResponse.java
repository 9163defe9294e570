package com.renrira.ssms.model;

import com.google.gson.JsonElement;

/**
 * The envelope of every reply of the school server: status is 1 on success and 0 on failure,
 * code tells why a request failed (101 = authentication failed), message is shown to the user
 * and data carries the payload (an object, an array or a primitive).
 */
public class ZResponse {
    private int status;
    private int code;
    private String message;
    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
