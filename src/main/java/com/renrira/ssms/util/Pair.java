package com.renrira.ssms.util;

/**
 * A label and its value, e.g. one row ("Class:", "X") of a profile's detail list.
 */
public class Pair {

    private final String first;
    private final String second;

    public Pair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
