/*
 * Shows a summary of a section's marked attendance and uploads it. onCreate takes the
 * SectionAttendance, the date, the name lists and the flags from the intent and fills the summary
 * views. It then sets default SMS and notification types through the public setSMSSetting and
 * setNotificationSetting, which write into the model and update their labels. The submit button
 * serializes the model, removes each student's "image" field and posts the result with the user
 * token. On success it returns RESULT_OK, which SectionAttendanceActivity passes on before it
 * closes.
 */
package com.renrira.ssms.attendance.student;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.dialog.DialogStudentAttendanceNotificationSetting;
import com.renrira.ssms.attendance.student.dialog.DialogStudentAttendanceSMSSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.SectionAttendance;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class SectionAttendanceSubmitActivity extends BaseActivity {

    /**
     * Labels for the current notification and SMS choice, written by setNotificationSetting and
     * setSMSSetting; they must be found before either setter first runs.
     */
    private TextView notification, sms;

    /**
     * Each dialog is created on the first tap of its settings row and reused after that.
     */
    private DialogStudentAttendanceNotificationSetting notificationSetting;

    private DialogStudentAttendanceSMSSetting smsSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_attendance_submit);
        setupToolbar("Submit Attendance", null, true);

        TextView presentCount = findViewById(R.id.present_count);
        TextView absentCount = findViewById(R.id.absent_count);
        TextView leaveCount = findViewById(R.id.leave_count);
        TextView className = findViewById(R.id.class_name);
        View countView = findViewById(R.id.count_view);
        TextView unmarkedTextView = findViewById(R.id.unmarked_attendance);

        View notificationSettingLayout = findViewById(R.id.notification_settings);


        View studentCountLayout = findViewById(R.id.student_count_names_view);
        View absentCountLayout = findViewById(R.id.absent_count_names_view);
        View leaveCountLayout = findViewById(R.id.leave_count_names_view);

        TextView absentCountName = findViewById(R.id.absent_count_names);
        TextView leaveCountName = findViewById(R.id.leave_count_names);

        //SMS
        View smsSettingsLayout = findViewById(R.id.sms_settings);

        View submit = findViewById(R.id.submit_button);

        notification = findViewById(R.id.notification);

        sms = findViewById(R.id.sms);

        boolean sendSMS = getIntent().getBooleanExtra("send_sms", false);
        // True when the previous screen's last bulk mark was Holiday; it hides the counts and
        // suppresses the SMS and notification settings.
        boolean isHoliday = getIntent().getBooleanExtra("isHoliday", false);
        boolean sendNotification = getIntent().getBooleanExtra("send_notification", false);

        if (isHoliday) {
            countView.setVisibility(View.GONE);
        } else {
            countView.setVisibility(View.VISIBLE);
        }

        View smsLabel = findViewById(R.id.sms_label);
        View notificationLabel = findViewById(R.id.notification_label);

        TextView date = findViewById(R.id.date);
        SectionAttendance sectionAttendance = getIntent().getParcelableExtra("section_attendance");
        String absentNames = getIntent().getStringExtra("absent_count_names");
        String leaveNames = getIntent().getStringExtra("leave_count_names");
        String dat = getIntent().getStringExtra("date");
        // The upload takes its date from this extra, so the date chosen on the previous screen is
        // the one sent.
        sectionAttendance.setDate(dat);
        date.setText(Util.formatDate(Util.convertToDate(dat), "EEE, dd MMM yyyy"));

        // The unmarked warning takes priority over the holiday banner. When every student is
        // marked Holiday the unmarked count is 0, so the banner shows. For example, 2 unmarked
        // students give "Attendance not Marked for 2 students" in red at 14sp.
        if (sectionAttendance.getUnmarked_count() > 0) {
            unmarkedTextView.setVisibility(View.VISIBLE);
            unmarkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            unmarkedTextView.setTextColor(ContextCompat.getColor(this, R.color.material_red_700));
            unmarkedTextView.setText("Attendance not Marked for " + sectionAttendance.getUnmarked_count() + " students");
        } else if (isHoliday) {
            unmarkedTextView.setVisibility(View.VISIBLE);
            unmarkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            unmarkedTextView.setTextColor(Color.BLACK);
            unmarkedTextView.setText("TODAY IS HOLIDAY FOR THIS CLASS");
        } else {
            unmarkedTextView.setVisibility(View.GONE);
        }

        // The names block shows when either list is non-empty, and inside it each row shows only
        // when its own list has text.
        if (!TextUtils.isEmpty(absentNames) || !TextUtils.isEmpty(leaveNames)) {
            studentCountLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(absentNames)) {
                absentCountLayout.setVisibility(View.VISIBLE);
                absentCountName.setText(absentNames);
            } else {
                absentCountLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(leaveNames)) {
                leaveCountLayout.setVisibility(View.VISIBLE);
                leaveCountName.setText(leaveNames);
            } else {
                leaveCountLayout.setVisibility(View.GONE);
            }
        } else {
            studentCountLayout.setVisibility(View.GONE);
        }

        className.setText(sectionAttendance.getClass_name());
        // These strings are the totals recomputed on the previous screen just before launch.
        presentCount.setText(sectionAttendance.getPresent_count());
        absentCount.setText(sectionAttendance.getAbsent_count());
        leaveCount.setText(sectionAttendance.getLeave_count());

        // The SMS type starts at 0 (Skip) in both branches; only the shown branch makes the row
        // clickable.
        if (sendSMS && !isHoliday) {
            smsLabel.setVisibility(View.VISIBLE);
            smsSettingsLayout.setVisibility(View.VISIBLE);
            setSMSSetting(DialogStudentAttendanceSMSSetting.SKIP_SMS);

            smsSettingsLayout.setOnClickListener(v -> {
                if (smsSetting == null) {
                    smsSetting = new DialogStudentAttendanceSMSSetting(this);
                }
                // The dialog opens on the type currently stored in the model.
                smsSetting.showDialog(sectionAttendance.getSms_type());
            });
        } else {
            smsLabel.setVisibility(View.GONE);
            smsSettingsLayout.setVisibility(View.GONE);
            setSMSSetting(DialogStudentAttendanceSMSSetting.SKIP_SMS);
        }

        // When notifications are offered the default is type 1 (All Students); otherwise type 0
        // (Skip) is stored.
        if (sendNotification && !isHoliday) {
            notificationLabel.setVisibility(View.VISIBLE);
            notificationSettingLayout.setVisibility(View.VISIBLE);
            setNotificationSetting(DialogStudentAttendanceNotificationSetting.ALL_STUDENTS);
            notificationSettingLayout.setOnClickListener(v -> {
                if (notificationSetting == null) {
                    notificationSetting = new DialogStudentAttendanceNotificationSetting(this);
                }
                notificationSetting.showDialog(sectionAttendance.getNotification_type());
            });
        } else {
            notificationLabel.setVisibility(View.GONE);
            notificationSettingLayout.setVisibility(View.GONE);
            setNotificationSetting(DialogStudentAttendanceNotificationSetting.SKIP_NOTIFICATION);
        }

        submit.setOnClickListener(view -> {
            // Converts the model to JSON text and back into a JsonObject so that its fields can be
            // edited before sending.
            JsonObject jsonObject = Util.convert(Util.json(sectionAttendance), JsonObject.class);
            JsonArray jsonArray = jsonObject.getAsJsonArray("attendance");

            // Removes the "image" field from every student entry; an entry without that field is
            // unaffected, because Gson's JsonObject.remove then just returns null.
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject o = jsonArray.get(i).getAsJsonObject();
                o.remove("image");
            }

            // The array was edited in place, so this puts the same array back under its key.
            jsonObject.add("attendance", jsonArray);

            User user = Util.getUser(SectionAttendanceSubmitActivity.this);
            AppService appService = ServiceLoader.createService(AppService.class);
            // The whole object is sent as one JSON string, together with the "mobile" platform
            // value and the user's token.
            Call<ResponseBody> call = appService.updateStudentAttendance("mobile", user.getToken(), jsonObject.toString());
            showProgress("Updating attendance");
            call.enqueue(new CallbackHandler<JsonObject>(SectionAttendanceSubmitActivity.this, true, JsonObject.class) {

                @Override
                protected void failure(Throwable throwable) {
                    SectionAttendanceSubmitActivity.this.hideProgress();
                }

                @Override
                protected void failure(Response<ResponseBody> response) {
                    SectionAttendanceSubmitActivity.this.hideProgress();
                }

                @Override
                protected void success(JsonObject jsonObject) {
                    SectionAttendanceSubmitActivity.this.hideProgress();

                    // RESULT_OK here makes SectionAttendanceActivity finish as well, so both
                    // screens return to its caller.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        });
    }

    /**
     * Stores the notification type on the SectionAttendance read from the launching intent and
     * updates the label: 0 is Skip, 1 is All Students and 2 is Absent/Leave Students. Any other
     * value is stored but leaves the label unchanged.
     */
    public void setNotificationSetting(int notificationSetting) {
        SectionAttendance sectionAttendance = getIntent().getParcelableExtra("section_attendance");
        sectionAttendance.setNotification_type(notificationSetting);
        switch (notificationSetting) {
            case DialogStudentAttendanceNotificationSetting.SKIP_NOTIFICATION:
                notification.setText("Skip");
                break;
            case DialogStudentAttendanceNotificationSetting.ALL_STUDENTS:
                notification.setText("All Students");
                break;
            case DialogStudentAttendanceNotificationSetting.ABSENT_LEAVE_STUDENTS: {
                notification.setText("Absent/Leave Students");
            }
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Follows the same pattern for SMS with two choices, 0 for Skip and 1 for Absent/Leave
     * Students; other values are stored without changing the label.
     */
    public void setSMSSetting(int SMSSetting) {
        SectionAttendance sectionAttendance = getIntent().getParcelableExtra("section_attendance");
        sectionAttendance.setSms_type(SMSSetting);
        if (SMSSetting == DialogStudentAttendanceSMSSetting.SKIP_SMS) {
            sms.setText("Skip");
        } else if (SMSSetting == DialogStudentAttendanceSMSSetting.ABSENT_LEAVE_STUDENTS) {
            sms.setText("Absent/Leave Students");
        }
    }
}
