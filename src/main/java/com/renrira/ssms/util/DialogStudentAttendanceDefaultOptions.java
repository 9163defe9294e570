/*
 * Offers bulk attendance actions for a section. Each of the five buttons calls the matching
 * markAll method on the owning SectionAttendanceActivity and then closes the dialog, while Cancel
 * only closes it. The dialog is created once, but its layout is set again on every showDialog, so
 * all button lookups and listeners are redone there.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.view.View;

import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.SectionAttendanceActivity;

public class DialogStudentAttendanceDefaultOptions {

	private SectionAttendanceActivity activity;

	private Dialog mDialog;
	private View mDialogCancelButton;

	public DialogStudentAttendanceDefaultOptions(SectionAttendanceActivity activity) {
		this.activity = activity;
	}

	public void showDialog() {

		if (mDialog == null) {
			mDialog = new Dialog(activity, R.style.ThemeOverlay_MyTheme_Dialog);
		}
		mDialog.setContentView(R.layout.dialog_student_attendance_default_options);
		mDialog.setCancelable(true);
		mDialog.show();

		this.mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);

		View allPresentButton= mDialog.findViewById(R.id.all_student_present);
		View allAbsentButton= mDialog.findViewById(R.id.all_student_absent);

		View allOnLeaveButton= mDialog.findViewById(R.id.all_student_on_leave);
		View allUnmarkedButton= mDialog.findViewById(R.id.all_student_unmarked);
		View allHolidayButton= mDialog.findViewById(R.id.all_student_holiday);


		// The activity's marking method runs first and the dialog closes after it returns, and the
		// same order holds for the other four buttons.
		allPresentButton.setOnClickListener((view) -> {
			activity.markAllPresent();
			dismissDialog();
		});

		allAbsentButton.setOnClickListener((view) -> {
			activity.markAllAbsent();
			dismissDialog();
		});

		allOnLeaveButton.setOnClickListener((view) -> {
			activity.markAllLeave();
			dismissDialog();
		});

		allUnmarkedButton.setOnClickListener((view) -> {
			activity.markAllUnmarked();
			dismissDialog();
		});

		allHolidayButton.setOnClickListener((view) -> {
			activity.markAllHoliday();
			dismissDialog();
		});


		initDialogButtons();
	}

	/**
	 * This must run after showDialog has found mDialogCancelButton in the current layout, or the
	 * field would be null or point at a view from an earlier layout.
	 */
	private void initDialogButtons() {

		mDialogCancelButton.setOnClickListener(view ->
				mDialog.dismiss()
		);
	}



	private void dismissDialog() {
		mDialog.dismiss();
	}
}
