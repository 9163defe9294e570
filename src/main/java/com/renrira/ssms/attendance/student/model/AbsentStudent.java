/*
 * One student of the absent report: who they are, their class and section (which group the list
 * under sticky headers) and the student's, father's and mother's numbers the report offers to call.
 */
package com.renrira.ssms.attendance.student.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain holder filled from the absent report's JSON. The SerializedName annotations map the
 * snake_case keys to camelCase fields, while pk, name, image and mobile use keys equal to their
 * field names. A key missing from the reply leaves its String field null and pk at 0.
 */
public class AbsentStudent {
    private long pk;
    private String name;
    private String image;
    /**
     * The student's own number, offered for calling beside fatherPhone and motherPhone.
     */
    private String mobile;
    /**
     * Display text, kept apart from pk, which is the numeric key.
     */
    @SerializedName("admission_no")
    private String admissionNo;
    /**
     * className and sectionName together decide which sticky header a student falls under.
     */
    @SerializedName("class_name")
    private String className;
    @SerializedName("section_name")
    private String sectionName;
    @SerializedName("father_name")
    private String fatherName;
    /**
     * Either parent's number may be absent and is then null, so callers should check it before
     * offering a call.
     */
    @SerializedName("father_phone")
    private String fatherPhone;
    @SerializedName("mother_phone")
    private String motherPhone;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFatherPhone() {
        return fatherPhone;
    }

    public void setFatherPhone(String fatherPhone) {
        this.fatherPhone = fatherPhone;
    }

    public String getMotherPhone() {
        return motherPhone;
    }

    public void setMotherPhone(String motherPhone) {
        this.motherPhone = motherPhone;
    }
}
