/*
 * Lists the staff who came late on one chosen day, starting with today. onPostCreate shows the
 * date row, loads today's list and opens a date picker on tap. Every picked date updates the label
 * and loads the list again through fetchData, which swaps in a new adapter on success.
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

public class LateComingStaffListActivity extends BaseActivity {

    /**
     * Holds the last chosen date so the picker reopens on it; it is set in onPostCreate, before
     * any click can use it.
     */
    private Calendar calendar;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_late_coming_staff_list);
        setupToolbar("Late Coming Staff", null, true);

        recyclerView = (RecyclerView)findViewById(R.id.list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        TextView dateView = findViewById(R.id.date);
        View date_view = findViewById(R.id.date_view);
        date_view.setVisibility(View.VISIBLE);
        String currentDate = Util.formatDate(new Date(), "yyyy-MM-dd");
        // Today's date is turned into a yyyy-MM-dd string and parsed back, so the label and the
        // calendar start from that parsed date rather than from the current moment.
        dateView.setText(Util.formatDate(Util.convertToDate(currentDate),"dd MMM yyyy"));

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Util.convertToDate(currentDate).getTime());

        date_view.setOnClickListener(v -> {
            // DatePickerDialog and Calendar both use 0-based months, so month is stored without
            // adjustment.
            DatePickerDialog datePickerDialog = new DatePickerDialog(LateComingStaffListActivity.this, (picker, year, month, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);
                Date date = calendar.getTime();
                dateView.setText(Util.formatDate(date,"dd MMM yyyy"));
                String _date = Util.formatDate(date,"yyyy-MM-dd");
                // Each pick sends a new request, and the list shown is whichever response's
                // success runs last.
                fetchData(_date);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            datePickerDialog.show();
        });
        fetchData(currentDate);
    }

    /**
     * Requests the late-coming staff for a yyyy-MM-dd date with the stored user's token. Success
     * replaces the list adapter with the returned array; both failure paths only hide the progress
     * indicator and leave the previous list in place.
     */
    private void fetchData(String date){
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.lateComingStaff("mobile", user.getToken(), date);
        showProgress("Fetch Staff List");
        call.enqueue(new CallbackHandlerImpl<UnpunctualStaff[]>(this, true, true, UnpunctualStaff[].class) {
            @Override
            protected void failure(Throwable throwable) { hideProgress(); }

            @Override
            protected void success(UnpunctualStaff[] data) {
                hideProgress();
                UnpunctualStaffListAdapter adapter = new UnpunctualStaffListAdapter(LateComingStaffListActivity.this, data);
                recyclerView.setAdapter(adapter);
            }

            @Override
            protected void failure(Response response) { hideProgress(); }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
