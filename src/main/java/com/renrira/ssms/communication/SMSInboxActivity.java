/*
 * The user's SMS inbox, listed by SmsInboxListAdapter ten at a time; a message opens in
 * SMSInboxDetailActivity.
 */
package com.renrira.ssms.communication;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.communication.adapters.SmsInboxListAdapter;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.SmsInbox;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

public class SMSInboxActivity extends BaseActivity {

    private SmsInboxListAdapter mAdapter;
    private final int limit = 10;
    /**
     * page counts the requests already sent, and hasMoreData turns false after a page shorter than
     * limit.
     */
    private int page = 0;
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_inbox);
        setupGenericToolbar("SMS Inbox");

        RecyclerView recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter calls this lambda when it wants more rows. When no more data exists, it only
        // drops any null item, in a posted task, so the adapter is not changed inside its own
        // callback.
        mAdapter = new SmsInboxListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData)
                fetchData(false);
            else
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
        });
        recyclerView.setAdapter(mAdapter);
        // The inbox loads once here, with the full-screen progress; it is not refreshed on resume.
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        if (showProgress)
            showProgress(true);
        // Asks for limit messages from offset page * limit; for example, the third request (page
        // 2) starts at 20.
        service.smsInbox("mobile", user.getToken(), page * limit, limit).enqueue(new CallbackHandlerImpl<SmsInbox[]>(this, true, true, SmsInbox[].class) {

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
            protected void success(SmsInbox[] messages) {
                if (showProgress)
                    showProgress(false);
                // Each arriving page marks the "SMS" notifications through NotificationHelper.
                NotificationHelper.updateNotificationStatus(SMSInboxActivity.this, "SMS");
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(messages)));
                // A page of exactly 10 keeps paging on. When the total is a multiple of 10, one
                // extra request comes back empty and stops it.
                hasMoreData = limit == messages.length;
            }
        });
        // Incremented when the request is queued, before its answer arrives.
        page++;
    }
}
