package com.renrira.ssms.enquiry.model;

/**
 * A status an admission enquiry can have. The enquiry form lists the statuses by name and keeps the
 * chosen name.
 */
public class EnquiryStatus {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
