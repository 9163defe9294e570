/*
 * Lists the staff who left early on a chosen day. It reuses the late-coming list layout and shows
 * its date row. onPostCreate shows today's date and fetches that day's list. Tapping the date
 * opens a picker, and picking a day updates the label and fetches again. Each successful reply
 * replaces the RecyclerView adapter with a new one built from the returned array.
 */
package com.renrira.ssms.attendance.staff;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.attendance.staff.adapters.UnpunctualStaffListAdapter;
import com.renrira.ssms.attendance.staff.model.UnpunctualStaff;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class LeftEarlyStaffListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Holds the last picked day so the picker reopens on it. It is first set in onPostCreate,
     * which runs before the date row can be clicked.
     */
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_late_coming_staff_list);
        setupToolbar("Left Early Staff", null, true);
        recyclerView = (RecyclerView) findViewById(R.id.list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        TextView date = findViewById(R.id.date);
        View dateRow = findViewById(R.id.date_view);
        dateRow.setVisibility(View.VISIBLE);

        // Today formatted as yyyy-MM-dd is the request parameter. The same string, converted back
        // to a Date, gives the "dd MMM yyyy" label and the calendar's start value, so the label,
        // the picker and the first request all agree.
        String dateFormat = "yyyy-MM-dd";
        String lastDate = Util.formatDate(new Date(), dateFormat);
        date.setText(Util.formatDate(Util.convertToDate(lastDate),
                "dd MMM yyyy"));

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Util.convertToDate(lastDate).getTime());

        dateRow.setOnClickListener((view) ->
                new DatePickerDialog(
                        this,
                        (view1, year, month, dayOfMonth) -> {
                            // The picker's month is zero-based, like Calendar.MONTH, so it is
                            // stored unchanged. The label and the request both come from this one
                            // Date, so they always name the same day.
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            Date selectedDate = calendar.getTime();
                            date.setText(Util.formatDate(selectedDate, "dd MMM yyyy"));
                            fetchData(Util.formatDate(selectedDate, dateFormat));
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                ).show()
        );
        fetchData(lastDate);
    }

    private void fetchData(String leaveDate) {
        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class).leftEarlyStaff("mobile", user.getToken(), leaveDate);
        showProgress("Fetch Staff List");
        // A new adapter is set on every successful reply, so the previous day's rows are replaced.
        // On either failure only the progress indicator is hidden and the last list stays on
        // screen.
        call.enqueue(new CallbackHandlerImpl<UnpunctualStaff[]>(this, true, true, UnpunctualStaff[].class) {
            @Override
            protected void success(UnpunctualStaff[] data) {
                LeftEarlyStaffListActivity.this.hideProgress();
                UnpunctualStaffListAdapter adapter = new UnpunctualStaffListAdapter(LeftEarlyStaffListActivity.this, data);
                recyclerView.setAdapter(adapter);
            }

            @Override
            protected void failure(Response errorResponse) {
                LeftEarlyStaffListActivity.this.hideProgress();
            }

            @Override
            protected void failure(Throwable throwable) {
                LeftEarlyStaffListActivity.this.hideProgress();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen both through back handling and through finish.
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
