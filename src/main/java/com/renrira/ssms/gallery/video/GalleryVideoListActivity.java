/*
 * Shows the videos of one album, loaded once in onCreate from the album pk in the intent.
 * fetchVideos asks VideoAlbum.viewAlbumVideos for the album and copies its video array into the
 * shared videos list. The inner adapter draws rows straight from that list, so each reply only has
 * to refill the list and notify the adapter. A tapped row hands its YouTube id to the player
 * intent.
 */
package com.renrira.ssms.gallery.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.video.model.AlbumVideo;
import com.renrira.ssms.gallery.video.model.VideoAlbum;
import com.renrira.ssms.gallery.video.model.VideoAlbumView;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.EmptyViewProvider;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The videos of one video album, opened from the album list (VideoGalleryAdapter) and from the
 * "NewVideoGallery" notification with the extras "gallery_pk" (the album's pk as a string) and
 * "title". A video opens in the YouTube player.
 */
public class GalleryVideoListActivity extends BaseActivity {

    /**
     * Carries the album pk as a string, not a long; onCreate parses it with Long.parseLong, which
     * throws for a missing or non-numeric value, so callers must put a decimal string.
     */
    public static final String KEY_GALLERY_PK = "gallery_pk";
    public static final String KEY_TITLE = "title";

    /**
     * The adapter keeps no copy of this list, so notifyDataSetChanged after changing it is what
     * redraws the rows.
     */
    private final List<AlbumVideo> videos = new ArrayList<>();
    private RecyclerView videoListRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_video_list);
        String title = getIntent().getStringExtra(KEY_TITLE);
        setupToolbar(title != null ? title : "Video Gallery", null, true);
        videoListRV = findViewById(R.id.gallery_list_rv);
        videoListRV.setLayoutManager(new LinearLayoutManager(this));
        videoListRV.setAdapter(new VideoListAdapter());
        // Runs after the adapter is attached, because the success callback reaches the adapter
        // through videoListRV.getAdapter().
        fetchVideos(Long.parseLong(getIntent().getStringExtra(KEY_GALLERY_PK)));
    }

    private void fetchVideos(long galleryPk) {
        User user = Util.getUser(this);
        showProgress(true);
        VideoAlbum.viewAlbumVideos(this, user.getToken(), galleryPk, new Callback<VideoAlbumView>() {
            @Override
            public void onSuccess(VideoAlbumView result) {
                showProgress(false);
                // Cleared before adding, so a second load replaces the rows instead of appending
                // duplicates; a null result or null video array leaves the list empty and shows
                // the empty view.
                videos.clear();
                if (result != null && result.getVideos() != null) {
                    videos.addAll(Arrays.asList(result.getVideos()));
                }
                EmptyViewProvider.setDefaultEmptyView(GalleryVideoListActivity.this, videos.isEmpty());
                videoListRV.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the rows and the empty view stay as they were; only the progress
                // indicator goes away.
                showProgress(false);
            }
        });
    }

    private class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_gallery_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            AlbumVideo video = videos.get(position);
            holder.titleView.setText(video.getTitle());
            holder.dateView.setText(video.getCreated_on());
            // The thumbnail URL is derived from the video's YouTube id, and the placeholder shows
            // while it loads; the application context ties the load to the app's lifecycle rather
            // than this screen's.
            Glide.with(getApplicationContext())
                    .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(video.getId()))
                    .placeholder(R.drawable.no_thumbnail)
                    .dontAnimate()
                    .into(holder.thumbnailView);
            // The listener is set again on every bind and captures this position's video, so a
            // recycled row opens the video it currently shows.
            holder.itemView.setOnClickListener(v -> startActivity(
                    YouTubeStandalonePlayer.createVideoIntent(GalleryVideoListActivity.this, video.getId())));
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        class VideoHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnailView;
            private final TextView titleView;
            private final TextView dateView;

            VideoHolder(View itemView) {
                super(itemView);
                thumbnailView = itemView.findViewById(R.id.thumbnail);
                titleView = itemView.findViewById(R.id.title);
                dateView = itemView.findViewById(R.id.date);
                // The item layout's count and more views are hidden once per holder; because
                // holders are reused, every row then shows without them.
                itemView.findViewById(R.id.video_count).setVisibility(View.GONE);
                itemView.findViewById(R.id.more_button).setVisibility(View.GONE);
            }
        }
    }
}
