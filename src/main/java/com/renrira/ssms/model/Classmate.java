/*
 * Lists a classmate's name, father's name, roll number, image and date of birth, read-only.
 */
package com.renrira.ssms.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Classmate {
    private String name;
    private String father_name;
    /**
     * Gson fills rollNo from either roll_no or rollNo in the JSON, and writes it back as roll_no.
     */
    @SerializedName(value = "roll_no", alternate = "rollNo")
    private String rollNo;
    private String image;
    private Date dob;

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getImage() {
        return image;
    }

    public Date getDob() {
        return dob;
    }
}
