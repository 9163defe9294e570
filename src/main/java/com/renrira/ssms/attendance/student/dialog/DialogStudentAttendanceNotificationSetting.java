/*
 * Wraps a plain Dialog that lets the user pick one of three notification modes and hands the
 * choice back to SectionAttendanceSubmitActivity. showDialog stores the starting mode and shows
 * the dialog. It then looks up the views, wires the radio listener, checks the matching radio
 * button and attaches the OK and Cancel handlers. OK passes selectedNotificationIndex to the
 * activity's setNotificationSetting; Cancel and a back press only dismiss without reporting.
 */
package com.renrira.ssms.attendance.student.dialog;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.SectionAttendanceSubmitActivity;

public class DialogStudentAttendanceNotificationSetting {
    /**
     * Mode codes passed to and from the activity; each one matches exactly one radio button id.
     */
    public static final int SKIP_NOTIFICATION = 0;
    public static final int ALL_STUDENTS = 1;
    public static final int ABSENT_LEAVE_STUDENTS = 2;
    private SectionAttendanceSubmitActivity activity;
    private Dialog mDialog;
    private RadioGroup radioGroup;
    private TextView mDialogOKButton;
    private TextView mDialogCancelButton;
    private int selectedNotificationIndex;

    public DialogStudentAttendanceNotificationSetting(SectionAttendanceSubmitActivity activity) {
        this.activity = activity;
        TypedValue outValue = new TypedValue();
        activity.getApplicationContext().getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, outValue, true);
        mDialog = new Dialog(activity, outValue.resourceId);
        mDialog.setContentView(R.layout.dialog_student_attendance_notification_setting);
        mDialog.setCancelable(true);
    }

    public void showDialog(int selectedNotificationIndex) {
        this.selectedNotificationIndex = selectedNotificationIndex;
        mDialog.show();
        // Views and listeners are looked up and set again on every showDialog call, replacing the
        // handlers from any earlier call.
        mDialogOKButton = mDialog.findViewById(R.id.ok_button);
        mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);
        radioGroup = mDialog.findViewById(R.id.notification_mode);
        // Keeps selectedNotificationIndex in step with the checked radio button; any other id
        // leaves it unchanged.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.skip_notification) {
                this.selectedNotificationIndex = SKIP_NOTIFICATION;
            } else if (checkedId == R.id.all_students) {
                this.selectedNotificationIndex = ALL_STUDENTS;
            } else if (checkedId == R.id.absent_leave_students) {
                this.selectedNotificationIndex = ABSENT_LEAVE_STUDENTS;
            }
        });
        // Runs after the listener is set, so checking a button fires the listener, which writes
        // back the same index. A value outside 0 to 2 matches no case and leaves the group as the
        // layout defines it.
        updateView();
        initDialogButtons();
    }

    private void updateView() {
        switch (selectedNotificationIndex) {
            case SKIP_NOTIFICATION:
                radioGroup.check(R.id.skip_notification);
                break;
            case ALL_STUDENTS:
                radioGroup.check(R.id.all_students);
                break;
            case ABSENT_LEAVE_STUDENTS:
                radioGroup.check(R.id.absent_leave_students);
                break;
        }
    }

    private void initDialogButtons() {
        mDialogOKButton.setOnClickListener(view -> {
            radioGroup.getCheckedRadioButtonId();
            // Reports the latest index; if the user never touched the group, this is the value
            // passed to showDialog.
            activity.setNotificationSetting(selectedNotificationIndex);
            mDialog.dismiss();
        });
        mDialogCancelButton.setOnClickListener(v -> mDialog.dismiss());
    }
}
