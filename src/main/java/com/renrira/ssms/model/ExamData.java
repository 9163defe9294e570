/*
 * A named series of Double values; since they are boxed, entries may be null.
 */
package com.renrira.ssms.model;

public class ExamData {
    private String name;
    private Double[] data;

    public String getName() {
        return name;
    }

    public Double[] getData() {
        return data;
    }
}
