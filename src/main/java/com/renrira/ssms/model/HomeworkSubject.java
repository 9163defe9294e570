/*
 * Carries one subject's homework: a Long subject pk, the subject name, the homework text and a
 * list of AttachmentData.
 */
package com.renrira.ssms.model;

import java.util.List;

public class HomeworkSubject {
    private Long subject_pk;
    private String subject_name;
    private String homework;
    private List<AttachmentData> attachments;

    public Long getSubject_pk() {
        return subject_pk;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getHomework() {
        return homework;
    }

    /**
     * Only the homework text and attachments can be replaced; the subject pk and name are
     * read-only.
     */
    public void setHomework(String homework) {
        this.homework = homework;
    }

    public List<AttachmentData> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentData> attachments) {
        this.attachments = attachments;
    }
}
