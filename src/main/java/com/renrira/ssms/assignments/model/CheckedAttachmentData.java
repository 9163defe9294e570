package com.renrira.ssms.assignments.model;

import com.renrira.ssms.model.AttachmentData;

/**
 * An attachment the teacher added while checking a submission. When it is a corrected copy of a
 * submitted attachment, submitted_attachment_pk is that attachment's pk (-1 otherwise).
 */
public class CheckedAttachmentData extends AttachmentData {
    private long submitted_attachment_pk;

    public CheckedAttachmentData() {
        super();
    }

    public long getSubmitted_attachment_pk() {
        return submitted_attachment_pk;
    }

    public void setSubmitted_attachment_pk(long submitted_attachment_pk) {
        this.submitted_attachment_pk = submitted_attachment_pk;
    }
}
