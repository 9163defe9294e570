/*
 * A Serializable pk and name pair whose toString gives the name.
 */
package com.renrira.ssms.model;

import java.io.Serializable;

public class UniqueObject implements Serializable {
    private int pk;
    private String name;

    public int getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int hashCode() {
        if (pk > 0) {
            return pk;
        } else {
            return super.hashCode();
        }
    }
}
