/*
 * Shows one screen of fee totals. It fetches an ActiveStudentsFeeSummary with the user's token and
 * writes each figure into its own labelled TextView. Counts are shown as they arrive, and amounts
 * pass through Util.formatRupee. A progress indicator covers the fetch and is hidden on both
 * success and failure.
 */
package com.renrira.ssms.fees;

import android.os.Bundle;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fees.model.ActiveStudentsFeeSummary;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

/**
 * The fee summary of the active students (menu "Active Fee Summary"), from
 * ActiveStudentsFeeSummary.fetch: their count, previous, current and total fee, concession and fee
 * receivable, and the count and previous fee of the students who have left.
 */
public class ActiveStudentsFeeSummaryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_students_fee_summary);
        setupGenericToolbar("Active Fee Summary");

        User user = Util.getUser(this);
        showProgress(true);
        // The summary is fetched once, in onCreate, so the figures refresh only when the screen is
        // recreated.
        ActiveStudentsFeeSummary.fetch(this, user.getToken(), 0, new Callback<ActiveStudentsFeeSummary>() {
            @Override
            public void onSuccess(ActiveStudentsFeeSummary summary) {
                // The views are looked up only on success, so until then the layout shows its
                // default texts.
                showProgress(false);
                ((TextView) findViewById(R.id.active_count)).setText(String.format("Active students: %s", summary.getActive_count()));
                ((TextView) findViewById(R.id.active_pre_fee)).setText(String.format("Previous fee: %s", Util.formatRupee(ActiveStudentsFeeSummaryActivity.this, summary.getActive_pre_fee())));
                ((TextView) findViewById(R.id.active_current_fee)).setText(String.format("Current fee: %s", Util.formatRupee(ActiveStudentsFeeSummaryActivity.this, summary.getActive_current_fee())));
                ((TextView) findViewById(R.id.active_total_fee)).setText(String.format("Total fee: %s", Util.formatRupee(ActiveStudentsFeeSummaryActivity.this, summary.getActive_total_fee())));
                ((TextView) findViewById(R.id.active_concession)).setText(String.format("Concession: %s", Util.formatRupee(ActiveStudentsFeeSummaryActivity.this, summary.getActive_concession())));
                ((TextView) findViewById(R.id.active_fee_receivable)).setText(String.format("Fee receivable: %s", Util.formatRupee(ActiveStudentsFeeSummaryActivity.this, summary.getActive_fee_receivable())));
                ((TextView) findViewById(R.id.absent_count)).setText(String.format("Students who left: %s", summary.getAbsent_count()));
                ((TextView) findViewById(R.id.absent_pre_fee)).setText(String.format("Their previous fee: %s", Util.formatRupee(ActiveStudentsFeeSummaryActivity.this, summary.getAbsent_pre_fee())));
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the progress is hidden and nothing else changes, so the labels keep
                // their layout texts.
                showProgress(false);
            }
        });
    }
}
