/*
 * Lists video albums page by page, optionally limited to the category given in the menu
 * parameters. onCreate sets up the adapter and asks the overridable permission checks whether to
 * show the add button and the edit and delete actions; onPostCreate then loads the first page.
 * Each later page is requested by the adapter's load-more callback, and the shared page and
 * hasMoreData fields decide which offset comes next and whether to ask at all. refreshList resets
 * both fields and starts again from an empty adapter.
 */
package com.renrira.ssms.gallery.video;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.video.adapters.VideoGalleryAdapter;
import com.renrira.ssms.gallery.video.model.VideoAlbum;
import com.renrira.ssms.gallery.video.model.VideoAlbumListModel;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.EmptyViewProvider;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;

/**
 * The video gallery's albums (menus "Video Gallery" and "Video Gallery Category", the latter with
 * "gallery_category_pk" in its menu parameters), a page at a time; an album opens its videos
 * (GalleryVideoListActivity). The album rows (VideoGalleryAdapter) ask their screen to delete an
 * album and to open an album's edit form.
 */
public class VideoGalleryActivity extends BaseActivity {

    /**
     * limit is the page size sent to the server; page is the next page to request, and the offset
     * is page * limit, so page 2 with limit 10 asks for albums 20 to 29.
     */
    int limit = 10;
    int page = 0;
    /**
     * Cleared when a reply is empty or shorter than limit; the load-more callback then stops
     * requesting.
     */
    boolean hasMoreData = true;
    protected VideoGalleryAdapter mAdapter;
    /**
     * Null when the screen was not opened with a category; the null is passed to videoAlbum
     * unchanged.
     */
    private Long galleryCategoryPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        setupToolbar("Video Gallery", null, true);
        if (getIntent().hasExtra("menu_parameters")) {
            JsonObject jsonObject = Util.convert(getIntent().getStringExtra("menu_parameters"), JsonObject.class);
            // A null conversion result or a missing key leaves no category set; a present but
            // non-numeric gallery_category_pk makes getAsLong throw.
            JsonElement galleryCategoryPkJsonElement = jsonObject == null ? null : jsonObject.get("gallery_category_pk");
            if (galleryCategoryPkJsonElement != null) {
                galleryCategoryPk = galleryCategoryPkJsonElement.getAsLong();
            }
        }
        RecyclerView galleryRV = findViewById(R.id.gallery_list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        galleryRV.setLayoutManager(mLayoutManager);
        // Called by the adapter when more rows are wanted: it requests the next page while
        // hasMoreData holds, and otherwise only calls removeItem(null).
        mAdapter = new VideoGalleryAdapter(this, galleryRV, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        });
        // Permissions are read once here, so the edit and delete flags and the add button do not
        // follow later permission changes until the screen is recreated.
        mAdapter.setVideoGalleryEditable(isEditAllowed());
        mAdapter.setVideoGalleryDeletable(isDeleteAllowed());
        galleryRV.setAdapter(mAdapter);
        FloatingActionButton fab = findViewById(R.id.fab);
        if (isAddAllowed()) {
            // 0 tells startAddNewVideoGalleryActivity to open the form for a new album.
            fab.setOnClickListener(view -> startAddNewVideoGalleryActivity(0));
        } else {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first page loads after onCreate, so the adapter and the permission flags are already
        // set.
        fetchData(true);
    }

    /** Loads the albums again from the first page. */
    protected void refreshList() {
        page = 0;
        hasMoreData = true;
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        if (showProgress) {
            // A load with progress starts from an empty adapter, so the first load and refreshList
            // never append to old rows; load-more calls keep the existing rows.
            mAdapter.resetItems(new ArrayList<>());
            showProgress(true);
        }
        // The offset uses page before the page++ below, which runs as soon as the request is made
        // rather than when it answers.
        VideoAlbum.videoAlbum(this, user.getToken(), galleryCategoryPk, page * limit, limit, new Callback<VideoAlbumListModel>() {
            @Override
            public void onSuccess(VideoAlbumListModel result) {
                if (showProgress) {
                    showProgress(false);
                }
                boolean empty = result == null || CollectionsUtil.isEmpty(result.getAlbums());
                // The empty view shows only when this page is empty and no earlier page left rows.
                EmptyViewProvider.setDefaultEmptyView(VideoGalleryActivity.this, empty && mAdapter.getItemCount() == 0);
                NotificationHelper.updateNotificationStatus(VideoGalleryActivity.this, "NewVideoGallery");
                mAdapter.removeItem(null);
                if (empty) {
                    hasMoreData = false;
                    return;
                }
                mAdapter.addItems(result.getAlbums());
                // A full page (10 of 10) leaves paging on; a short one (7 of 10) ends it.
                hasMoreData = limit == result.getAlbums().size();
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (showProgress) {
                    showProgress(false);
                }
                // Undoes the page++ made when the request was sent, so the next load-more asks for
                // the same offset again.
                page--;
                mAdapter.removeItem(null);
                EmptyViewProvider.setDefaultEmptyView(VideoGalleryActivity.this, mAdapter.getItemCount() == 0);
            }
        });
        page++;
    }

    /**
     * The base screen allows no management; StaffVideoGalleryActivity overrides these three
     * checks, which onCreate calls before any data loads.
     */
    protected boolean isAddAllowed() {
        return false;
    }

    protected boolean isEditAllowed() {
        return false;
    }

    protected boolean isDeleteAllowed() {
        return false;
    }

    /**
     * Deletes a video album on the server; the listener gets the server's answer, or null when
     * the request failed.
     */
    public void deleteVideoGallery(long galleryPk, OnSuccessListener<CallResponse> listener) {
        User user = Util.getUser(this);
        showProgress("Deleting..");
        VideoAlbum.deleteVideoGallery(this, user.getToken(), galleryPk, new Callback<CallResponse>() {
            @Override
            public void onSuccess(CallResponse callResponse) {
                hideProgress();
                listener.onSuccess(callResponse);
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideProgress();
                listener.onSuccess(null);
            }
        });
    }

    /**
     * Opens the form that adds (pk 0) or edits a video album. Only the staff's video gallery
     * manages albums; here nothing opens.
     */
    public void startAddNewVideoGalleryActivity(long galleryPk) {
    }
}
