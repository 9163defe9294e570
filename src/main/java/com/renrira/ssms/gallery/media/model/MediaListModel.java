package com.renrira.ssms.gallery.media.model;

import java.util.List;

/**
 * A page of the media (press) gallery.
 */
public class MediaListModel {
    private List<Media> albums;

    public List<Media> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Media> albums) {
        this.albums = albums;
    }
}
