/*
 * Pairs the homework's HomeworkSubject entries with its AttachmentData entries as two independent
 * arrays, each with a getter only.
 */
package com.renrira.ssms.model;

public class SubjectsHomeworkData {
    private HomeworkSubject[] homeworkSubjects;
    private AttachmentData[] homeworkAttachments;

    public HomeworkSubject[] getHomeworkSubjects() {
        return homeworkSubjects;
    }

    public AttachmentData[] getHomeworkAttachments() {
        return homeworkAttachments;
    }
}
