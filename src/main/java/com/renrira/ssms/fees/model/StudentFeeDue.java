/*
 * A student's outstanding fee as plain data with hand-written getters and setters. It holds the
 * student's and parents' contact details, class, due date, number of days, a section-wise
 * breakdown string and an image value. amount, pk and student_pk are primitive longs that default
 * to 0, and every other field is a String that stays null until it is set. The class has no logic
 * and only carries values.
 */
package com.renrira.ssms.fees.model;

public class StudentFeeDue {

    private String name;
    private String father_name;
    private String class_name;
    private String due_date;
    /**
     * amount is a whole-number long, unlike the String amounts in the receipt classes, so it
     * cannot hold a fractional value.
     */
    private long amount;
    private String mobile;
    private String father_phone;
    private String mother_phone;
    private String reg_no;
    /**
     * no_of_days is a String, so callers must parse it before comparing or sorting by it.
     */
    private String no_of_days;
    private long pk;
    private String section_wise_due_fee;
    private String image;
    /**
     * student_pk is kept separately from pk, and each is set on its own through its own setter.
     */
    private long student_pk;


    /**
     * Returns 0 when the amount has never been set, because the field is a primitive.
     */
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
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

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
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

    public String getReg_no() {
        return reg_no;
    }

    public void setReg_no(String reg_no) {
        this.reg_no = reg_no;
    }

    public String getNo_of_days() {
        return no_of_days;
    }

    public void setNo_of_days(String no_of_days) {
        this.no_of_days = no_of_days;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getSection_wise_due_fee() {
        return section_wise_due_fee;
    }

    public void setSection_wise_due_fee(String section_wise_due_fee) {
        this.section_wise_due_fee = section_wise_due_fee;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getStudent_pk() {
        return student_pk;
    }

    public void setStudent_pk(long student_pk) {
        this.student_pk = student_pk;
    }
}
