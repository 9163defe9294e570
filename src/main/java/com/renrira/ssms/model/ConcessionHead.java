/*
 * Names one concession head by a nullable Long pk and a name.
 */
package com.renrira.ssms.model;

public class ConcessionHead {
    private Long pk;
    private String name;

    public ConcessionHead() {
    }

    public ConcessionHead(Long pk, String name) {
        this.pk = pk;
        this.name = name;
    }

    public Long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns only the name, or null when none is set.
     */
    @Override
    public String toString() {
        return name;
    }
}
