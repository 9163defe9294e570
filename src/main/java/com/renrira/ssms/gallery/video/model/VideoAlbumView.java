/*
 * Holds the result of VideoAlbum.viewAlbumVideos: an album title plus its videos as an array of
 * AlbumVideo entries.
 */
package com.renrira.ssms.gallery.video.model;

import lombok.Getter;
import lombok.ToString;

@ToString
public class VideoAlbumView {
    @Getter
    private String title;
    @Getter
    private AlbumVideo[] videos;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideos(AlbumVideo[] videos) {
        this.videos = videos;
    }
}
