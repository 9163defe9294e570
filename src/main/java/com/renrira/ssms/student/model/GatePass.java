/*
 * Holds one gate pass record as received: guardian, relation, image, remarks and date, all as
 * strings.
 */
package com.renrira.ssms.student.model;

/**
 * A gate pass issued for the student: who took the student out, when and why.
 */
public class GatePass {
    private String guardian;
    private String relation;
    /**
     * A plain string with no format check. How it is loaded is left to the caller.
     */
    private String image;
    private String remarks;
    /**
     * Kept as text and never parsed here.
     */
    private String date;

    public String getGuardian() {
        return guardian;
    }

    public void setGuardian(String guardian) {
        this.guardian = guardian;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
