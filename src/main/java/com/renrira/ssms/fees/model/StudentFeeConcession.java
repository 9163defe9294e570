/*
 * Holds one concession entry as plain fields, with getters and setters that store and return
 * values unchanged; the strings stay null and both ids stay 0 until they are set.
 */
package com.renrira.ssms.fees.model;

/**
 * A concession given to a student, listed per class section with the section's total.
 */
public class StudentFeeConcession {

    private long pk;
    /**
     * pk and student_pk are two separate ids; nothing here ties one to the other.
     */
    private long student_pk;
    private String name;
    private String father_name;
    private String class_name;
    private String image;
    /**
     * concession_head is free text naming the concession's head; it is not checked against any
     * list.
     */
    private String concession_head;
    /**
     * amount is this entry's concession and section_wise_concession is the section's total, both
     * as text that a caller must parse before adding; nothing here keeps the two consistent.
     */
    private String amount;
    private String section_wise_concession;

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

    public String getConcession_head() {
        return concession_head;
    }

    public void setConcession_head(String concession_head) {
        this.concession_head = concession_head;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSection_wise_concession() {
        return section_wise_concession;
    }

    public void setSection_wise_concession(String section_wise_concession) {
        this.section_wise_concession = section_wise_concession;
    }
}
