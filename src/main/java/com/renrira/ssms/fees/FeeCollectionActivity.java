/*
 * Shows fee collection totals and the list of collected fees, fetched from the app service when
 * the screen opens. An intent extra decides the mode. Without it, one request is made with no
 * date. With it, a date bar appears, starts on today, and each date picked in a picker triggers a
 * new request for that day. The shared calendar field keeps the last picked date so the picker
 * reopens on it, and each successful response replaces both totals and the list adapter.
 */
package com.renrira.ssms.fees;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fees.adapters.FeeCollectionListAdapter;
import com.renrira.ssms.fees.model.FeeCollection;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeeCollectionActivity extends BaseActivity {
    /**
     * Gets a new adapter on every successful fetch, so its old contents are dropped.
     */
    private ListView feeCollectionListView;
    /**
     * Only created in date mode; the picker listeners read and update it, so it holds the last
     * chosen day.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_collection);

        setupToolbar("Fee Collection", null, true);

        TextView dateTv = findViewById(R.id.date);
        View dateView = findViewById(R.id.date_view);
        feeCollectionListView = findViewById(R.id.collection_list);

        // Stays null unless date mode is on, which makes the final fetch use the request without a
        // date parameter.
        String todayDate = null;
        if (getIntent().getBooleanExtra("show_by_date", false)) {
            dateView.setVisibility(View.VISIBLE);

            // default today date receipts
            todayDate = Util.formatDate(new Date(), "yyyy-MM-dd");
            // The display uses a day, short month, year pattern, while requests use the
            // year-month-day form built just above.
            dateTv.setText(Util.formatDate(Util.convertToDate(todayDate), "dd MMM yyyy"));

            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Util.convertToDate(todayDate).getTime());

            // Both the date container and its text open the same picker. DatePickerDialog and
            // Calendar both count months from zero, so the picked month is stored unchanged.
            dateView.setOnClickListener(view -> new DatePickerDialog(this, (dpView, year, month, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date customDate = calendar.getTime();
                dateTv.setText(Util.formatDate(customDate, "dd MMM yyyy"));
                // Each pick reloads the data with the chosen day in request format.
                fetchData(Util.formatDate(customDate, "yyyy-MM-dd"));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());

            dateTv.setOnClickListener(view -> new DatePickerDialog(this, (dpView, year, month, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date customDate = calendar.getTime();
                dateTv.setText(Util.formatDate(customDate, "dd MMM yyyy"));
                fetchData(Util.formatDate(customDate, "yyyy-MM-dd"));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        } else
            dateView.setVisibility(View.GONE);

        // Runs once on create; in date mode it loads today's records.
        fetchData(todayDate);
    }

    /**
     * Chooses between the two feeCollection overloads by whether a date is given; with no stored
     * user the token is sent as null. The progress indicator shown before enqueueing is hidden by
     * whichever callback runs.
     */
    private void fetchData(String date) {
        User currentUser = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = date == null ?
                appService.feeCollection("mobile", currentUser != null ? currentUser.getToken() : null)
                : appService.feeCollection("mobile", currentUser != null ? currentUser.getToken() : null, date);
        showProgress("Loading data");

        call.enqueue(new CallbackHandler<FeeCollection>(this, true, FeeCollection.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }

            @Override
            protected void success(FeeCollection dataElement) {
                hideProgress();

                TextView totalCollectionAmountView = findViewById(R.id.total_collection_amount);
                TextView totalDiscountAmountView = findViewById(R.id.total_discount_amount);
                totalCollectionAmountView.setText(Util.formatRupee(FeeCollectionActivity.this, dataElement.getTotal_collection()));
                totalDiscountAmountView.setText(Util.formatRupee(FeeCollectionActivity.this, dataElement.getTotal_discount()));

                // A new adapter on the base context wraps the response's collection array,
                // replacing the previous list.
                FeeCollectionListAdapter adapter = new FeeCollectionListAdapter(getBaseContext(), R.layout.event_item, Arrays.asList(dataElement.getCollection()));
                feeCollectionListView.setAdapter(adapter);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item, the toolbar's up arrow, acts as back; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
