/*
 * Lists the downloads of one category, whose pk and name come from the launching intent, as a
 * paged RecyclerView. It follows the same paging scheme as DownloadsActivity: page and limit set
 * the offset, page is incremented right after each request, and hasMoreData controls the load-more
 * callback. The difference is how an empty first page is reported: through a long Toast, which is
 * kept so onPause can cancel it. onRestart clears the list and reloads from page 0.
 */
package com.renrira.ssms.downloads;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.downloads.adapter.DownloadAdapter;
import com.renrira.ssms.downloads.model.Download;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

public class ShowDownloadsActivity extends BaseActivity {
    /**
     * This holds the last "not available" toast, so it can be cancelled when the screen is paused.
     */
    private Toast mToast;
    private DownloadAdapter mAdapter;

    int limit = 10, page = 0;
    boolean hasMoreData = true;
    private long pk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_downloads);
        String title = "Downloads";
        setupToolbar(title, null, true);

        RecyclerView listView = findViewById(R.id.list_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);

        listView.setHasFixedSize(true);

        // If the intent carries no "pk" extra, the value is -1, and that value is still sent as
        // the category filter.
        pk = getIntent().getLongExtra("pk", -1);
        String categoryName = getIntent().getStringExtra("category_name");
        // The category name replaces the generic "Downloads" title set just above.
        setToolbarTitle(categoryName);

        limit = 10;
        page = 0;
        hasMoreData = true;

        // This fetches the next page while more data is expected. Otherwise it posts removal of
        // the null item, so the change runs after this callback returns.
        mAdapter = new DownloadAdapter(this, listView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        if (showProgress) showProgress("Loading..");

        // This requests limit items at offset page * limit, filtered to the category pk.
        Download.downloadsByCategory(this, user.getToken(), page * limit, limit, pk, new Callback<Download[]>() {
            @Override
            public void onSuccess(Download[] response) {
                if (showProgress) hideProgress();

                mAdapter.removeItem(null);
                if (response != null && response.length > 0) {
                    NotificationHelper.updateNotificationStatus(getBaseContext(), "Downloads");
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(response)));
                    // The list keeps paging only after a full page. For example, 10 of 10
                    // continues, while 4 of 10 stops.
                    hasMoreData = limit == response.length;
                } else {
                    hasMoreData = false;
                    // Because page is incremented before the reply arrives, page == 1 means the
                    // first request returned nothing.
                    if (page == 1) {
                        mToast = Toast.makeText(getApplicationContext(), "Downloads Not Available", Toast.LENGTH_LONG);
                        mToast.show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (showProgress) hideProgress();
                mAdapter.removeItem(null);
                page--;
            }
        });

        // This runs immediately after the request is sent, not when it completes.
        page++;
    }

    @Override
    protected void onPause() {
        // The toast is cancelled so it does not stay on screen after the user leaves.
        if (mToast != null) {
            mToast.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This clears the shown items and resets paging, so returning to the screen reloads the
        // category from the start.
        mAdapter.resetItems(new ArrayList<>());
        page = 0;
        limit = 10;
        hasMoreData = true;

        fetchData(true);
    }

}
