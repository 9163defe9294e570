package com.renrira.ssms.common.model;

import java.io.Serializable;

/**
 * A staff member as listed by the staff selector; checked marks the ones the user picked.
 */
public class Employee implements Serializable {

    private int pk;
    private String name;
    private boolean checked;

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return name;
    }
}
