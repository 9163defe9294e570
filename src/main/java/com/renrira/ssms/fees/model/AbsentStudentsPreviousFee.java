/*
 * Holds one absent student's entry as plain fields: each getter returns its field as stored and
 * each setter replaces it, with no checks, so the strings stay null and the two ids stay 0 until
 * they are set.
 */
package com.renrira.ssms.fees.model;

/**
 * A student absent for a while who still owes fee of earlier sessions, listed per class section
 * with the section's total due.
 */
public class AbsentStudentsPreviousFee {

    /**
     * Two separate ids are kept, pk for this entry and student_pk for the student; nothing here
     * relates or compares them.
     */
    private long pk;
    private long student_pk;
    private String name;
    private String father_name;
    private String class_name;
    private String image;
    private String mobile;
    /**
     * The three phone fields sit side by side and none is preferred here, so a caller choosing one
     * to show or dial must handle any of them being null or blank.
     */
    private String father_phone;
    private String mother_phone;
    /**
     * Both money values are text, not numbers: a caller that adds them up must parse them first,
     * and nothing here rejects malformed or blank text.
     */
    private String amount;
    private String section_wise_due_fee;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public long getStudent_pk() {
        return student_pk;
    }

    public void setStudent_pk(long student_pk) {
        this.student_pk = student_pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getFather_phone() {
        return father_phone;
    }

    public void setFather_phone(String father_phone) {
        this.father_phone = father_phone;
    }

    public String getMother_phone() {
        return mother_phone;
    }

    public void setMother_phone(String mother_phone) {
        this.mother_phone = mother_phone;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSection_wise_due_fee() {
        return section_wise_due_fee;
    }

    public void setSection_wise_due_fee(String section_wise_due_fee) {
        this.section_wise_due_fee = section_wise_due_fee;
    }
}
