package com.renrira.ssms.scrollgalleryview;

import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.scrollgalleryview.loader.MediaLoader;

/**
 * One page of a {@link ScrollGalleryView}: how to load the picture, the album photo it shows,
 * whether the user may edit the album from it (add, delete) and whether the album has pictures
 * that are not uploaded yet (then the page offers to save the album).
 */
public class MediaInfo {

    private final MediaLoader loader;
    private final AlbumPhoto image;
    private final boolean editable;
    private final boolean unsaved;

    private MediaInfo(MediaLoader loader, AlbumPhoto image, boolean editable, boolean unsaved) {
        this.loader = loader;
        this.image = image;
        this.editable = editable;
        this.unsaved = unsaved;
    }

    public static MediaInfo mediaLoader(MediaLoader loader, AlbumPhoto image, boolean editable, boolean unsaved) {
        return new MediaInfo(loader, image, editable, unsaved);
    }

    public MediaLoader getLoader() {
        return loader;
    }

    public AlbumPhoto getImage() {
        return image;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean hasUnsavedImages() {
        return unsaved;
    }
}
