/*
 * Shows a vertically scrolling list of media albums loaded from the server in pages of ten, with
 * an add-media button when the user is permitted to upload. onPostCreate loads the first page.
 * After that, the adapter's load-more callback calls fetchData for each next page while
 * hasMoreData is true. page, limit and hasMoreData are shared by fetchData, refreshList and that
 * callback, and a successful return from the add-media screen resets them and reloads.
 */
package com.renrira.ssms.gallery.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.media.adapters.MediaAdapter;
import com.renrira.ssms.gallery.media.model.Media;
import com.renrira.ssms.gallery.media.model.MediaListModel;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.model.UserPermissions;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.EmptyViewProvider;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;

public class MediaActivity extends BaseActivity {

    private final int ADD_MEDIA_REQUEST_CODE = 65;
    private MediaAdapter mAdapter;
    private boolean enableUploadMedia;
    /**
     * A RESULT_OK from the add-media screen reloads the list from page zero; any other result
     * leaves the list unchanged.
     */
    private final ActivityResultLauncher<Intent> addMediaLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
                    , result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            refreshList();
                        }
                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
            getWindow().setSharedElementsUseOverlay(false);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list_view);

        setupToolbar("Media Gallery", null, true);

        RecyclerView recyclerView = findViewById(R.id.list_rv);
        AppContextHelper.getUserPermissions(this, Util.getUser(this))
                .ifPresent(userPermissions -> enableUploadMedia = isUploadEnable((UserPermissions) userPermissions));

        FloatingActionButton fab=findViewById(R.id.add_fab);
        if(enableUploadMedia) {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(v -> {
                Intent intent = new Intent(MediaActivity.this, AddMediaActivity.class);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        MediaActivity.this, v, "shared_element_end_root");
                // The tapped button is the shared element, so the add screen's scene transition
                // starts from it.
                addMediaLauncher.launch(intent, options);
            });
        } else {
            fab.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        limit = 10;
        page = 0;
        hasMoreData = true;
        // While more data may exist, the callback loads the next page without a dialog. Otherwise
        // it posts the footer removal to this thread's handler, so the removal runs after the
        // callback has returned.
        recyclerView.setAdapter(mAdapter = new MediaAdapter(MediaActivity.this,recyclerView , new ArrayList<>(), () -> {
            if(hasMoreData) {
                fetchData(false);
            } else {
                // nothing more to load: drop the loading footer
                Handler handler=new Handler();
                handler.postDelayed(() -> mAdapter.removeItem(null), 1);
            }
        }));
    }

    /**
     * Returns false for every user here, so the add button stays hidden unless a subclass
     * overrides this method.
     */
    protected boolean isUploadEnable(UserPermissions userPermissions) {
        return false;
    }

    private void refreshList() {
        {
            limit = 10;
            page = 0;
            hasMoreData = true;
            mAdapter.resetItems(new ArrayList<>());

            fetchData(true);
        }
    }

    int limit = 10 , page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(final boolean showProgress) {
        User user = Util.getUser(this);

        if(showProgress) {
            showProgress("Loading..");
        }
        // Asks for limit albums starting at offset page * limit; for example, page 2 with limit 10
        // asks for albums 20 to 29.
        Media.mediaGallery(this, user.getToken(), page * limit, limit, new Callback<MediaListModel>() {
            @Override
            public void onSuccess(MediaListModel mediaListModel) {
                if(showProgress) {
                    hideProgress();
                }

                boolean noResult = mediaListModel == null ||
                        CollectionsUtil.isEmpty(mediaListModel.getAlbums());
                // The empty view is shown only when a dialog-showing load (the first page or a
                // refresh) finds nothing, so an empty later page keeps the rows already listed.
                EmptyViewProvider.setDefaultEmptyView(MediaActivity.this, noResult && showProgress);

                NotificationHelper.updateNotificationStatus(getBaseContext(), "NewMediaGallery");

                page++;
                mAdapter.removeItem(null);
                if (noResult) {
                    hasMoreData = false;
                    return;
                }
                mAdapter.addItems(mediaListModel.getAlbums());
                // A full page means more may follow: 10 of 10 keeps paging and 7 stops it. With
                // exactly 20 albums, the third request comes back empty and the noResult branch
                // stops paging.
                hasMoreData = limit == mediaListModel.getAlbums().size();
            }

            @Override
            public void onFailure(Throwable throwable) {
                if(showProgress) {
                    showProgress(false);
                }
                // page and hasMoreData are left unchanged here, so the next load-more retries the
                // same offset.
                mAdapter.removeItem(null);
            }
        });
    }
}
