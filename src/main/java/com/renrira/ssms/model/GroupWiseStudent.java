/*
 * Lists one student of a group: name, admission number, class name, gender, father's name, image,
 * a mobile number, and the father's and mother's phones. All of them are read-only strings.
 */
package com.renrira.ssms.model;

public class GroupWiseStudent {
    private String name;
    private String admission_no;
    private String class_name;
    private String gender;
    private String father_name;
    private String image;
    private String mobile;
    private String father_phone;
    private String mother_phone;

    public String getName() {
        return name;
    }

    public String getAdmission_no() {
        return admission_no;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getGender() {
        return gender;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getImage() {
        return image;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFather_phone() {
        return father_phone;
    }

    public String getMother_phone() {
        return mother_phone;
    }
}
