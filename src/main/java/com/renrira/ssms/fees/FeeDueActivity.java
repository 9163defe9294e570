/*
 * Loads the session-wise fee due for the signed-in user once when the screen opens, and shows the
 * total due above a list of dues. onCreate binds the list view and starts the request, and the
 * success callback fills both the header text and the adapter.
 */
package com.renrira.ssms.fees;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fees.adapters.FeeDueListAdapter;
import com.renrira.ssms.model.FeeDue;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeeDueActivity extends BaseActivity {
    private ListView feeDueListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_due);

        setupToolbar("Fee Due", null, true);
        feeDueListView = findViewById(R.id.due_list);
        fetchData();
    }

    private void fetchData() {
        User currentUser = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The token comes from the stored user, read again on each fetch.
        Call<ResponseBody> call = appService.sessionWiseFeeDue("mobile", currentUser.getToken());
        showProgress("Loading data");

        // Both failure paths only hide the progress indicator, leaving the total and the list
        // empty.
        call.enqueue(new CallbackHandler<FeeDue>(this, true, FeeDue.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }

            @Override
            protected void success(FeeDue dataElement) {
                hideProgress();
                TextView totalDueFeeView = findViewById(R.id.total_due_fee);
                // The total is formatted as rupees and prefixed with a fixed label.
                totalDueFeeView.setText(String.format("Fee Due: %s", Util.formatRupee(FeeDueActivity.this, dataElement.getTotal_due_fee())));

                FeeDueListAdapter adapter = new FeeDueListAdapter(FeeDueActivity.this, R.layout.event_item, Arrays.asList(dataElement.getDue_fee()));
                feeDueListView.setAdapter(adapter);
            }
        });
    }
}
