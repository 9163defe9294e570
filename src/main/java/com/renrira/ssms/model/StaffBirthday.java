/*
 * Read-only record of a staff birthday with name, des, image and group strings. It adds group to
 * the fields StudentBirthday holds.
 */
package com.renrira.ssms.model;

public class StaffBirthday {
    private String name;
    private String des;
    private String image;
    private String group;

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getImage() {
        return image;
    }

    public String getGroup() {
        return group;
    }
}
