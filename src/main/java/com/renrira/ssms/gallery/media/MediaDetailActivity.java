/*
 * Shows one media album: its date, headline, HTML description, source and a carousel of its
 * photos. The album is fetched by the "album_pk" long extra once the activity is created.
 * fetchData shows a progress dialog, loads the album and hands it to updateView. Tapping any
 * carousel image opens the full-screen scrollable gallery, with the whole album passed along.
 */
package com.renrira.ssms.gallery.media;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synnapps.carouselview.CarouselView;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.media.model.Media;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class MediaDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail);
        setupToolbar("Media Detail", null, true);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Without an "album_pk" extra nothing is fetched, and the layout stays as inflated.
        if(!getIntent().hasExtra("album_pk")) {
            return;
        }
        fetchData();
    }

    private void fetchData() {
        long album_pk = getIntent().getLongExtra("album_pk", -1);
        User user = Util.getUser(this);
        showProgress("Loading..");
        Media.mediaAlbumView(this, user.getToken(), album_pk, new Callback<Media>() {
            @Override
            public void onSuccess(Media album) {
                hideProgress();

                // Passes the "NewMediaGallery" key to the notification helper after a successful
                // load, as the list screen also does.
                NotificationHelper.updateNotificationStatus(getBaseContext(), "NewMediaGallery");

                updateView(album);
            }

            @Override
            public void onFailure(Throwable throwable) {
                showProgress(false);
            }
        });
    }

    private void updateView(Media album) {
        TextView subjectView = findViewById(R.id.subject);
        TextView descriptionView = findViewById(R.id.description);
        TextView sourceView = findViewById(R.id.media_detail_source);
        TextView dateView = findViewById(R.id.date);
        CarouselView carouselView = findViewById(R.id.carousel_view);
        // The carousel calls this listener for each page position it shows, and each call loads
        // the image at that same index of album.getImages(). The page count set below therefore
        // matches the list size.
        carouselView.setImageListener((position, imageView) -> {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            imageView.setOnClickListener(v -> {
                Intent intent = new Intent(MediaDetailActivity.this
                        , ScrollableMediaGalleryActivity.class);
                // The album itself goes into the intent as a parcelable extra, so the gallery
                // screen needs no second request.
                intent.putExtra("album", album);
                startActivity(intent);
            });

            Glide.with(getApplicationContext())
                    .load(album.getImages().get(position).getPhoto().getServing_url())
                    .placeholder(R.drawable.no_thumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(imageView);
        });
        carouselView.setPageCount(album.getImages().size());

        dateView.setText(album.getDate());
        subjectView.setText(album.getHeadline());
        // The description is rendered as HTML; a null description becomes empty text.
        descriptionView.setText(album.getDescription() != null ? Html.fromHtml(album.getDescription()) : "");
        sourceView.setText(album.getSource());
    }
}
