/*
 * Holds one chat message with subject, text, sender name and photo, role, a long timestamp, a
 * can_reply flag and attachments. Text, timestamp, self flag, message status and attachments have
 * setters, so a message can be built or updated locally. Subject, sender, role and can_reply are
 * only read.
 */
package com.renrira.ssms.model;

public class ChatMessage {
    private String subject;
    private String message;
    private String senderName;
    private String senderPhoto;
    private String role;
    private long timeStamp;
    private boolean self;
    private boolean can_reply;
    private int messageStatus;
    /**
     * This type is the nested ChatMessage.Attachment below, not the top-level Attachment class of
     * the same package, because the nested name shadows it inside this class.
     */
    private Attachment[] attachments;

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPhoto() {
        return senderPhoto;
    }

    public String getRole() {
        return role;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isCan_reply() {
        return can_reply;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public Attachment[] getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachment[] attachments) {
        this.attachments = attachments;
    }

    /**
     * Static, so attachments can be created without a message. The no-argument constructor leaves
     * the strings null and filePk at zero, while the four-argument one fills every field.
     */
    public static class Attachment {
        private String mimeType;
        private String attachment;
        private long filePk;
        private String fileName;

        public Attachment() {
        }

        public Attachment(String mimeType, String attachment, long filePk, String fileName) {
            this.mimeType = mimeType;
            this.attachment = attachment;
            this.filePk = filePk;
            this.fileName = fileName;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getAttachment() {
            return attachment;
        }

        public long getFilePk() {
            return filePk;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
