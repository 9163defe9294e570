/*
 * Shows the signed-in user's attendance on a month calendar. Each time the displayed month
 * changes, it asks AppService.staffAttendance for that month's records, then colours each day and
 * totals the present, absent and leave days. The fetched records are kept in attendanceStatus,
 * keyed by date string, so tapping a day can show its status, in and out times and leave type in a
 * toast. The calendar fragment's state is saved under one bundle key and restored from it on
 * recreation, and in that case the start-month arguments are not set again.
 */
package com.renrira.ssms.attendance;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentTransaction;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.renrira.ssms.fragments.CaldroidFragmentCompat;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Attendance;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AttendanceActivity extends BaseActivity {

    /**
     * Created anew in every onCreate and used later by updateAttendanceView and
     * onSaveInstanceState, so those depend on onCreate having run first.
     */
    private CaldroidFragment caldroidFragment;
    private final boolean sixWeekInCalendar = true;
    private final int startDayOfWeek = CaldroidFragment.SUNDAY;
    private TextView presentCountText;
    private TextView absentCountText;
    private TextView leaveCountText;

    /**
     * Null until the first month's data arrives; each load replaces the whole map, so it holds
     * only the most recently fetched month.
     */
    private HashMap<String, Attendance> attendanceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence);
        setupToolbar("My Attendance",null,true);

        caldroidFragment = new CaldroidFragmentCompat();
        // On recreation the saved calendar state, including the month being shown, is restored
        // instead of starting at the current month.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Caldroid months run 1 to 12 while Calendar.MONTH runs 0 to 11, hence the +1; for
            // example Calendar's 0 becomes month 1.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            // Keeps a fixed six-row grid for every month, whatever its number of weeks.
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, sixWeekInCalendar);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, startDayOfWeek);
            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.AttendanceCalendar);
            caldroidFragment.setArguments(args);
        }

        presentCountText = (TextView) findViewById(R.id.present_count_text);
        absentCountText = (TextView) findViewById(R.id.absent_count_text);
        leaveCountText = (TextView) findViewById(R.id.leave_count_text);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.attendance_calendar, caldroidFragment);
        t.commit();

        CaldroidListener listener  =  new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // The key must match the date strings the server sends, because attendanceStatus
                // is keyed by dataItem.getDate() unchanged; a tap before any data has loaded, or
                // on a day without a record, shows only the formatted date.
                String status_date = Util.formatDate(date, "yyyy-MM-dd");
                Attendance attendance = null;
                if (attendanceStatus != null) {
                    attendance = attendanceStatus.get(status_date);
                }
                String message = Util.formatDate(date, "dd MMM yyyy");
                if (attendance != null) {
                    // The time and leave-type lines are added only when a non-empty status is
                    // present, and each null or empty field is left out.
                    if (attendance.getStatus() != null && attendance.getStatus().length() > 0) {
                        message += ": "+attendance.getStatus();
                        if (attendance.getIn_time() != null && !attendance.getIn_time().equals("")) { message += "\nIn-Time: " + attendance.getIn_time(); }
                        if (attendance.getOut_time() != null && !attendance.getOut_time().equals("")) { message += "\nOut-Time: " + attendance.getOut_time(); }
                        if (attendance.getLeave_type_name()!=null && !attendance.getLeave_type_name().isEmpty()){ message += "\nLeave Type: " + attendance.getLeave_type_name(); }
                    }
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR,year);
                // Converts the 1-based Caldroid month back to Calendar's 0-based month and pins
                // the day to 1 to get the month's first date; for month 4 this sets MONTH to 3,
                // which is April, and yields the first of April.
                calendar.set(Calendar.MONTH,month-1);
                calendar.set(Calendar.DATE,1);
                String fromDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");

                // getActualMaximum gives the real last day, so April ends on the 30th and February
                // on the 28th or 29th, depending on the year.
                calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
                String toDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");

                User user = Util.getUser(getBaseContext());
                AppService appService = ServiceLoader.createService(AppService.class);
                Call<ResponseBody> call = appService.staffAttendance("mobile",user.getToken(), fromDate, toDate);
                // Every callback path hides this progress indicator again, so it does not stay up
                // after a success or after either kind of failure.
                showProgress("Loading Data...");
                call.enqueue(new CallbackHandler<Attendance[]>(AttendanceActivity.this, true, Attendance[].class) {
                    @Override
                    protected void failure(Throwable throwable) {
                        hideProgress();
                    }

                    @Override
                    protected void success(Attendance[] data) {
                        hideProgress();
                        // updateAttendanceView rebuilds the colours and totals from this array
                        // alone.
                        updateAttendanceView(data);
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        hideProgress();
                    }
                });
            }

            @Override
            public void onLongClickDate(Date date, View view) { }

            @Override
            public void onCaldroidViewCreated() { }
        };
        caldroidFragment.setCaldroidListener(listener);
    }

    /**
     * Rebuilds the day colours, the text colours and the three totals from one month's records,
     * then pushes the maps into the calendar and redraws it. Statuses are matched ignoring case.
     * Half-day statuses add 0.5 to present and 0.5 to absent or leave; holidays are coloured but
     * not counted; any other status is kept for the toast but gets no colour. A later record for
     * the same date overwrites the earlier one in every map.
     */
    private void updateAttendanceView(Attendance[] data){
        Double present = 0.0;
        Double absent = 0.0;
        Double leave = 0.0;

        ColorDrawable grayColorDrawable = new ColorDrawable(getResources().getColor(R.color.other_holiday_color));
        ColorDrawable orangeColorDrawable = new ColorDrawable(getResources().getColor(R.color.weekend_holiday));
        ColorDrawable greenColorDrawable = new ColorDrawable(getResources().getColor(R.color.present));
        ColorDrawable redColorDrawable = new ColorDrawable(getResources().getColor(R.color.absent));
        ColorDrawable blueColorDrawable = new ColorDrawable(getResources().getColor(R.color.leave));

        // Diagonal two-colour backgrounds for half days; the name order tells which half is which,
        // e.g. absent-present for a first-half absence.
        Drawable absentPresentDrawable = AppCompatResources.getDrawable(this, R.drawable.diagonal_color_absent_present);
        Drawable presentAbsentDrawable = AppCompatResources.getDrawable(this, R.drawable.diagonal_color_present_absent);
        Drawable leavePresentDrawable = AppCompatResources.getDrawable(this, R.drawable.diagonal_color_leave_present);
        Drawable presentLeaveDrawable = AppCompatResources.getDrawable(this, R.drawable.diagonal_color_present_leave);

        Map<Date, Drawable> backgroundForDateMap = new HashMap<>();
        Map<Date, Integer> textColorForDateMap = new HashMap<>();

        // A fresh map each time, so records from a previously viewed month are dropped.
        attendanceStatus = new HashMap<>();

        for (Attendance dataItem : data){
            attendanceStatus.put(dataItem.getDate(), dataItem);
            if("Present".equalsIgnoreCase(dataItem.getStatus())) {
                Date date = Util.convertToDate(dataItem.getDate());
                backgroundForDateMap.put(date, greenColorDrawable);
                textColorForDateMap.put(date, R.color.white);
                present++;
            }else if("Absent".equalsIgnoreCase(dataItem.getStatus())){
                Date date = Util.convertToDate(dataItem.getDate());
                backgroundForDateMap.put(date, redColorDrawable);
                textColorForDateMap.put(date, R.color.white);
                absent++;
            }else if("Leave".equalsIgnoreCase(dataItem.getStatus())){
                Date date = Util.convertToDate(dataItem.getDate());
                backgroundForDateMap.put(date, blueColorDrawable);
                textColorForDateMap.put(date, R.color.white);
                leave++;
            }else if("Holiday".equalsIgnoreCase(dataItem.getStatus())){
                Date date = Util.convertToDate(dataItem.getDate());
                ColorDrawable holidayColor = orangeColorDrawable;
                // Holidays default to orange; only a holiday_status of "Event", ignoring case,
                // turns the day gray.
                if(dataItem.getHoliday_status()!=null && dataItem.getHoliday_status().equalsIgnoreCase("Event")) holidayColor = grayColorDrawable;
                backgroundForDateMap.put(date, holidayColor);
                textColorForDateMap.put(date, R.color.white);
            }else if ("First Half Absent".equalsIgnoreCase(dataItem.getStatus())){
                Date date = Util.convertToDate(dataItem.getDate());
                backgroundForDateMap.put(date, absentPresentDrawable);
                textColorForDateMap.put(date, R.color.white);
                // Example: one First Half Absent day plus one Present day gives present 1.5 and
                // absent 0.5.
                absent += 0.5;
                present += 0.5;
            } else if ("Second Half Absent".equalsIgnoreCase(dataItem.getStatus())){
                Date date = Util.convertToDate(dataItem.getDate());
                backgroundForDateMap.put(date, presentAbsentDrawable);
                textColorForDateMap.put(date, R.color.white);
                absent += 0.5;
                present += 0.5;
            } else if ("First Half Leave".equalsIgnoreCase(dataItem.getStatus())){
                Date date = Util.convertToDate(dataItem.getDate());
                backgroundForDateMap.put(date, leavePresentDrawable);
                textColorForDateMap.put(date, R.color.white);
                leave += 0.5;
                present += 0.5;
            } else if ("Second Half Leave".equalsIgnoreCase(dataItem.getStatus())){
                Date date = Util.convertToDate(dataItem.getDate());
                backgroundForDateMap.put(date, presentLeaveDrawable);
                textColorForDateMap.put(date, R.color.white);
                leave += 0.5;
                present += 0.5;
            }
        }

        DecimalFormat decimalFormat = (DecimalFormat)DecimalFormat.getInstance();
        // The pattern "#.#" drops a trailing zero and keeps at most one decimal, so 3.0 shows as
        // "3" and 2.5 as "2.5"; the decimal separator follows the default locale.
        decimalFormat.applyPattern("#.#");
        presentCountText.setText(decimalFormat.format(present));
        absentCountText.setText(decimalFormat.format(absent));
        leaveCountText.setText(decimalFormat.format(leave));

        caldroidFragment.setBackgroundDrawableForDates(backgroundForDateMap);
        caldroidFragment.setTextColorForDates(textColorForDateMap);
        // Without refreshView the new background and text-colour maps would not appear on the grid
        // that is already drawn.
        caldroidFragment.refreshView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key must match the one onCreate restores from, or the shown month is lost on
        // recreation.
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
