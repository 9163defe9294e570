/*
 * Shows one staff member's attendance on a month calendar, with totals of present, absent and
 * leave days. onCreate reads the staff id, name, photo and department from the intent and builds
 * the Caldroid calendar, either from saved state or opening on the current month. Each
 * onChangeMonth call requests that month's records with allStaffAttendance. updateAttendanceView
 * then colours each date, recounts the totals and rebuilds attendanceStatus, which onSelectDate
 * reads to show a toast with the tapped day's details. The toolbar shows the staff photo, which
 * opens in a dialog and from there in ProfilePictureActivity.
 */
package com.renrira.ssms.attendance.staff;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.renrira.ssms.fragments.CaldroidFragmentCompat;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Attendance;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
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

public class StaffAttendanceActivity extends BaseActivity {

    private long staffPk;
    private String staffName = "staff";
    private String staffDep  = "";
    private String staffImage; // profile
    private TextView presentCountText;
    private TextView absentCountText;
    private TextView leaveCountText;
    private CaldroidFragment caldroidFragment;
    private final boolean sixWeekInCalendar = true;
    /**
     * Records keyed by their date string. This stays null until the first successful load, which
     * is why onSelectDate checks for null. Lookups use "yyyy-MM-dd", so they match only server
     * dates in that form.
     */
    private HashMap<String, Attendance> attendanceStatus;
    /**
     * Ensures the notification status is updated only once per screen instance, on the first month
     * that returns records.
     */
    private boolean isNotificationUpdated;
    private final int startDayOfWeek = CaldroidFragment.SUNDAY;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendence);
        staffName = getIntent().getStringExtra("staff_name");
        // Falls back to -1 when the extra is missing.
        staffPk = getIntent().getLongExtra("staffPk", -1);
        staffImage = getIntent().getStringExtra("staff_image");
        staffDep = getIntent().getStringExtra("staff_dep");
        setupToolbar(staffName, staffDep, true);
        caldroidFragment = new CaldroidFragmentCompat();

        // After recreation the calendar state saved in onSaveInstanceState is restored under the
        // same key; otherwise the calendar opens on today's month.
        if(savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,"CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0 while Caldroid counts from 1, so March (2) is passed as
            // 3.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, startDayOfWeek);
            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.AttendanceCalendar);
            caldroidFragment.setArguments(args);
        }
        presentCountText = findViewById(R.id.present_count_text);
        absentCountText = findViewById(R.id.absent_count_text);
        leaveCountText = findViewById(R.id.leave_count_text);

        // replace rather than add keeps a single calendar in the container when the activity is
        // recreated.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.attendance_calendar, caldroidFragment);
        t.commit();

        CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // The key format must match the date strings stored in attendanceStatus by
                // updateAttendanceView.
                String currentDate = Util.formatDate(date, "yyyy-MM-dd");
                Attendance attendance = attendanceStatus != null ? attendanceStatus.get(currentDate) : null;
                String status = Util.formatDate(date, "dd MMM yyyy");
                // A day with no record, or with an empty status, shows only the formatted date,
                // for example "05 Mar 2024". Otherwise the status is appended, followed by in
                // time, out time and leave type lines for each that is non-blank.
                if(attendance != null && attendance.getStatus() != null && attendance.getStatus().length() > 0){
                    status += ": " + attendance.getStatus();
                    // check in time check out time
                    if (attendance.getIn_time() != null && attendance.getIn_time().trim().length() != 0)
                        status += "\nIn Time: " + attendance.getIn_time();
                    if (attendance.getOut_time() != null && attendance.getOut_time().trim().length() != 0)
                        status += "\nOut Time: " + attendance.getOut_time();
                    if (attendance.getLeave_type_name() != null && !attendance.getLeave_type_name().isEmpty())
                        status += "\nLeave Type: " + attendance.getLeave_type_name();
                }
                Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                // Works out the month's first and last day for the request. The 1-based Caldroid
                // month becomes 0-based, and the last day comes from getActualMaximum, so February
                // 2024 gives 2024-02-01 to 2024-02-29.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month - 1);
                cal.set(Calendar.DAY_OF_MONTH, 1 );
                String firstDateOfMonth = Util.formatDate(cal.getTime(), "yyyy-MM-dd");
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                String lastDateOfMonth = Util.formatDate(cal.getTime(), "yyyy-MM-dd");

                User user = Util.getUser(getBaseContext());
                AppService appService = ServiceLoader.createService(AppService.class);
                Call<ResponseBody> allStaffAttendanceCall = appService.allStaffAttendance("mobile", user.getToken(), staffPk, firstDateOfMonth, lastDateOfMonth);
                showProgress("Loading Data...");
                allStaffAttendanceCall.enqueue(new CallbackHandler<Attendance[]>(StaffAttendanceActivity.this, true, Attendance[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        hideProgress();
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        hideProgress();
                    }

                    @Override
                    protected void success(Attendance[] result) {
                        hideProgress();
                        // An empty month still goes through updateAttendanceView with an empty
                        // array. This clears the previous month's colours, zeroes the counts and
                        // empties attendanceStatus, so stale taps show only dates.
                        if(result != null && result.length > 0){
                            if(!isNotificationUpdated){
                                isNotificationUpdated = true;
                                NotificationHelper.updateNotificationStatus(StaffAttendanceActivity.this,"StaffAttendanceUpdate");
                            }
                            updateAttendanceView(result);
                        } else {
                            updateAttendanceView(new Attendance[0]);
                            Toast.makeText(getApplicationContext(), "Attendance for this month is not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };
        caldroidFragment.setCaldroidListener(listener);
    }

    /**
     * Rebuilds every view of the month from scratch. Each record is stored in attendanceStatus
     * whatever its status, but only recognised statuses get a colour. Statuses are matched
     * ignoring case. Full-day Present, Absent and Leave add 1 to their counter, and half-day
     * statuses add 0.5 to present and 0.5 to absent or leave. Holidays are coloured but not
     * counted, so "First Half Leave" plus two "Present" days give present 2.5 and leave 0.5.
     */
    private void updateAttendanceView(Attendance[] attendanceList){
        ColorDrawable holidayOtherColor = new ColorDrawable(getResources().getColor(R.color.other_holiday_color));
        ColorDrawable holidayWeekendColor = new ColorDrawable(getResources().getColor(R.color.weekend_holiday));
        ColorDrawable presentColor = new ColorDrawable(getResources().getColor(R.color.present));
        ColorDrawable absentColor = new ColorDrawable(getResources().getColor(R.color.absent));
        ColorDrawable leaveColor = new ColorDrawable(getResources().getColor(R.color.leave));

        Drawable absent_present_color = AppCompatResources.getDrawable(this, R.drawable.diagonal_color_absent_present);
        Drawable present_absent_color = AppCompatResources.getDrawable(this, R.drawable.diagonal_color_present_absent);
        Drawable leave_present_color = AppCompatResources.getDrawable(this, R.drawable.diagonal_color_leave_present);
        Drawable present_leave_color = AppCompatResources.getDrawable(this, R.drawable.diagonal_color_present_leave);

        // Maps are keyed by Date parsed from the record's date string, which is what the calendar
        // uses to place colours.
        Map<Date, Drawable> currentAttendanceStatus = new HashMap<Date, Drawable>();
        Map<Date, Integer> currentTextColor = new HashMap<Date, Integer>();
        double presentCounter = 0;
        double absentCounter = 0;
        double leaveCounter = 0;
        attendanceStatus = new HashMap<String, Attendance>();
        for(Attendance attendance : attendanceList){
            attendanceStatus.put(attendance.getDate(), attendance);
            if("Present".equalsIgnoreCase(attendance.getStatus())){
                Date defaultDate = Util.convertToDate(attendance.getDate());
                currentAttendanceStatus.put(defaultDate, presentColor);
                currentTextColor.put(defaultDate, R.color.list_green_on_color);
                presentCounter++;
            } else if("Absent".equalsIgnoreCase(attendance.getStatus())) {
                Date defaultDate = Util.convertToDate(attendance.getDate());
                currentAttendanceStatus.put(defaultDate, absentColor);
                currentTextColor.put(defaultDate, R.color.list_red_on_color);
                absentCounter++;
            } else if("Leave".equalsIgnoreCase(attendance.getStatus())){
                Date defaultDate = Util.convertToDate(attendance.getDate());
                currentAttendanceStatus.put(defaultDate, leaveColor);
                currentTextColor.put(defaultDate, R.color.list_lime_on_color);
                leaveCounter++;
            } else if("Holiday".equalsIgnoreCase(attendance.getStatus())){
                Date defaultDate = Util.convertToDate(attendance.getDate());
                // Holidays whose holiday_status is "Event" get the other-holiday colour; any other
                // or null value gets the weekend colour.
                currentAttendanceStatus.put(defaultDate, attendance.getHoliday_status() != null && attendance.getHoliday_status().equalsIgnoreCase("Event") ? holidayOtherColor : holidayWeekendColor);
                currentTextColor.put(defaultDate, R.color.white);

            } else if ("First Half Absent".equalsIgnoreCase(attendance.getStatus())){
                Date defaultDate = Util.convertToDate(attendance.getDate());
                currentAttendanceStatus.put(defaultDate, absent_present_color);
                currentTextColor.put(defaultDate, R.color.white);
                presentCounter += 0.5;
                absentCounter += 0.5;
            } else if ("Second Half Absent".equalsIgnoreCase(attendance.getStatus())){
                Date defaultDate = Util.convertToDate(attendance.getDate());
                currentAttendanceStatus.put(defaultDate, present_absent_color);
                currentTextColor.put(defaultDate, R.color.white);
                presentCounter += 0.5;
                absentCounter += 0.5;
            } else if ("First Half Leave".equalsIgnoreCase(attendance.getStatus())){
                Date defaultDate = Util.convertToDate(attendance.getDate());
                currentAttendanceStatus.put(defaultDate, leave_present_color);
                currentTextColor.put(defaultDate, R.color.white);
                presentCounter += 0.5;
                leaveCounter += 0.5;
            } else if ("Second Half Leave".equalsIgnoreCase(attendance.getStatus())){
                Date defaultDate = Util.convertToDate(attendance.getDate());
                currentAttendanceStatus.put(defaultDate, present_leave_color);
                currentTextColor.put(defaultDate, R.color.white);
                presentCounter += 0.5;
                leaveCounter += 0.5;
            }
        }
        // The "#.#" pattern shows at most one decimal and drops a trailing zero, so 3.0 shows as
        // "3" and 2.5 as "2.5", using the default locale's separators.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        df.applyPattern("#.#");
        presentCountText.setText(df.format(presentCounter));
        absentCountText.setText(df.format(absentCounter));
        leaveCountText.setText(df.format(leaveCounter));

        // The new colour maps are handed to the calendar, and refreshView redraws it so they
        // appear.
        caldroidFragment.setBackgroundDrawableForDates(currentAttendanceStatus);
        caldroidFragment.setTextColorForDates(currentTextColor);
        caldroidFragment.refreshView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate restores from.
        if(caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState,"CALDROID_SAVED_STATE");
        }
    }

    @Override
    protected void setupToolbar(String title, String subTitle, boolean hasBackButton) {
        super.setupToolbar(title, subTitle, hasBackButton);
        ImageView userImageView = toolbar.findViewById(R.id.user_image);
        if(!TextUtils.isEmpty(staffImage)){
            glideLoadImage(staffImage).into(userImageView);
            // Tapping the toolbar photo shows it larger in a dialog. Tapping that image opens
            // ProfilePictureActivity with the photo and name, and closes the dialog.
            userImageView.setOnClickListener(v -> {
                Dialog dialog = new Dialog(StaffAttendanceActivity.this);
                ImageView imageView = new ImageView(StaffAttendanceActivity.this);
                imageView.setOnClickListener(v1 -> {
                    Intent intent = new Intent(StaffAttendanceActivity.this, ProfilePictureActivity.class);
                    intent.putExtra("image", staffImage);
                    intent.putExtra("imageInfo", staffName);
                    startActivity(intent);
                    dialog.dismiss();
                });
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                glideLoadImage(staffImage).into(imageView);
                dialog.setContentView(imageView);
                dialog.show();
            });
        }
    }

    /**
     * The Glide request shared by the toolbar and the dialog. It shows the default picture until
     * loading finishes and crops the image centred to 500 by 700 pixels, using the application
     * context.
     */
    private RequestBuilder<Drawable> glideLoadImage(String image){
        return Glide.with(getApplicationContext()).load(image).placeholder(R.drawable.default_student).centerCrop().override(500, 700);
    }
}
