/*
 * Wraps one page of albums as returned by the album paging call; toString prints the list for
 * logging.
 */
package com.renrira.ssms.gallery.image.model;

import java.util.List;

public class PhotoAlbumListModel {
    private List<PhotoAlbum> albums;

    public void setAlbums(List<PhotoAlbum> albums) {
        this.albums = albums;
    }

    @Override
    public String toString() {
        return "PhotoAlbumListModel(albums=" + this.getAlbums() + ")";
    }

    public List<PhotoAlbum> getAlbums() {
        return this.albums;
    }
}
