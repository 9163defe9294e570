package com.renrira.ssms.enquiry.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A follow-up action an enquiry can be given next (a call, a visit...). It is kept in the enquiry
 * form as an object and shown by its name; two actions with the same pk and name are the same.
 */
public class EnquiryAction implements Serializable {
    private long pk;
    private String name;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EnquiryAction)) return false;
        EnquiryAction that = (EnquiryAction) o;
        return pk == that.pk && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pk, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
