/*
 * Describes one category by its long pk, name and icon, plus a has_child flag, all read-only.
 */
package com.renrira.ssms.model;

public class Category {
    private long pk;
    private String name;
    private String icon;
    private boolean has_child;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isHas_child() {
        return has_child;
    }
}
