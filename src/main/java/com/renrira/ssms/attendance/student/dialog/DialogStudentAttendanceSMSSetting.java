/*
 * Shows a plain Dialog for choosing between two SMS modes and reports the choice to
 * SectionAttendanceSubmitActivity through setSMSSetting. showDialog records the starting mode and
 * shows the dialog, then binds its views, keeps selectedSmsIndex in step with the radio group,
 * checks the matching button and wires OK and Cancel; only OK reports back.
 */
package com.renrira.ssms.attendance.student.dialog;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.SectionAttendanceSubmitActivity;

public class DialogStudentAttendanceSMSSetting {
    /**
     * ABSENT_LEAVE_STUDENTS is 1 here but 2 in the notification dialog, so the two sets of codes
     * cannot be swapped.
     */
    public static final int SKIP_SMS = 0;
    public static final int ABSENT_LEAVE_STUDENTS = 1;
    private SectionAttendanceSubmitActivity activity;
    private Dialog mDialog;
    private RadioGroup radioGroup;
    private TextView mDialogOKButton;
    private TextView mDialogCancelButton;
    private int selectedSmsIndex;

    public DialogStudentAttendanceSMSSetting(SectionAttendanceSubmitActivity activity) {
        this.activity = activity;
        TypedValue outValue = new TypedValue();
        activity.getApplicationContext().getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, outValue, true);
        mDialog = new Dialog(activity, outValue.resourceId);
        mDialog.setContentView(R.layout.dialog_student_attendance_sms_setting);
        mDialog.setCancelable(true);
    }

    public void showDialog(int selectedSmsIndex) {
        this.selectedSmsIndex = selectedSmsIndex;
        mDialog.show();
        mDialogOKButton = mDialog.findViewById(R.id.ok_button);
        mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);
        radioGroup = mDialog.findViewById(R.id.sms_mode);
        // A checked id other than the two known buttons leaves selectedSmsIndex unchanged.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.skip_sms) {
                this.selectedSmsIndex = SKIP_SMS;
            } else if (checkedId == R.id.absent_leave_students) {
                this.selectedSmsIndex = ABSENT_LEAVE_STUDENTS;
            }
        });
        // Called after the listener is attached, so check() also runs the listener. An index other
        // than 0 or 1 checks nothing from code.
        updateView();
        initDialogButtons();
    }

    private void updateView() {
        switch (selectedSmsIndex) {
            case SKIP_SMS:
                radioGroup.check(R.id.skip_sms);
                break;
            case ABSENT_LEAVE_STUDENTS:
                radioGroup.check(R.id.absent_leave_students);
                break;
        }
    }

    private void initDialogButtons() {
        mDialogOKButton.setOnClickListener(view -> {
            // Sends the current index, which is the value passed to showDialog unless the user
            // changed the selection.
            activity.setSMSSetting(selectedSmsIndex);
            mDialog.dismiss();
        });
        mDialogCancelButton.setOnClickListener(v -> mDialog.dismiss());
    }
}
