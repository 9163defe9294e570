/*
 * Shows one student's attendance on a month calendar, together with totals for the shown month and
 * for the session. The student comes from intent extras when a positive pk is passed, and from the
 * logged-in user otherwise. When the calendar reports a month change, the listener fetches that
 * month's records. updateAttendanceView then colors the dates, computes the month counts and
 * rebuilds attendanceStatus, which tapping a date reads to build its toast. The session totals are
 * fetched once from onCreate. The calendar's state is saved and restored through the
 * instance-state bundle under one fixed key.
 */
package com.renrira.ssms.student;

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
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.AnnualAttendance;
import com.renrira.ssms.model.Attendance;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class StudentAttendanceActivity extends BaseActivity {

    /**
     * Intent extra keys; the name, image and class extras are read only when KEY_STUDENT_PK holds
     * a value greater than 0.
     */
    public static final String KEY_STUDENT_PK = "student_pk";
    public static final String KEY_STUDENT_NAME = "student_name";
    public static final String KEY_STUDENT_IMAGE = "student_image";
    public static final String KEY_STUDENT_CLASS = "student_class";

    private TextView presentCountText;
    private TextView absentCountText;
    private TextView leaveCountText;

    private TextView totalPresentCountText;
    private TextView totalAbsentCountText;
    private TextView totalLeaveCountText;

    private CaldroidFragment caldroidFragment;
    /**
     * Sunday is the first column; it is passed only through the fresh arguments and is not
     * reapplied when state is restored.
     */
    private final int startDayOfWeek = CaldroidFragment.SUNDAY;
    private long studentPk;
    /**
     * Both branches of onCreate assign this, so the initial value is replaced before use.
     */
    private String studentName = "staff";
    private String studentImage;

    /**
     * Makes the notification status update run only once per activity instance, on the first
     * successful month load.
     */
    private boolean isNotificationUpdated;

    /**
     * Maps each record's date string to its record; null until the first successful month load.
     * onSelectDate looks dates up in yyyy-MM-dd form, so only keys in that form match.
     */
    private HashMap<String, Attendance> attendanceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendence);

        Intent intent = getIntent();
        String studentClass;
        // A missing extra yields -1, and a value of 0 or below also falls through to the logged-in
        // user's own details.
        if ((studentPk = intent.getLongExtra(KEY_STUDENT_PK, -1)) > 0) {
            studentName = intent.getStringExtra(KEY_STUDENT_NAME);
            studentImage = intent.getStringExtra(KEY_STUDENT_IMAGE);
            studentClass = intent.getStringExtra(KEY_STUDENT_CLASS);
        } else {
            User user = Util.getUser(this);
            studentPk = user.getPk();
            studentName = user.getName();
            studentImage = user.getPhoto();
            studentClass = user.getTitle();
        }

        setupToolbar(studentName, studentClass, true);

        // Setup calendar
        caldroidFragment = new CaldroidFragmentCompat();
        // On recreation, the saved calendar state is restored in place of fresh arguments; the key
        // must match the one in onSaveInstanceState.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based and the calendar arguments use 1 to 12, so March (2)
            // becomes 3.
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

        totalPresentCountText = findViewById(R.id.total_present_count_text);
        totalAbsentCountText = findViewById(R.id.total_absent_count_text);
        totalLeaveCountText = findViewById(R.id.total_leave_count_text);

        // No month request is made here; records are fetched only from onChangeMonth.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.attendance_calendar, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Formatted the same way as the keys of attendanceStatus so the lookup can match.
                String currentDate = Util.formatDate(date, "yyyy-MM-dd");
                Attendance attendance = null;
                if (attendanceStatus != null) {
                    attendance = attendanceStatus.get(currentDate);
                }
                String text = Util.formatDate(date, "dd MMM yyyy");
                // A date with no record, or with an empty status, shows only the date in the
                // toast.
                if (attendance != null && !TextUtils.isEmpty(attendance.getStatus())) {
                    text += ": " + attendance.getStatus();
                    if (attendance.getIn_time() != null && attendance.getIn_time().trim().length() != 0) {
                        text += "\nIn-Time: " + attendance.getIn_time();
                    }
                    if (attendance.getOut_time() != null && attendance.getOut_time().trim().length() != 0) {
                        text += "\nOut-Time: " + attendance.getOut_time();
                    }
                    if (!TextUtils.isEmpty(attendance.getRemarks())) {
                        text += "\r\n" + attendance.getRemarks();
                    }
                }

                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                // The day is set to 1 before the fields are computed, so a current day such as 31
                // cannot roll a shorter target month into the next one.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                String startDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");
                int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                calendar.set(Calendar.DAY_OF_MONTH, actualMaximum);
                String endDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");

                User user = Util.getUser(getBaseContext());
                AppService appService = ServiceLoader.createService(AppService.class);
                Call<ZResponse> apiCall = appService.allStudentAttendance("mobile", user.getToken(), studentPk, startDate, endDate);

                // Each month change opens the progress dialog, and each of the three callbacks
                // closes it.
                showProgress("Loading Data...");
                apiCall.enqueue(new CallbackHandlerImpl<Attendance[]>(StudentAttendanceActivity.this, true, true, Attendance[].class) {
                    @Override
                    protected void failure(Response<ZResponse> response) {
                        hideProgress();
                    }

                    @Override
                    protected void failure(Throwable throwable) {
                        hideProgress();
                    }

                    @Override
                    protected void success(Attendance[] data) {
                        hideProgress();
                        if (!isNotificationUpdated) {
                            isNotificationUpdated = true;
                            NotificationHelper.updateNotificationStatus(StudentAttendanceActivity.this, "Attendance");
                        }
                        if (data != null && data.length > 0) {
                            updateAttendanceView(data);
                        } else {
                            // For an empty month, the colors of every date in the previous map are
                            // cleared so they do not remain on screen. Passing an empty array then
                            // resets the counts to 0 and replaces attendanceStatus with an empty
                            // map.
                            if (attendanceStatus != null) {
                                List<Date> shownDates = new ArrayList<>();
                                for (String shownDate : attendanceStatus.keySet()) {
                                    shownDates.add(Util.convertToDate(shownDate));
                                }
                                caldroidFragment.clearBackgroundDrawableForDates(shownDates);
                                caldroidFragment.clearTextColorForDates(shownDates);
                            }
                            updateAttendanceView(new Attendance[0]);
                            Toast.makeText(getApplicationContext(), "Attendance for this month is not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }

            @Override
            public void onCaldroidViewCreated() {

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };

        caldroidFragment.setCaldroidListener(listener);

        // Session totals do not depend on the shown month, so they are requested once per
        // onCreate.
        getAnnualAttendance();
    }

    private void getAnnualAttendance() {

        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> apiCall = appService.studentSessionAttendance("mobile", user.getToken(), studentPk);

        showProgress("Loading Data...");
        apiCall.enqueue(new CallbackHandlerImpl<AnnualAttendance>(StudentAttendanceActivity.this, true, true, AnnualAttendance.class) {
            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void failure(Throwable throwable) {
                hideProgress();
            }

            @Override
            protected void success(AnnualAttendance data) {
                hideProgress();
                // Shown as the server's numbers; nothing here adds them up from the month data.
                totalPresentCountText.setText(String.valueOf(data.getPresent_count()));
                totalAbsentCountText.setText(String.valueOf(data.getAbsent_count()));
                totalLeaveCountText.setText(String.valueOf(data.getLeave_count()));
            }
        });
    }

    /**
     * Builds a background and a text color for each date, plus the month counts. Half-day statuses
     * count 0.5 present and 0.5 absent, so 10 Present days and 1 First Half Present give 10.5
     * present and 0.5 absent. Holidays are colored but not counted. Any other status gets no color
     * and no count, though it still goes into attendanceStatus.
     */
    private void updateAttendanceView(Attendance[] attendances) {
        ColorDrawable other_holiday_color = new ColorDrawable(getResources().getColor(R.color.other_holiday_color));
        ColorDrawable weekend_holiday = new ColorDrawable(getResources().getColor(R.color.weekend_holiday));
        ColorDrawable presentColorDrawable = new ColorDrawable(getResources().getColor(R.color.present));
        ColorDrawable absentColorDrawable = new ColorDrawable(getResources().getColor(R.color.absent));
        ColorDrawable leaveColorDrawable = new ColorDrawable(getResources().getColor(R.color.leave));
        // Diagonal split drawables for half days: First Half Present uses the present/absent one
        // and Second Half Present uses the absent/present one.
        Drawable absentOrPresent = AppCompatResources.getDrawable(this, R.drawable.diagonal_color_absent_present);
        Drawable presentOrAbsent = AppCompatResources.getDrawable(this, R.drawable.diagonal_color_present_absent);

        Map<Date, Drawable> backgroundDrawables = new HashMap<>();
        Map<Date, Integer> textColors = new HashMap<>();

        // Replaced on every call, so it holds only the month just loaded.
        attendanceStatus = new HashMap<>();
        double present_count = 0;
        double leave_count = 0;
        double absent_count = 0;
        for (Attendance attendance : attendances) {
            // Every record is stored whatever its status; if two records share a date string, the
            // later one wins.
            attendanceStatus.put(attendance.getDate(), attendance);
            if ("Present".equalsIgnoreCase(attendance.getStatus())) {
                present_count++;
                Date date = Util.convertToDate(attendance.getDate());
                backgroundDrawables.put(date, presentColorDrawable);
                textColors.put(date, R.color.white);
            } else if ("Absent".equalsIgnoreCase(attendance.getStatus())) {
                Date date = Util.convertToDate(attendance.getDate());
                backgroundDrawables.put(date, absentColorDrawable);
                textColors.put(date, R.color.white);
                absent_count++;
            } else if ("Leave".equalsIgnoreCase(attendance.getStatus())) {
                Date date = Util.convertToDate(attendance.getDate());
                backgroundDrawables.put(date, leaveColorDrawable);
                textColors.put(date, R.color.white);
                leave_count++;
            } else if ("Holiday".equalsIgnoreCase(attendance.getStatus())) {
                Date date = Util.convertToDate(attendance.getDate());
                // Only holidays marked "Event" get the event color; any other holiday_status,
                // including null, gets the weekend color.
                if (attendance.getHoliday_status() != null && attendance.getHoliday_status().equalsIgnoreCase("Event")) {
                    backgroundDrawables.put(date, other_holiday_color);
                } else {
                    backgroundDrawables.put(date, weekend_holiday);
                }
                textColors.put(date, R.color.white);
            } else if ("First Half Present".equalsIgnoreCase(attendance.getStatus())) {
                present_count += 0.5;
                Date date = Util.convertToDate(attendance.getDate());
                backgroundDrawables.put(date, presentOrAbsent);
                textColors.put(date, R.color.white);
                absent_count += 0.5;
            } else if ("Second Half Present".equalsIgnoreCase(attendance.getStatus())) {
                present_count += 0.5;
                Date date = Util.convertToDate(attendance.getDate());
                backgroundDrawables.put(date, absentOrPresent);
                textColors.put(date, R.color.white);
                absent_count += 0.5;
            }
        }

        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
        // "#.#" prints at most one decimal and drops a trailing zero, so 10.0 shows as "10" and
        // 10.5 as "10.5". The separator follows the default locale.
        decimalFormat.applyPattern("#.#");
        String formatted_present_count = decimalFormat.format(present_count);
        String formatted_absent_count = decimalFormat.format(absent_count);
        String formatted_leave_count = decimalFormat.format(leave_count);

        presentCountText.setText(formatted_present_count);
        absentCountText.setText(formatted_absent_count);
        leaveCountText.setText(formatted_leave_count);

        caldroidFragment.setBackgroundDrawableForDates(backgroundDrawables);
        caldroidFragment.setTextColorForDates(textColors);
        // Redraws the calendar so that the new color maps take effect.
        caldroidFragment.refreshView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            // Saved under the same key that onCreate restores from.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    @Override
    protected void setupToolbar(String title, String subtitle, boolean isUpNavigationEnable) {
        super.setupToolbar(title, subtitle, isUpNavigationEnable);
        ImageView imageView = toolbar.findViewById(R.id.user_image);

        if (!TextUtils.isEmpty(studentImage)) {
            RequestBuilder<Drawable> builder = glideLoadImage(studentImage);
            builder.into(imageView);

            imageView.setOnClickListener(v -> {

                Dialog imageDialog = new Dialog(this);
                ImageView imageView1 = new ImageView(this);
                imageView1.setOnClickListener(v1 -> {
                    Intent intent = new Intent(this, ProfilePictureActivity.class);
                    intent.putExtra("image", studentImage);
                    intent.putExtra("imageInfo", studentName);
                    startActivity(intent);
                    imageDialog.dismiss();
                });
                imageView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                glideLoadImage(studentImage).into(imageView1);
                imageDialog.setContentView(imageView1);
                imageDialog.show();
            });

        }
    }

    private RequestBuilder<Drawable> glideLoadImage(String path) {
        // Loads through the application context with a default student placeholder, center-cropped
        // and sized to 500 by 700 pixels.
        return Glide.with(this.getApplicationContext()).load(path).placeholder(R.drawable.default_student).centerCrop().override(500, 700);
    }
}
