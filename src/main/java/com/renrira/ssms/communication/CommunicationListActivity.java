/*
 * A list of message threads (CommunicationListAdapter, ten at a time), shared by the staff inbox,
 * the school's threads and the student's threads; a thread opens in CommunicationDetailActivity.
 */
package com.renrira.ssms.communication;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.communication.adapters.CommunicationListAdapter;
import com.renrira.ssms.communication.model.Communication;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclasses choose the server call through threads and whether tapped threads are the user's own
 * through isCommunication; this class handles the paging, the progress display and the adapter
 * updates.
 */
public abstract class CommunicationListActivity extends BaseActivity {

    private CommunicationListAdapter mAdapter;
    private final int limit = 10;
    private int page = 0;
    /**
     * page counts the requests already sent, and hasMoreData stops the load-more callback once a
     * short page has come back.
     */
    private boolean hasMoreData = true;

    /** The call for one page of threads. */
    protected abstract Call<ZResponse> threads(AppService service, String token, int offset, int pageSize);

    /** Whether the threads are the user's own (communicationDetail) rather than the school's (schoolCommunicationDetail). */
    protected boolean isCommunication() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        setupGenericToolbar("Communication");
        findViewById(R.id.add_fab).setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter calls this lambda when it wants more items. It fetches the next page without
        // the full-screen progress, or, when paging has ended, drops any null item from the
        // adapter in a posted task instead of inside the callback.
        mAdapter = new CommunicationListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData)
                fetchData(false);
            else
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
        }, isCommunication(), isCommunication());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again from the first page each time the screen comes back.
        reload();
    }

    protected void reload() {
        page = 0;
        hasMoreData = true;
        // The list is emptied before the first request so that pages from an earlier load are not
        // kept.
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        if (showProgress)
            showProgress(true);
        // The offset is page times limit: page 0 asks for items 0-9, and page 1 for items 10-19.
        threads(service, user.getToken(), page * limit, limit).enqueue(new CallbackHandlerImpl<Communication[]>(this, true, true, Communication[].class) {

            @Override
            protected void failure(Throwable t) {
                if (showProgress)
                    showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress)
                    showProgress(false);
            }

            @Override
            protected void success(Communication[] communications) {
                if (showProgress)
                    showProgress(false);
                NotificationHelper.updateNotificationStatus(CommunicationListActivity.this, "Communication");
                // Any null item is dropped before the new page is appended. A full page of 10
                // means more may follow, while a page of 7 ends paging.
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(communications)));
                hasMoreData = limit == communications.length;
            }
        });
        // page advances as soon as the request is queued, not when it returns, so the next call
        // asks for the following offset.
        page++;
    }
}
