/*
 * Loads a student's profile into an editable form and saves it back. onCreate reads the student
 * key from the intent, wires a date picker to the dob field and fills each field from the
 * studentProfile reply. Tapping the Save menu item runs validate and sends the fields as one JSON
 * string through updateStudentProfile. On success it returns the new name, father's name and
 * mobile to the caller with result code 203, then closes.
 */
package com.renrira.ssms.student;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.resultIntent.EditStudentResultIntent;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class EditStudentProfileActivity extends BaseActivity {

	private TextView firstName;
	private TextView secondName;
	private TextView fatherName;
	private TextView fatherSalutation;

	private TextView motherSalutation;
	private TextView motherName;
	private TextView mobile;
	private TextView email;
	private TextView dob;

	private long studentPk;

	/**
	 * True only for exactly ten characters that are all digits; null, "98765 4321" or an
	 * eleven-digit string all give false.
	 */
	public static boolean validateMobile(String number) {

		if (number != null && number.length() == 10)
			return getPattern().matcher(number).matches();
		else
			return false;

	}

	/**
	 * Builds a new Pattern on every call; the anchors make it match the whole string.
	 */
	private static Pattern getPattern() {

		return Pattern.compile("^\\d{10}$");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_student_profile);

		setupToolbar("Edit Student Profile", null, true);

		Intent i = getIntent();

		// -1 when the intent carries no SID; the value is still used for loading and saving.
		studentPk = i.getLongExtra("SID", -1);

		firstName = (TextView) findViewById(R.id.first_name);

		View from_date = findViewById(R.id.from_date_icon);


		Calendar myCalendar = Calendar.getInstance();
		myCalendar.set(Calendar.HOUR, 0);
		myCalendar.set(Calendar.MINUTE, 0);
		myCalendar.set(Calendar.SECOND, 0);
		myCalendar.set(Calendar.MILLISECOND, 0);

		// Writes the picked date back into myCalendar, so the picker reopens on it, and shows it
		// in dob as yyyy-MM-dd; monthOfYear is zero-based, like Calendar.MONTH.
		final DatePickerDialog.OnDateSetListener from_date_picker = (view, year, monthOfYear, dayOfMonth) -> {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			Date from_date1 = myCalendar.getTime();

			dob.setText(Util.formatDate(from_date1, "yyyy-MM-dd"));

		};

		from_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens on the date held in myCalendar: today at first, then the last date picked.
				DatePickerDialog dp = new DatePickerDialog(EditStudentProfileActivity.this, from_date_picker,
						myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));
				dp.show();
			}
		});

		secondName = (TextView) findViewById(R.id.last_name);

		fatherName = (TextView) findViewById(R.id.father_name);

		motherName = (TextView) findViewById(R.id.mother_name);

		fatherSalutation = (TextView) findViewById(R.id.father_salutation);

		motherSalutation = (TextView) findViewById(R.id.mother_salutation);

		dob = (TextView) findViewById(R.id.dob);

		email = (TextView) findViewById(R.id.email);

		mobile = (TextView) findViewById(R.id.phone_no);

		User user = Util.getUser(getBaseContext());

		Call<ResponseBody> call = (ServiceLoader.createService(AppService.class)).studentProfile("mobile",
				user.getToken(), studentPk);

		showProgress(true);

		// Each callback hides the progress indicator; success copies each profile field into its
		// view.
		call.enqueue(new CallbackHandler<StudentProfile>(this, true, StudentProfile.class) {

			@Override
			protected void failure(Throwable message) {

				showProgress(false);

			}

			@Override
			protected void failure(Response<ResponseBody> response) {

				showProgress(false);

			}

			@Override
			protected void success(StudentProfile profile) {

				showProgress(false);

				firstName.setText(profile.getFirst_name());

				secondName.setText(profile.getLast_name());

				fatherName.setText(profile.getFather_name());

				fatherSalutation.setText(profile.getFather_salutation());

				motherName.setText(profile.getMother_name());

				motherSalutation.setText(profile.getMother_salutation());

				mobile.setText(profile.getMobile());

				email.setText(profile.getEmail());

				dob.setText(profile.getDob());
			}
		});

	}

	/**
	 * Clears old errors, then checks first name, father name, mother name, mobile and dob. Each
	 * failing check sets an error and overwrites focusView, so focus lands on the last failing
	 * field. Last name and the salutations are not checked.
	 */
	private boolean validate() {
		firstName.setError(null);
		secondName.setError(null);
		fatherName.setError(null);
		motherName.setError(null);
		mobile.setError(null);
		email.setError(null);
		dob.setError(null);

		String first_name = firstName.getText().toString();

		String second_name = secondName.getText().toString();

		String father_name = fatherName.getText().toString();

		String mother_name = motherName.getText().toString();

		String mobile1 = mobile.getText().toString();

		String email1 = email.getText().toString();

		String dob1 = dob.getText().toString();

		View focusView = null;

		boolean cancel = false;

		// Check for a valid first name
		if (TextUtils.isEmpty(first_name)) {
			firstName.setError(getString(R.string.error_field_required));
			focusView = firstName;
			cancel = true;
		}

		// check for valid father name

		if (TextUtils.isEmpty(father_name)) {
			fatherName.setError(getString(R.string.error_field_required));
			focusView = fatherName;
			cancel = true;
		}

		// check for valid mother name

		if (TextUtils.isEmpty(mother_name)) {
			motherName.setError(getString(R.string.error_field_required));
			focusView = motherName;
			cancel = true;
		}

		// An empty mobile fails here too, but the required-field check below replaces this
		// message.
		if (!validateMobile(mobile1)) {
			mobile.setError("Not a Valid Mobile Number");

			focusView = mobile;
			cancel = true;
		}

		// check for valid mobile

		if (TextUtils.isEmpty(mobile1)) {
			mobile.setError(getString(R.string.error_field_required));
			focusView = mobile;
			cancel = true;
		}

		// check for valid dob

		if (TextUtils.isEmpty(dob1)) {
			dob.setError(getString(R.string.error_field_required));
			focusView = dob;
			cancel = true;
		}

		// Email is optional; a non-empty one needs an @ and a dot anywhere, so a.b@c passes.
		if (!TextUtils.isEmpty(email1)) {
			if (!email1.contains("@") || !email1.contains(".")) {
				email.setError("Not a Valid Email");

				// After an earlier error, focus stays where it was and cancel is already true, so
				// a bad email always blocks saving.
				if (focusView == null) {

					focusView = email;
					cancel = true;
				}
			}
		}

		// Worked example: an empty mother name and an invalid mobile, with the rest valid, give
		// two errors, focus on mobile, and false.
		if (cancel) {
			// There was an error; don't attempt change and focus a form
			// field with an error.
			focusView.requestFocus();
		} else {

			return true;
		}

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_apply) {
			if (validate()) {

				// Collects pk and the field values, all but pk as text, into the update request
				// body.
				JSONObject changes = new JSONObject();

				try {
					changes.put("pk", studentPk);
					changes.put("first_name", firstName.getText().toString());
					changes.put("last_name", secondName.getText().toString());
					changes.put("father_name", fatherName.getText().toString());
					changes.put("father_salutation", fatherSalutation.getText().toString());
					changes.put("father_name", fatherName.getText().toString());
					changes.put("mother_name", motherName.getText().toString());
					changes.put("mother_salutation", motherSalutation.getText().toString());
					changes.put("mobile", mobile.getText().toString());
					changes.put("email", email.getText().toString());
					changes.put("dob", dob.getText().toString());
				} catch (JSONException e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}

				User user = Util.getUser(getBaseContext());

				// The changes travel as a single JSON string argument.
				Call<JsonObject> call = (ServiceLoader.createService(AppService.class)).updateStudentProfile("mobile",
						user.getToken(), changes.toString());

				showProgress(true);

				call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
					@Override
					protected void failure(Throwable message) {

						showProgress(false);
					}

					@Override
					protected void failure(Response<JsonObject> response) {

						showProgress(false);
					}

					@Override
					protected void success(Response<JsonObject> response) {

						showProgress(false);

						Intent result = new Intent();

						// Joins first and last name with one space, or uses the first name alone
						// when the last name is empty.
						String studentName = firstName.getText().toString()
								+ (secondName.getText() != null && secondName.getText().toString().length() > 0
								? (" " + secondName.getText().toString())
								: "") ;
						String mobileNumber  = mobile.getText().toString();
						String father = fatherName.getText().toString();

						EditStudentResultIntent editStudentResultIntent = new EditStudentResultIntent();

						editStudentResultIntent.setPk(studentPk);
						editStudentResultIntent.setFathersName(father);
						editStudentResultIntent.setMobile(mobileNumber);
						editStudentResultIntent.setName(studentName);

						// Result code 203 carries the student key, father's name, mobile and
						// display name back to the caller.
						setResult(203,editStudentResultIntent);

						finish();
					}
				});

			}

			// Returns true even when validation fails, so the tap is consumed without saving.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reuses the shared apply menu and relabels its item as Save.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_apply, menu);

		MenuItem item = menu.findItem(R.id.menu_apply);

		item.setTitle("Save");

		return true;
	}
}
