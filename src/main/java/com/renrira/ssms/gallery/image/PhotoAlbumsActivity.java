/*
 * Lists photo albums in pages of limit (10) with endless scrolling, optionally filtered by a
 * gallery category read from the "menu_parameters" JSON extra. The field page counts requests
 * issued: fetchData asks for offset page * limit and then increments page, and a failure
 * decrements it again so the same offset is requested next time. hasMoreData becomes false when a
 * page comes back empty or shorter than limit; after that the load-more callback only calls
 * removeItem(null). Subclasses decide whether editing is allowed in initialisePermissions. When
 * editing is allowed, the button opens AddGalleryImagesActivity, and a successful result reloads
 * the list from the first page.
 */
package com.renrira.ssms.gallery.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.image.adapters.PhotoAlbumListAdapter;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.gallery.image.model.PhotoAlbumListModel;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.EmptyViewProvider;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Collections;

public class PhotoAlbumsActivity extends BaseActivity {


    /**
     * Page size, also used to tell whether the last page has been reached.
     */
    int limit = 10;
    int page = 0;
    boolean hasMoreData = true;
    /**
     * Only initialisePermissions sets this, so it stays false in this class.
     */
    protected boolean editable;
    private PhotoAlbumListAdapter mAdapter;
    private Long galleryCategoryPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setupToolbar("Gallery", null, true);
        User user = Util.getUser(this);
        // Must run before the adapter and the floating button are set up, because both read
        // editable.
        initialisePermissions(user);
        if (getIntent().hasExtra("menu_parameters")) {
            JsonObject jsonObject = Util.convert(getIntent().getStringExtra("menu_parameters"), JsonObject.class);
            JsonElement galleryCategoryPkJsonElement = jsonObject.get("gallery_category_pk");
            if (galleryCategoryPkJsonElement != null) {
                galleryCategoryPk = galleryCategoryPkJsonElement.getAsLong();
            }
        }
        RecyclerView galleryRV = (RecyclerView) findViewById(R.id.gallery_list_rv);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        galleryRV.setLayoutManager(mLayoutManager);
        galleryRV.setHasFixedSize(true);
        limit = 10;
        page = 0;
        hasMoreData = true;
        // The adapter calls this to load more. When nothing is left, removeItem(null) is called
        // instead, the same call fetchData makes after every reply.
        mAdapter = new PhotoAlbumListAdapter(this, galleryRV, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        }, editable);
        galleryRV.setAdapter(mAdapter);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if (editable) {
            fab.setOnClickListener(view -> {
                startActivityForResult(new Intent(PhotoAlbumsActivity.this, AddGalleryImagesActivity.class), Constants.Requests.ADD_GALLERY_IMAGES);
            });
        } else {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 301 is handled exactly like ADD_GALLERY_IMAGES: paging is reset and the list is
        // reloaded with the progress indicator.
        if (requestCode == Constants.Requests.ADD_GALLERY_IMAGES && resultCode == Activity.RESULT_OK) {
            page = 0;
            hasMoreData = true;
            mAdapter.resetItems(new ArrayList<>(Collections.emptyList()));
            mAdapter.notifyDataSetChanged();
            fetchData(true);
        } else if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            page = 0;
            hasMoreData = true;
            mAdapter.resetItems(new ArrayList<>(Collections.emptyList()));
            mAdapter.notifyDataSetChanged();
            fetchData(true);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs here, after onCreate has created mAdapter.
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(getBaseContext());
        // A full reload clears the adapter before requesting. The load-more path keeps existing
        // rows.
        if (showProgress) {
            mAdapter.resetItems(new ArrayList<>());
            showProgress(true);
        }
        // The offset is a count of albums to skip: the third request has page 2, so it asks for
        // offset 20 with size 10.
        PhotoAlbum.album(this, user.getToken(), galleryCategoryPk, page * limit, limit, new Callback<PhotoAlbumListModel>() {
            @Override
            public void onSuccess(PhotoAlbumListModel photoAlbumListModel) {
                if (showProgress) {
                    showProgress(false);
                }
                boolean empty = photoAlbumListModel == null || CollectionsUtil.isEmpty(photoAlbumListModel.getAlbums());
                // The empty view is shown only when a full reload returns nothing. An empty later
                // page only stops paging.
                EmptyViewProvider.setDefaultEmptyView(PhotoAlbumsActivity.this, empty && showProgress);
                NotificationHelper.updateNotificationStatus(PhotoAlbumsActivity.this, "NewGallery");
                mAdapter.removeItem(null);
                if (empty) {
                    // nothing more to load when the page came back without albums
                    hasMoreData = false;
                    return;
                }
                mAdapter.addItems(photoAlbumListModel.getAlbums());
                // A full page of 10 means more may follow; 7 albums marks the last page.
                hasMoreData = limit == photoAlbumListModel.getAlbums().size();
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (showProgress) {
                    showProgress(false);
                }
                // Undoes the increment made when the request was issued, so the next attempt
                // repeats the same offset.
                page--;
                mAdapter.removeItem(null);
            }
        });
        // Advances to the next page as soon as the request is issued, not when it succeeds.
        page++;
    }

    /**
     * Hook for subclasses. It is empty here, so this activity stays read-only.
     */
    protected void initialisePermissions(User user) {
    }
}
