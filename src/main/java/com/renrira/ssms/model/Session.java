/*
 * Holds a session's integer key and name, exposed read-only.
 */
package com.renrira.ssms.model;

public class Session {
    private int pk;
    private String name;

    public int getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }
}
