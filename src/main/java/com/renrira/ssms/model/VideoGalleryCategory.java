/*
 * A video gallery category: a long pk and a name, both read-only.
 */
package com.renrira.ssms.model;

public class VideoGalleryCategory {
    private long pk;
    private String name;

    public long getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }
}
