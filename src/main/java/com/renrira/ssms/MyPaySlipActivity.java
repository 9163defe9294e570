/*
 * Lists the signed-in user's pay slips, fetched from AppService.getPaySlipList in pages of fifteen
 * using the user's token and pk. onCreate sets up the list with a divider. Only when a cached user
 * exists does it create the adapter with a load-more callback and load the first page under a
 * progress dialog; with no user the list stays empty. Later pages come from that callback calling
 * fetchData(false) while hasMoreData holds.
 */
package com.renrira.ssms;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.PaySlipListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.PaySlip;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class MyPaySlipActivity extends BaseActivity {

    private PaySlipListAdapter adapter;
    /**
     * Read once in onCreate. fetchData dereferences it without a check, which holds because
     * fetchData is reached only inside the non-null branch.
     */
    private User user;
    private final int pageSize = 15;
    private int page;
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pay_slip);
        setupToolbar("My Payslip", null, true);

        user = Util.getUser(this);

        RecyclerView paySlipList = findViewById(R.id.pay_slip_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        paySlipList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable verticalDivider = AppCompatResources.getDrawable(this, R.drawable.divider);
        // The divider decoration is added only when the drawable resolves; otherwise the list has
        // no dividers.
        if(null != verticalDivider) {
            dividerItemDecoration.setDrawable(verticalDivider);
            paySlipList.addItemDecoration(dividerItemDecoration);
        }
        paySlipList.setHasFixedSize(true);
        // The adapter and the first fetch exist only in this branch, so with no user neither is
        // created.
        if(user != null){
            this.adapter = new PaySlipListAdapter(MyPaySlipActivity.this, paySlipList, new ArrayList<>(), user, () -> {
                if(hasMoreData)
                    fetchData(false);
                else
                    adapter.removeItem(null);
            });

            paySlipList.setAdapter(adapter);
            fetchData(true);
        }
    }

    private void fetchData(boolean showProgress) {
        AppService appService = ServiceLoader.createService(AppService.class);
        if(showProgress) showProgress(true);
        Call<ZResponse> call = appService.getPaySlipList(
                "mobile",
                user.getToken(),
                user.getPk(),
                page * pageSize,
                pageSize);
        // page advances as soon as the request is queued, not on success, so successive calls ask
        // for offsets 0, 15, 30 whatever the earlier responses were.
        page++;
        call.enqueue(new CallbackHandlerImpl<PaySlip[]>(this, true, true, PaySlip[].class) {
            @Override
            protected void failure(Throwable t) {
                if(showProgress) showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProgress) showProgress(false);
            }

            @Override
            protected void success(PaySlip[] response) {
               if(showProgress) showProgress(false);
                // removeItem(null) is called on the adapter before the new rows are appended.
                adapter.removeItem(null);
                adapter.addItems(Arrays.asList(response));
                // A full page of 15 keeps paging on; any shorter page, including an empty one,
                // stops it.
                hasMoreData = response.length == pageSize;
            }
        });
    }
}
