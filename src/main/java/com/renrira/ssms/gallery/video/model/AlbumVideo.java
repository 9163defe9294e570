/*
 * Gson-mapped video entry inside an album: the JSON key "type" is stored as source, and two
 * entries count as equal when their pk matches.
 */
package com.renrira.ssms.gallery.video.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.ToString;

@ToString
public class AlbumVideo {
    @Getter
    private String id;
    @Getter
    private long pk;
    @Getter
    @SerializedName("type")
    private String source;
    @Getter
    private String title;
    @Getter
    private String created_on;

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Two AlbumVideo objects are equal exactly when their pk values match, whatever their id,
     * title or source.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AlbumVideo) {
            AlbumVideo m = (AlbumVideo) o;
            return m.pk == pk;
        }
        // Any non-AlbumVideo argument, null included, falls through to Object identity and so
        // gives false.
        return super.equals(o);
    }
}
