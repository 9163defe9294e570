/*
 * Carries one submission together with its evaluation state for the checking screen. The primitive
 * fields fall back to 0 or false when absent. check_assignment_pk and marks are boxed, so null can
 * stand for "not set yet". submitted_attachments holds plain AttachmentData. checked_attachments
 * holds CheckedAttachmentData, which adds the link back to the submitted attachment it corrects.
 */
package com.renrira.ssms.assignments.model;

import com.renrira.ssms.model.AttachmentData;

import java.util.List;

/**
 * One student's submission of an assignment as the teacher checks it: the student, what was
 * submitted and when, and the teacher's evaluation so far (remarks, marks, checked attachments).
 * check_assignment_pk is null until the submission has been evaluated once.
 */
public class SubmittedAssignment {
    /**
     * Key of the submission itself, separate from check_assignment_pk, which keys the teacher's
     * evaluation of it.
     */
    private long submitted_assignment_pk;
    /**
     * Boxed, so a missing evaluation is null rather than 0.
     */
    private Long check_assignment_pk;
    private String student_name;
    private String father_name;
    private String class_name;
    private String image;
    private String mobile;
    /**
     * The submission time, in the same long form as AssignmentStudent.submitted_on.
     */
    private long submitted_on;
    /**
     * What the student wrote with the submission, kept apart from teacher_remarks so each side's
     * text stays its own.
     */
    private String student_remarks;
    private String teacher_remarks;
    /**
     * Boxed so "no marks given" (null) stays distinct from a mark of 0.
     */
    private Integer marks;
    /**
     * A plain flag kept beside check_assignment_pk; neither field is derived from the other here.
     */
    private boolean checked;
    /**
     * The files as the student submitted them.
     */
    private List<AttachmentData> submitted_attachments;
    /**
     * Files the teacher added while checking. Each one's submitted_attachment_pk ties it to an
     * entry of submitted_attachments or marks it as new.
     */
    private List<CheckedAttachmentData> checked_attachments;

    public long getSubmitted_assignment_pk() {
        return submitted_assignment_pk;
    }

    public void setSubmitted_assignment_pk(long submitted_assignment_pk) {
        this.submitted_assignment_pk = submitted_assignment_pk;
    }

    public Long getCheck_assignment_pk() {
        return check_assignment_pk;
    }

    public void setCheck_assignment_pk(Long check_assignment_pk) {
        this.check_assignment_pk = check_assignment_pk;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public Integer getMarks() {
        return marks;
    }

    public void setMarks(Integer marks) {
        this.marks = marks;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<AttachmentData> getSubmitted_attachments() {
        return submitted_attachments;
    }

    public void setSubmitted_attachments(List<AttachmentData> submitted_attachments) {
        this.submitted_attachments = submitted_attachments;
    }

    public List<CheckedAttachmentData> getChecked_attachments() {
        return checked_attachments;
    }

    public void setChecked_attachments(List<CheckedAttachmentData> checked_attachments) {
        this.checked_attachments = checked_attachments;
    }
}
