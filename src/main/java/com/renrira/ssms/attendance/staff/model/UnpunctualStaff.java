/*
 * One staff member who came late or left early on a day: who they are, the expected and actual
 * punch times and the difference between them, all as display text, and the numbers the list may
 * offer to call when calling is available.
 */
package com.renrira.ssms.attendance.staff.model;

import com.google.gson.annotations.SerializedName;

public class UnpunctualStaff {
    private String name;
    private String image;
    private String designation;
    private String department;
    private String expected;
    private String actual;
    private String diff;
    private String mobile;
    private String phone;
    @SerializedName("calling_available")
    private boolean callingAvailable;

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

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getExpected() {
        return expected;
    }

    public void setExpected(String expected) {
        this.expected = expected;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isCallingAvailable() {
        return callingAvailable;
    }

    public void setCallingAvailable(boolean callingAvailable) {
        this.callingAvailable = callingAvailable;
    }
}
