/*
 * Pairs a class section, given by int pk and class name, with an assigned flag, all read-only.
 */
package com.renrira.ssms.model;

public class ClassWiseHomework {
    private int section_pk;
    private String class_name;
    private boolean assigned;

    public int getSection_pk() {
        return section_pk;
    }

    public String getClass_name() {
        return class_name;
    }

    public boolean isAssigned() {
        return assigned;
    }
}
