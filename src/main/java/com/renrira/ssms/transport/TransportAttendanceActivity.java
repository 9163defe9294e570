/*
 * Shows per-route student transport attendance for one date, chosen with a date picker and
 * defaulting to today. fetchData sends that date as yyyy-MM-dd with the user's token through
 * AppService. On success it fills the three totals and sets a fresh TransportRouteListAdapter on
 * the list. Choosing a date updates calendar and globalDate, then refetches. startPickDropActivity
 * opens PickDropTransportAttendanceActivity for the same date with request code 1, and a RESULT_OK
 * return triggers another fetch so the counts catch up.
 */
package com.renrira.ssms.transport;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.TransportAttendance;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.transport.adapters.TransportRouteListAdapter;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class TransportAttendanceActivity extends BaseActivity {

    /**
     * calendar keeps the chosen day between picks, and onDateSet only changes its year, month and
     * day, so the time of day from creation stays.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * globalDate is the date sent to the server and to the pick/drop screen; like calendar, it
     * starts at the current time.
     */
    private Date globalDate = new Date();
    private TextView dateDisplay;
    private RecyclerView recyclerView;
    private TextView totalPickedStudents;
    private TextView totalDroppedStudents;
    private TextView totalStudents;

    private DatePickerDialog.OnDateSetListener onDateSetListener
            = this::onDateSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_attendance);
        setupToolbar("Transport Attendance", null, true);

        recyclerView = (RecyclerView) findViewById(R.id.transport_route_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        totalStudents = (TextView) findViewById(R.id.total_students);
        totalPickedStudents = (TextView) findViewById(R.id.total_picked);
        totalDroppedStudents = (TextView) findViewById(R.id.total_dropped);

        View dateView = findViewById(R.id.date_view);
        dateDisplay = (TextView) findViewById(R.id.date);

        // The dialog is built once here, from the calendar fields as they are at creation.
        DatePickerDialog dialog = new DatePickerDialog(this, onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateView.setOnClickListener(v -> dialog.show());

        // The header and the first fetch both start from today because calendar and globalDate
        // begin at the current time.
        dateDisplay.setText(Util.formatDate(calendar.getTime(), "EEE, dd MMM yyyy"));
        fetchData();
    }

    private void fetchData() {
        AppService appService = ServiceLoader.createService(AppService.class);
        User user = Util.getUser(this);
        // A null token is passed when no user is stored.
        Call<ZResponse> call = appService.studentTransportAttendance("mobile",
                user != null ? user.getToken() : null,
                Util.formatDate(globalDate, "yyyy-MM-dd"));

        // Every callback path below turns the progress indicator off again.
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<TransportAttendance>(this, true, true,
                TransportAttendance.class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(TransportAttendance transportAttendance) {
                showProgress(false);
                updateStudentCountView(transportAttendance);
                // A new adapter per fetch replaces the whole list, with Arrays.asList wrapping the
                // route array.
                TransportRouteListAdapter transportRouteListAdapter = new TransportRouteListAdapter(TransportAttendanceActivity.this,
                        Arrays.asList(transportAttendance.getRouteAttendance()));
                recyclerView.setAdapter(transportRouteListAdapter);
            }
        });
    }


    public void startPickDropActivity(long pk, boolean isPickUp, String title) {
        Intent intent = new Intent(this, PickDropTransportAttendanceActivity.class);
        // The date is formatted exactly as in fetchData, so the child screen works on the day
        // being shown.
        intent.putExtra("date", Util.formatDate(globalDate, "yyyy-MM-dd"));
        intent.putExtra("pk", pk);
        intent.putExtra("isPickUp", isPickUp);
        intent.putExtra("title", title);
        // Request code 1 must match the check in onActivityResult for the refresh to happen.
        startActivityForResult(intent, 1);
    }

    private void updateStudentCountView(TransportAttendance transportAttendance) {
        String total = String.valueOf(transportAttendance.getTotalStudents());
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("Total Students: ");
        stringBuilder.append(total);

        // Offset 16 is the length of "Total Students: ", so both spans cover only the number; e.g.
        // a total of 42 styles characters 16 to 18 bold at 14dp.
        stringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 16,
                stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 16, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalStudents.setText(stringBuilder);

        /*picked*/
        String pickedTotal = String.format("%s%s%s", String.valueOf(transportAttendance.getNoOfStudentsPicked()),
                "・", String.valueOf(transportAttendance.getTotalStudents()-transportAttendance.getNoOfStudentsPicked()));
        SpannableStringBuilder pickedTotalText = new SpannableStringBuilder(pickedTotal);
        totalPickedStudents.setText(pickedTotalText);

        /*dropped*/
        String droppedTotal = String.format("%s%s%s", String.valueOf(transportAttendance.getNoOfStudentsDropped()),
                "・", transportAttendance.getTotalStudents()-transportAttendance.getNoOfStudentsDropped());
        SpannableStringBuilder droppedTotalText = new SpannableStringBuilder(droppedTotal);
        totalDroppedStudents.setText(droppedTotalText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK refetches, so a cancelled child screen leaves the current
        // counts.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            fetchData();
        }
    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        // DatePicker months are zero-based like Calendar.MONTH, so the value passes through
        // unchanged.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // globalDate is set before fetchData so that the request and the header both use the newly
        // picked day.
        globalDate = calendar.getTime();
        dateDisplay.setText(Util.formatDate(globalDate, "EEE, dd MMM yyyy"));

        fetchData();
    }
}
