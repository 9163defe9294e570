/*
 * Filter screen for the account ledger: it edits an optional from/to date pair and returns it to
 * AccountLedgerDetailActivity, which launches it for a result. Incoming from_date and to_date
 * extras prefill the two labels; each date picker writes one end and pulls the other along when
 * the range would invert. Apply returns RESULT_OK with the dates as yyyy-MM-dd strings, or with no
 * extras if none were chosen.
 */
package com.renrira.ssms.accounts;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

public class AccountLedgerFilterActivity extends BaseActivity {

    /**
     * Null until prefilled or picked; after any pick both are non-null with fromDate on or before
     * toDate.
     */
    private Date fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_ledger_filter);

        setupToolbar("Filters", null, true);

        View fromDateIcon = findViewById(R.id.from_date_icon);
        View toDateIcon = findViewById(R.id.to_date_icon);
        TextView fromDateView = findViewById(R.id.from_date);
        TextView toDateView = findViewById(R.id.to_date);

        // Presence of from_date alone decides prefilling, so to_date is expected alongside it.
        if (getIntent().hasExtra("from_date")) {
            fromDate = Util.convertToDate(getIntent().getStringExtra("from_date"));
            toDate = Util.convertToDate(getIntent().getStringExtra("to_date"));
            fromDateView.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
            toDateView.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
        }

        fromDateIcon.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();

            // A prefilled start seeds the picker with its own date and time; otherwise today is
            // used with hour, minute, second and millisecond set to 0.
            if (fromDate != null) {
                calendar.setTime(fromDate);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (datePicker, year, month, day) -> {
                        // Only year, month and day are replaced, so the seeded time of day stays
                        // in the stored Date.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        fromDate = calendar.getTime();
                        fromDateView.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));

                        // Example: a start of 20 Jun with an end of 15 Jun sets the end to 20 Jun
                        // too; a missing end is filled the same way.
                        if (toDate == null || calendar.getTime().after(toDate)) {
                            toDate = fromDate;
                            toDateView.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();

        });

        toDateIcon.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            if (toDate != null) {
                calendar.setTime(toDate);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (datePicker, year, month, day) -> {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        toDate = calendar.getTime();
                        // Symmetric guard: an end before the start, or no start at all, moves the
                        // start onto the end date.
                        if (fromDate == null || calendar.getTime().before(fromDate)) {
                            fromDate = toDate;
                            fromDateView.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
                        }
                        toDateView.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));

                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_apply) {
            Intent intent = new Intent();
            // Both extras are written together because toDate is never null once fromDate is set.
            if (fromDate != null) {
                intent.putExtra("from_date", Util.formatDate(fromDate, "yyyy-MM-dd"));
                intent.putExtra("to_date", Util.formatDate(toDate, "yyyy-MM-dd"));
            }
            // RESULT_OK is sent even without dates, and the detail screen then reloads with the
            // range it already holds.
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return true;
    }
}
