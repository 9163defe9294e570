/*
 * Shows all downloads as a paged list in a RecyclerView, backed by DownloadAdapter. The first page
 * loads with a progress dialog from onPostCreate. Later pages come from the adapter's load-more
 * callback and show no dialog. Paging state is held in page, limit and hasMoreData. Each fetch
 * requests offset page * limit, then increments page at once, so the success callback already sees
 * the advanced value. onRestart clears the list and starts again from page 0, so coming back to
 * this screen always reloads from the top.
 */
package com.renrira.ssms.downloads;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.downloads.adapter.DownloadAdapter;
import com.renrira.ssms.downloads.model.Download;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.EmptyViewProvider;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

public class DownloadsActivity extends BaseActivity {
    private DownloadAdapter mAdapter;

    /**
     * The request offset is page * limit. With limit 10, page 0 asks for items 0–9 and page 1 asks
     * for items 10–19.
     */
    int limit = 10, page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        String title = "Downloads";
        setupToolbar(title, null, true);

        RecyclerView listView = findViewById(R.id.list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);

        listView.setHasFixedSize(true);

        View fab = findViewById(R.id.add_fab);
        fab.setVisibility(View.GONE);

        // These values are reset here even though the fields already start with them.
        limit = 10;
        page = 0;
        hasMoreData = true;

        // When the user scrolls near the end, this fetches the next page if one is expected.
        // Otherwise it posts removal of the null item, so the adapter is changed after the current
        // callback returns rather than inside it.
        mAdapter = new DownloadAdapter(this, listView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mAdapter.resetItems(new ArrayList<>());
        page = 0;
        limit = 10;
        hasMoreData = true;

        fetchData(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This fetches the first page after onCreate has built the adapter that the success
        // callback writes into.
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        if (showProgress) showProgress("Loading..");

        // null is passed where ShowDownloadsActivity passes its category pk.
        Download.downloadsByCategory(this, user.getToken(), page * limit, limit, null, new Callback<Download[]>() {
            @Override
            public void onSuccess(Download[] response) {
                if (showProgress) hideProgress();

                // The null item is removed before any new items are appended.
                mAdapter.removeItem(null);
                if (response != null && response.length > 0) {
                    NotificationHelper.updateNotificationStatus(getBaseContext(), "Downloads");
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(response)));
                    // A full page means another page may follow. With limit 10, a reply of 10
                    // items keeps paging on, while a reply of 7 stops it.
                    hasMoreData = limit == response.length;
                } else {
                    // page was already incremented after the request was sent, so a value of 1
                    // here means the very first fetch came back empty.
                    if (page == 1) {
                        EmptyViewProvider.setEmptyView(DownloadsActivity.this, "Downloads Not Available");
                    }
                    hasMoreData = false;
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (showProgress) hideProgress();
                page--;
                mAdapter.removeItem(null);
            }
        });

        // This runs as soon as the request is issued, before either callback fires.
        page++;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home acts as back, then finish closes the activity.
            onBackPressed();
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

}
