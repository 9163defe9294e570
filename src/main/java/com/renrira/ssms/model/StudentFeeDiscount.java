/*
 * Describes one student's fee discount: a long key, the student's name, father's name, image and
 * class, the amount, and a section_wise_discount value. Every field except the key is a string,
 * and none is parsed here.
 */
package com.renrira.ssms.model;

public class StudentFeeDiscount {
    private long pk;
    private String name;
    private String father_name;
    private String image;
    private String class_name;
    private String amount;
    private String section_wise_discount;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getImage() {
        return image;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getSection_wise_discount() {
        return section_wise_discount;
    }
}
