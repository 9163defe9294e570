/*
 * Shows the total fee discount and a per-student discount list. onCreate binds the total text and
 * the sticky-header list, then calls fetchData, which requests the discounts with the user's token
 * and switches the progress indicator on and off around the request. On success updateView writes
 * the formatted total and sets a new FeeDiscountListAdapter over the returned students.
 */
package com.renrira.ssms.fees;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fees.adapters.FeeDiscountListAdapter;
import com.renrira.ssms.model.SchoolFeeDiscount;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SchoolFeeDiscountActivity extends BaseActivity {

    private TextView feeDiscountView;
    private StickyListHeadersListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_fee_discount);
        setupToolbar("Fee Discount", null, true);
        // Views are bound before fetchData so updateView can fill them when the response arrives.
        feeDiscountView = findViewById(R.id.fee_discount);
        listView = findViewById(R.id.fee_discount_list);
        fetchData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every callback path switches the progress indicator off again, whatever the outcome.
     */
    private void fetchData() {
        User user = Util.getUser(getBaseContext());
        Call<ZResponse> discountCall = ServiceLoader.createService(AppService.class).feeDiscountList("mobile", user.getToken());
        showProgress(true);
        discountCall.enqueue(new CallbackHandlerImpl<SchoolFeeDiscount>(this, true, true, SchoolFeeDiscount.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(SchoolFeeDiscount discount) {
                showProgress(false);
                updateView(discount);
            }
        });
    }

    private void updateView(SchoolFeeDiscount discount) {
        // The total is shown as "Discount : " followed by the amount formatted by
        // Util.formatRupee.
        feeDiscountView.setText(String.format("Discount : %s", Util.formatRupee(this, discount.getAmount())));
        // Arrays.asList wraps the students array as a list, and a new adapter replaces the
        // previous one on each successful fetch.
        FeeDiscountListAdapter adapter = new FeeDiscountListAdapter(this, Arrays.asList(discount.getStudents()));
        listView.setAdapter(adapter);
    }
}
