/*
 * Holder for one staff member's attendance row, with getters only: name, designation, department,
 * image, in and out times, status and two contact numbers. The one derived value,
 * isCallingAvailable, looks at both numbers.
 */
package com.renrira.ssms.model;

import android.text.TextUtils;

public class AllStaffAttendance {
    private String name;
    private String designation;
    private String department;
    private String image;
    private String in_time;
    private String out_time;
    private String status;
    private String mobile;
    private String phone;

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDepartment() {
        return department;
    }

    public String getImage() {
        return image;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Calling is offered when the staff member has a mobile or a phone number.
     */
    public boolean isCallingAvailable() {
        // TextUtils.isEmpty treats null and "" alike, so one non-empty number is enough; with
        // mobile null and phone "", the result is false.
        return !TextUtils.isEmpty(mobile) || !TextUtils.isEmpty(phone);
    }
}
