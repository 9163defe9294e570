/*
 * Wraps one page of albums returned by VideoAlbum.videoAlbum in a single list.
 */
package com.renrira.ssms.gallery.video.model;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
public class VideoAlbumListModel {
    @Getter
    private List<VideoAlbum> albums;

    public void setAlbums(List<VideoAlbum> albums) {
        this.albums = albums;
    }
}
