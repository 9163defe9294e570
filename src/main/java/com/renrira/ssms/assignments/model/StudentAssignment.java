/*
 * Carries one assignment as seen from the student side. It holds the teacher's posting (name,
 * description, times, attachments), the student's submission (submitted attachments, date,
 * remarks) and its evaluation (checked flag, checked attachments, marks).
 * Assignment.studentAssignmentDetail names this class as the type its reply is read into. Unlike
 * Assignment, it extends nothing and makes no calls, so it only holds state behind getters and
 * setters.
 */
package com.renrira.ssms.assignments.model;

import com.renrira.ssms.model.AttachmentData;

import java.util.List;

public class StudentAssignment {
    private long pk;
    private boolean submission;
    private long start_time;
    private long end_time;
    private String name;
    private String description;
    private List<AttachmentData> attachments;
    private String teacher_name;
    private String subject_name;
    /**
     * Kept apart from attachments, which are the posting's files; this list holds the files the
     * student handed in.
     */
    private List<AttachmentData> submitted_attachments;
    private String status;
    /**
     * A primitive long defaults to 0, so an unset submission date cannot be told apart from a real
     * value of 0.
     */
    private long submitted_on;
    private String student_remarks;
    private String teacher_remarks;
    /**
     * This key is distinct from pk: pk names the assignment and this one names the submission, and
     * it is 0 when no value was set.
     */
    private long submitted_assignment_pk;
    private int attachment_count;
    /**
     * Not derived from submitted_attachments, so it can differ from that list's size.
     */
    private int submitted_attachment_count;
    /**
     * Typed as CheckedAttachmentData rather than AttachmentData, so evaluated files use a separate
     * model from the submitted ones.
     */
    private List<CheckedAttachmentData> checked_attachments;
    private boolean checked;
    /**
     * marks is a nullable Integer, while obtained_marks is kept as text, so any numeric comparison
     * between them needs parsing and fails on non-numeric text.
     */
    private Integer marks;
    private String obtained_marks;
    /**
     * Has only a getter and no setter, so through this class's methods it stays false unless
     * something writes the field directly.
     */
    private boolean submission_closed;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public boolean isSubmission() {
        return submission;
    }

    public void setSubmission(boolean submission) {
        this.submission = submission;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<AttachmentData> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentData> attachments) {
        this.attachments = attachments;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public List<AttachmentData> getSubmitted_attachments() {
        return submitted_attachments;
    }

    public void setSubmitted_attachments(List<AttachmentData> submitted_attachments) {
        this.submitted_attachments = submitted_attachments;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getSubmitted_on() {
        return submitted_on;
    }

    public void setSubmitted_on(long submitted_on) {
        this.submitted_on = submitted_on;
    }

    public String getStudent_remarks() {
        return student_remarks;
    }

    public void setStudent_remarks(String student_remarks) {
        this.student_remarks = student_remarks;
    }

    public String getTeacher_remarks() {
        return teacher_remarks;
    }

    public void setTeacher_remarks(String teacher_remarks) {
        this.teacher_remarks = teacher_remarks;
    }

    public long getSubmitted_assignment_pk() {
        return submitted_assignment_pk;
    }

    public void setSubmitted_assignment_pk(long submitted_assignment_pk) {
        this.submitted_assignment_pk = submitted_assignment_pk;
    }

    public int getAttachment_count() {
        return attachment_count;
    }

    public void setAttachment_count(int attachment_count) {
        this.attachment_count = attachment_count;
    }

    public int getSubmitted_attachment_count() {
        return submitted_attachment_count;
    }

    public void setSubmitted_attachment_count(int submitted_attachment_count) {
        this.submitted_attachment_count = submitted_attachment_count;
    }

    public List<CheckedAttachmentData> getChecked_attachments() {
        return checked_attachments;
    }

    public void setChecked_attachments(List<CheckedAttachmentData> checked_attachments) {
        this.checked_attachments = checked_attachments;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getMarks() {
        return marks;
    }

    public void setMarks(Integer marks) {
        this.marks = marks;
    }

    public String getObtained_marks() {
        return obtained_marks;
    }

    public void setObtained_marks(String obtained_marks) {
        this.obtained_marks = obtained_marks;
    }

    public boolean isSubmission_closed() {
        return submission_closed;
    }
}
