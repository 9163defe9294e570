/*
 * Shows gate passes in a list that loads them page by page from the server, six at a time.
 * fetchData asks for the slice starting at page * limit and advances page before the reply
 * arrives. The adapter's load-more callback calls fetchData again while hasMoreData holds. The
 * request builder, the reply handlers and that callback all share page, limit and hasMoreData.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.GatePassAdapter;
import com.renrira.ssms.student.model.GatePass;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.EmptyViewProvider;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class GatePassActivity extends BaseActivity {

    int limit = 6;
    int page = 0;
    boolean hasMoreData = true;

    private GatePassAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gatepass);
        setupToolbar("Gate Pass", null, true);
        RecyclerView recyclerView = findViewById(R.id.list_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        // These are reset here so a newly created activity always starts at offset 0 with loading
        // enabled.
        limit = 6;
        page = 0;
        hasMoreData = true;

        recyclerView.setAdapter(mAdapter = new GatePassAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                // When there is nothing more to load, removeItem(null) is still called, but it is
                // posted to run after the current callback returns rather than during it.
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
            }
        }));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fetchData(true);
    }

    private void fetchData(boolean progress) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is computed before page is incremented, so the first call asks for offset 0,
        // the second for 6 and the third for 12.
        Call<ZResponse> call = service.gatePassList("mobile", user.getToken(), page * limit, limit);
        page += 1;

        if (progress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<GatePass[]>(this, true, true, GatePass[].class) {
            @Override
            protected void failure(Throwable t) {
                // Undoing the increment makes the next load-more ask for the same offset again
                // instead of skipping a page.
                page -= 1;
                mAdapter.removeItem(null);
                if (progress) {
                    showProgress(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                page -= 1;
                mAdapter.removeItem(null);
                if (progress) {
                    showProgress(false);
                }
            }

            @Override
            protected void success(GatePass[] result) {
                if (progress) {
                    showProgress(false);
                }
                // page has already been advanced, so page <= 1 means this was the first request.
                // The empty view shows only when that first page came back null or empty.
                EmptyViewProvider.setDefaultEmptyView(GatePassActivity.this, page <= 1 && (result == null || result.length <= 0));

                NotificationHelper.updateNotificationStatus(GatePassActivity.this, "NewGatePass");
                mAdapter.removeItem(null);
                if (result != null) {
                    mAdapter.addItems(new ArrayList<>(Arrays.asList(result)));
                }
                // A full page of 6 means more may follow. A short page, such as 4 items, or a null
                // body stops further loads.
                hasMoreData = result != null && limit == result.length;
            }
        });
    }
}
