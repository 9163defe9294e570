/*
 * One sent SMS and its recipients. SmsListAdapter passes "smsPk", "subject", "prettyTime", "day",
 * "month" and "description" (the recipients); the recipients' numbers and messages are listed by
 * SmsDetailListAdapter, ten at a time.
 */
package com.renrira.ssms.communication;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.communication.adapters.SmsDetailListAdapter;
import com.renrira.ssms.communication.model.SmsDetailList;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Response;

/**
 * The screen's state is shared between onCreate, fetchData and the load-more listener: page and
 * hasMoreData change only in fetchData and its callback, and the listener reads hasMoreData to
 * choose between fetching and closing the list.
 */
public class SmsDetailActivity extends BaseActivity {

    private SmsDetailListAdapter mAdapter;
    /**
     * Set once from the intent; a missing "smsPk" extra leaves -1, which is then sent to the
     * server as is.
     */
    private long smsPk;
    private final int limit = 10;
    /**
     * Counts requests sent, not pages received; the request offset is page * limit, so the third
     * request (page 2) asks for rows 20 to 29.
     */
    private int page = 0;
    /**
     * Starts true so the first scroll can load; it turns false once a response holds fewer than
     * limit rows.
     */
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_detail);
        setupGenericToolbar("SMS Detail");

        smsPk = getIntent().getLongExtra("smsPk", -1);
        ((TextView) findViewById(R.id.sms_title)).setText(getIntent().getStringExtra("subject"));
        ((TextView) findViewById(R.id.pretty_time)).setText(getIntent().getStringExtra("prettyTime"));
        ((TextView) findViewById(R.id.sms_date)).setText(getIntent().getStringExtra("day"));
        ((TextView) findViewById(R.id.sms_month)).setText(getIntent().getStringExtra("month"));
        ((TextView) findViewById(R.id.sms_description)).setText(getIntent().getStringExtra("description"));

        RecyclerView recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The load-more listener fetches the next page without the full-screen progress, or, when
        // nothing is left, removes the null item from the adapter through a posted Handler task,
        // so the removal runs after the current call has returned.
        mAdapter = new SmsDetailListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData)
                fetchData(false);
            else
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
        });
        recyclerView.setAdapter(mAdapter);
        // The first page shows the full-screen progress; later pages come from the load-more
        // listener.
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        if (showProgress)
            showProgress(true);
        service.smsRecipients("mobile", user.getToken(), smsPk, page * limit, limit)
                .enqueue(new CallbackHandlerImpl<SmsDetailList[]>(this, true, true, SmsDetailList[].class) {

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
                    protected void success(SmsDetailList[] recipients) {
                        if (showProgress)
                            showProgress(false);
                        // Takes the null item out before the page's rows are appended, as the
                        // listener also does when no data remains.
                        mAdapter.removeItem(null);
                        mAdapter.addItems(new ArrayList<>(Arrays.asList(recipients)));
                        // With limit 10, a reply of 10 rows keeps paging on, while 7 or 0 rows
                        // stop it.
                        hasMoreData = limit == recipients.length;
                    }
                });
        // The page advances as soon as the request is queued, before any reply, so the next call
        // always asks for the following offset whatever this request returns.
        page++;
    }
}
