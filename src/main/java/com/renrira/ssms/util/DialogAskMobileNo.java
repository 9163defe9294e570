/*
 * Asks for a mobile number and looks up the student and staff profiles linked to it through
 * AppService.profileByMobileNo. On a match it replaces this dialog with a UsersListDialogFragment
 * listing them. The activity and progress indicator passed in are shared with that fragment.
 * showDialog must run before any button press, since it sets the layout and the fields that the
 * click handlers read.
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fragments.UsersListDialogFragment;
import com.renrira.ssms.model.ForgotPasswordResponse;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import java.util.Arrays;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Response;

public class DialogAskMobileNo {

	private AppCompatActivity activity;
	private IProgressIndicator progressIndicator;

	private Dialog mDialog;
	private TextInputEditText mobileNoEditor;
	private MaterialButton mDialogOKButton;
	private MaterialButton mDialogCancelButton;

	public DialogAskMobileNo(AppCompatActivity activity, IProgressIndicator progressIndicator) {
		this.activity = activity;
		this.progressIndicator = progressIndicator;
	}

	/**
	 * The Dialog is built once and reused, but the content view is set again on each call. The
	 * views found here and their listeners are therefore new each time, and the keyboard is raised
	 * for the number field.
	 */
	public void showDialog() {

		if (mDialog == null) {
			mDialog = new Dialog(activity, R.style.ThemeOverlay_MyTheme_Dialog);
		}
		mDialog.setContentView(R.layout.dialog_ask_mobile_no);
		mDialog.setCancelable(true);
		mDialog.show();
		this.mobileNoEditor = mDialog.findViewById(R.id.mobile_no_value);
		Util.showSoftInputKeyboard(activity, mobileNoEditor);


		this.mDialogOKButton = mDialog.findViewById(R.id.ok_button);
		this.mDialogCancelButton = mDialog.findViewById(R.id.cancel_button);

		initDialogButtons();
	}

	private void initDialogButtons() {
		// Blank or whitespace-only input is ignored with no message. Otherwise the trimmed number
		// is sent, so " 98 " and "98" are looked up alike.
		mDialogOKButton.setOnClickListener(view -> {
			String mobileNo = mobileNoEditor.getText().toString();

			if (mobileNo.trim().length() <= 0) {
				return;
			}
			fetchProfiles(mobileNo.trim());
		});

		mDialogCancelButton.setOnClickListener(view ->
				mDialog.dismiss()
		);
	}

	/**
	 * Progress is shown before the request and hidden in every callback branch. On either failure
	 * the number is logged and this dialog stays open, so the user can try again.
	 */
	private void fetchProfiles(String mobileNo) {

		progressIndicator.showProgress("Loading..");

		AppService service = ServiceLoader.createService(AppService.class);
		Call<ZResponse> call = service.profileByMobileNo("mobile", mobileNo);

		call.enqueue(new CallbackHandlerImpl<ForgotPasswordResponse>(activity, true, true, ForgotPasswordResponse.class) {
			@Override
			protected void failure(Throwable t) {
				Log.e("failure", mobileNo);
				progressIndicator.hideProgress();
			}

			@Override
			protected void failure(Response<ZResponse> response) {
				Log.e("failure1", mobileNo);
				progressIndicator.hideProgress();
			}

			@Override
			protected void success(ForgotPasswordResponse response) {
				progressIndicator.hideProgress();

				// A match needs at least one entry in either array. A null array counts as empty
				// and is passed on as an empty list, so the fragment gets two non-null lists.
				if ((response.getStudents() != null && response.getStudents().length > 0)
						|| (response.getStaffs() != null && response.getStaffs().length > 0)) {
					dismissDialog();

					UsersListDialogFragment usersFragment = new UsersListDialogFragment(activity, progressIndicator, mobileNo);
					usersFragment.setStaffList(response.getStaffs() != null ? Arrays.asList(response.getStaffs()) : Collections.emptyList());
					usersFragment.setStudentProfileList(response.getStudents() != null ? Arrays.asList(response.getStudents()) : Collections.emptyList());

					// Any fragment already registered under the "dialog" tag is removed in the
					// same transaction, so repeated lookups replace the list dialog rather than
					// stacking a new one. Adding to the back stack lets Back pop it.
					FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
					Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}

					ft.addToBackStack(null);
					usersFragment.show(ft, "dialog");
				} else {
					// When no profiles are found, the server's message is shown and this dialog
					// stays open.
					Toast.makeText(activity.getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	private void dismissDialog() {
		mDialog.dismiss();
	}
}
