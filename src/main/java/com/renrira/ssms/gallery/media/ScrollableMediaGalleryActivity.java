/*
 * Shows the photos of one album, received as the parcelable "album" extra, in a zoomable
 * full-screen gallery with thumbnails. updateView wraps each photo in a MediaInfo whose Picasso
 * loader fetches that photo's serving URL. It then configures the gallery view and adds the whole
 * list in one call, keeping the album's photo order.
 */
package com.renrira.ssms.gallery.media;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.media.model.Media;
import com.renrira.ssms.image.PicassoImageLoader;
import com.renrira.ssms.scrollgalleryview.MediaInfo;
import com.renrira.ssms.scrollgalleryview.ScrollGalleryView;
import com.renrira.ssms.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ScrollableMediaGalleryActivity extends BaseActivity  {

    private ScrollGalleryView scrollGalleryView;
    private Media album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollable_gallery_view);

        album = getIntent().getParcelableExtra("album");

        updateView();
    }

    private void updateView() {

        List<AlbumPhoto> photos = album.getImages();
        // Presized to the photo count, with one entry per photo.
        List<MediaInfo> mediaInfos = new ArrayList<>(photos.size());
        for(AlbumPhoto photo : photos) {
            mediaInfos.add(MediaInfo.mediaLoader(new PicassoImageLoader(photo.getPhoto().getServing_url())
                    , photo
                    , false
                    , true));
        }

        scrollGalleryView = findViewById(R.id.scroll_gallery_view);
        scrollGalleryView
                .setThumbnailSize(Constants.THUMBNAIL_SIZE)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager(), false);
        // Media is added only after the thumbnail size, zoom and fragment manager have been set on
        // the view.
        scrollGalleryView.addMedia(mediaInfos);
    }
}
