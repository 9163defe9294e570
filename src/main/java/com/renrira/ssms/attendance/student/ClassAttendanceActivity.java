/*
 * Shows each class's attendance for one date, with totals across all classes for present, absent,
 * on-leave, unmarked and all students. On create it reads the user's class-attendance permissions
 * and the show-registration-number-first setting, then fetches today's data. Picking a date in the
 * dialog refetches for that date. Each successful fetch recomputes the totals and replaces the
 * list adapter, handing it the date, the permission flags and the setting. The last date fetched
 * is kept so a screen that returns here with a result can reload the same day.
 */
package com.renrira.ssms.attendance.student;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.staff.StaffAppSetting;
import com.renrira.ssms.attendance.student.adapters.ClassAttendanceAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.ClassAttendance;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.ClassAttendancePermission;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ClassAttendanceActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private TextView presentCount;
    private TextView absentCount;
    private TextView leaveCount;
    private TextView notMarkedCount;
    private TextView totalCount;

    private Calendar calendar;

    /**
     * These stay false unless the user's class-attendance permission sets them.
     */
    private boolean editable;
    private boolean sendSMS;
    private boolean sendNotification;

    /**
     * The date last requested, in yyyy-MM-dd form, reused to reload when a child screen returns
     * OK.
     */
    private String globalDate;

    private Date fromDate;

    /**
     * False unless the staff module settings exist and turn it on.
     */
    private boolean showRegFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_attendance);

        setupToolbar("Attendance", null, true);

        User user = Util.getUser(this);
        AppContextHelper.getUserPermissions(this, user)
                .ifPresent(userPermissions -> {
                    // The permissions are cast to the staff type, so this screen works only for a
                    // staff user.
                    StaffUserPermissions permissions = (StaffUserPermissions) userPermissions;
                    if (permissions.getClassAttendance() != null) {
                        ClassAttendancePermission attendancePermission = permissions.getClassAttendance();
                        if (attendancePermission != null) {
                            editable = attendancePermission.isCanTakeAttendance();
                            sendSMS = attendancePermission.isSmsEnable();
                            sendNotification = attendancePermission.isNotificationEnable();
                        }
                    }
                });

        StaffAppSetting setting = (StaffAppSetting) AppContextHelper.getModuleSettings(this, user.getRole());
        showRegFirst = setting != null
                && setting.getClassAttendanceSetting() != null
                && setting.getClassAttendanceSetting().isShow_reg_no_first();

        recyclerView = findViewById(R.id.list_rv);
        presentCount = findViewById(R.id.present_count);
        absentCount = findViewById(R.id.absent_count);
        leaveCount = findViewById(R.id.leave_count);
        notMarkedCount = findViewById(R.id.not_marked_count);
        totalCount = findViewById(R.id.total_count);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        var dateView = findViewById(R.id.date_view);
        TextView date = findViewById(R.id.date);

        // Shared with the picker: each pick updates it, so the next dialog opens on the last
        // chosen date.
        calendar = Calendar.getInstance();

        dateView.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                fromDate = calendar.getTime();
                // The label uses a weekday, day, month and year form, while the request below uses
                // yyyy-MM-dd.
                date.setText(Util.formatDate(fromDate, "EEE, dd MMM yyyy"));

                fetchData(Util.formatDate(fromDate, "yyyy-MM-dd"));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        });

        date.setText(Util.formatDate(calendar.getTime(), "EEE, dd MMM yyyy"));

        fetchData(Util.formatDate(calendar.getTime(), "yyyy-MM-dd"));
    }

    private void fetchData(String date) {
        globalDate = date;

        User user = Util.getUser(this);

        Call<ResponseBody> attendanceCall = ServiceLoader
                .createService(AppService.class)
                .attendance(
                        "mobile",
                        user.getToken(),
                        date
                );

        showProgress("Fetching Data");

        // Both failure paths only hide the progress indicator, so the previous list and totals
        // stay on screen.
        attendanceCall.enqueue(new CallbackHandler<>(this, true, JsonObject.class) {

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }

            @Override
            protected void success(JsonObject result) {
                hideProgress();

                NotificationHelper.updateNotificationStatus(ClassAttendanceActivity.this, "Attendance");

                // The response's "attendance" array is read back as JSON text and converted into
                // ClassAttendance objects.
                ClassAttendance[] classAttendances = Util.convert(result.get("attendance").getAsJsonArray().toString(), ClassAttendance[].class);

                // Totals are computed from the same array the adapter gets, so the header and the
                // list always match.
                countTotalAttendance(classAttendances);

                // A new adapter is built for each fetch, so it always carries the date it was
                // loaded for.
                recyclerView.setAdapter(
                        new ClassAttendanceAdapter(
                                ClassAttendanceActivity.this,
                                classAttendances,
                                date,
                                editable,
                                sendSMS,
                                sendNotification,
                                showRegFirst
                        )
                );
            }
        });
    }

    /**
     * Adds up the counts across classes. Each count arrives as a string and is parsed, so a
     * non-numeric value throws NumberFormatException. Example: a marked class of 40 with 30
     * present, 5 absent and 2 on leave adds 3 to not marked. An unmarked class of 35 adds all 35
     * there, and the total becomes 75.
     */
    private void countTotalAttendance(ClassAttendance[] classAttendances) {
        int present = 0;
        int absent = 0;
        int leave = 0;
        int notMarked = 0;
        int total = 0;

        for (ClassAttendance classAttendance : classAttendances) {
            if (classAttendance.isAttendance_taken()) {
                present += Integer.parseInt(classAttendance.getPresent_count());
                absent += Integer.parseInt(classAttendance.getAbsent_count());
                leave += Integer.parseInt(classAttendance.getLeave_count());

                int markedTotal = Integer.parseInt(classAttendance.getPresent_count())
                        + Integer.parseInt(classAttendance.getAbsent_count())
                        + Integer.parseInt(classAttendance.getLeave_count());

                int classTotal = Integer.parseInt(classAttendance.getStudent_count());

                // Students in a marked class who got none of the three statuses count as not
                // marked.
                notMarked += (classTotal - markedTotal);
            } else {
                // A class with no attendance taken counts every one of its students as not marked.
                notMarked += Integer.parseInt(classAttendance.getStudent_count());
            }

            total += Integer.parseInt(classAttendance.getStudent_count());
        }

        presentCount.setText(String.valueOf(present));
        absentCount.setText(String.valueOf(absent));
        leaveCount.setText(String.valueOf(leave));
        notMarkedCount.setText(String.valueOf(notMarked));
        totalCount.setText(String.valueOf(total));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with an OK result reloads the date last shown instead of resetting to
        // today.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            fetchData(globalDate);
        }
    }
}
