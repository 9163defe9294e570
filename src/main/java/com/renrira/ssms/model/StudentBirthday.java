/*
 * Read-only record of a student birthday holding name, des and image strings.
 */
package com.renrira.ssms.model;

public class StudentBirthday {
    private String name;
    private String des;
    private String image;

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getImage() {
        return image;
    }
}
