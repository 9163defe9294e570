/*
 * Wraps a single attachment string that the class only exposes for reading.
 */
package com.renrira.ssms.model;

public class Attachment {
    private String attachment;

    public String getAttachment() {
        return attachment;
    }
}
