/*
 * Day summary (menu "Day Summary"): for a day (today unless another is picked), each cash and bank
 * account's opening balance, receipts, payments and closing balance (rest/finance/day_summary).
 * The "menu_name" extra overrides the title when the screen is opened from a menu.
 */
package com.renrira.ssms.accounts;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class DaySummaryActivity extends BaseActivity {

    private final Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_summary);
        setupGenericToolbar("Day Summary");

        TextView dateView = findViewById(R.id.date);
        dateView.setOnClickListener(view -> new DatePickerDialog(this, (dpView, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            fetchData();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
        fetchData();
    }

    private void fetchData() {
        ((TextView) findViewById(R.id.date)).setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy"));
        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class)
                .daySummary("mobile", user.getToken(), Util.formatDate(calendar.getTime(), "yyyy-MM-dd"));
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(JsonObject summary) {
                showProgress(false);
                LinearLayout list = findViewById(R.id.list);
                list.removeAllViews();
                for (JsonElement element : summary.getAsJsonArray("accounts")) {
                    JsonObject account = element.getAsJsonObject();
                    View view = LayoutInflater.from(DaySummaryActivity.this).inflate(R.layout.account_list_item, list, false);
                    ((TextView) view.findViewById(R.id.account_name)).setText(account.get("account").getAsString());
                    ((TextView) view.findViewById(R.id.account_group_name)).setText(String.format("Opening %s   Receipts %s   Payments %s",
                            Util.formatRupee(DaySummaryActivity.this, account.get("opening_balance").getAsString()),
                            Util.formatRupee(DaySummaryActivity.this, account.get("receipts").getAsString()),
                            Util.formatRupee(DaySummaryActivity.this, account.get("payments").getAsString())));
                    ((TextView) view.findViewById(R.id.amount)).setText(Util.formatRupee(DaySummaryActivity.this, account.get("closing_balance").getAsString()));
                    list.addView(view);
                }
            }
        });
    }
}
