/*
 * Lets the user pick an optional from/to date range and hands it back to the calling screen.
 * from_date and to_date extras prefill both fields; two date pickers then edit fromDate and
 * toDate, each adjusting the other so the range never runs backwards. The Apply menu item returns
 * the range as yyyy-MM-dd strings with RESULT_OK.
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

public class AccountFiltersActivity extends BaseActivity {

    /**
     * Both stay null until a range is prefilled or picked; once either picker has been used both
     * are set and fromDate is not after toDate.
     */
    private Date fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_filters);

        setupToolbar("Income Filters", null, true);

        View fromDateIcon = findViewById(R.id.from_date_icon);
        View toDateIcon = findViewById(R.id.to_date_icon);
        TextView fromDateView = findViewById(R.id.from_date);
        TextView toDateView = findViewById(R.id.to_date);

        // Only from_date is checked, so a caller must send to_date together with it.
        if (getIntent().hasExtra("from_date")) {
            fromDate = Util.convertToDate(getIntent().getStringExtra("from_date"));
            toDate = Util.convertToDate(getIntent().getStringExtra("to_date"));
            fromDateView.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));
            toDateView.setText(Util.formatDate(toDate, "dd-MMM-yyyy"));
        }

        fromDateIcon.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();

            // A prefilled date seeds the picker with its own date and time of day; otherwise today
            // is used with the hour, minute, second and millisecond fields set to 0.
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
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        fromDate = calendar.getTime();
                        fromDateView.setText(Util.formatDate(fromDate, "dd-MMM-yyyy"));

                        // Pulls the end forward when the new start passes it or is missing, e.g.
                        // picking 10 Mar while the end is 5 Mar makes the range 10 Mar to 10 Mar.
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
                        // Mirror rule for the end date: picking an end before the start, or with
                        // no start yet, moves the start to the same day.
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
            // With no dates picked the intent goes back without extras but still with RESULT_OK;
            // toDate is set whenever fromDate is, so both extras are written together.
            if (fromDate != null) {
                intent.putExtra("from_date", Util.formatDate(fromDate, "yyyy-MM-dd"));
                intent.putExtra("to_date", Util.formatDate(toDate, "yyyy-MM-dd"));
            }
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the Apply item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return true;
    }
}
