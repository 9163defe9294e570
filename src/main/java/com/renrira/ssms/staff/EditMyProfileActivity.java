/*
 * Loads the staff record whose key arrives in the "SID" intent extra, lets the user edit it, and
 * saves it back through AppService. onCreate binds the inputs, wires a date picker to the
 * birth-date field, and fills every field once staffDetail answers. The Save menu item runs
 * validate and, only if it passes, posts the trimmed values as JSON to updateStaffProfile. On a
 * successful save the cached user's display name is rebuilt from the new first and last names, and
 * then the activity returns RESULT_OK and closes.
 */
package com.renrira.ssms.staff;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.model.Staff;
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

public class EditMyProfileActivity extends BaseActivity {
    private TextInputEditText firstName;
    private TextInputEditText secondName;
    private TextInputEditText fatherName;
    private TextInputEditText fatherSalutation;
    private TextInputEditText dob;
    private TextInputEditText email;
    private TextInputEditText mobile;
    private TextInputLayout firstNameLayout;
    private TextInputLayout fatherSalutationLayout;
    private TextInputLayout dobLayout;
    private TextInputLayout fatherNameLayout;
    private TextInputLayout phoneNoLayout;
    private TextInputLayout emailLayout;
    /**
     * Key of the record being edited, which is also sent as "pk" on save; it is -1 when the
     * starting intent has no "SID" extra.
     */
    private long staffPk;

    /**
     * Accepts exactly ten characters, all 0-9. Null fails the first check and any other length
     * fails the second; the regex then rejects ten characters that include anything else, e.g.
     * "98765-4321".
     */
    public static boolean validateMobile(String mobileNumber) {
        if (mobileNumber == null) return false;
        if (mobileNumber.length() != 10) return false;
        return getPattern().matcher(mobileNumber).matches();
    }

    /**
     * A fresh Pattern is compiled on every call; its anchors and {10} restate the length rule that
     * validateMobile checks first.
     */
    private static Pattern getPattern() {
        return Pattern.compile("^\\d{10}$");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_my_profile);
        setupToolbar("Edit My Profile", null, true);
        Intent i = getIntent();
        this.staffPk = i.getLongExtra("SID", -1);
        firstName = findViewById(R.id.first_name);
        secondName = findViewById(R.id.last_name);
        fatherName = findViewById(R.id.father_name);
        fatherSalutation = findViewById(R.id.father_salutation);
        dob = findViewById(R.id.dob);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.phone_no);
        firstNameLayout = findViewById(R.id.first_name_layout);
        fatherSalutationLayout = findViewById(R.id.father_salutation_layout);
        dobLayout = findViewById(R.id.dob_layout);
        fatherNameLayout = findViewById(R.id.father_name_layout);
        phoneNoLayout = findViewById(R.id.phone_no_layout);
        emailLayout = findViewById(R.id.email_layout);

        // One calendar is shared by every opening of the picker. It starts on today's date and
        // then keeps the last picked date, so the dialog reopens on that pick; the loaded
        // birth-date text does not move it.
        Calendar dobCalendar = Calendar.getInstance();
        // The time fields are zeroed here; only the date part is ever formatted into the text.
        dobCalendar
                .set(Calendar.HOUR, 0);
        dobCalendar
                .set(Calendar.MINUTE, 0);
        dobCalendar
                .set(Calendar.SECOND, 0);
        dobCalendar
                .set(Calendar.MILLISECOND, 0);

        // Calendar.MONTH and the picker's monthOfYear are both zero-based, so they pass through
        // unchanged: picking 5 March 2001 gives monthOfYear 2 and the text "2001-03-05".
        dob.setOnClickListener(view -> new DatePickerDialog(this, (v, year, monthOfYear, dayOfMonth) -> {
            dobCalendar.set(Calendar.YEAR, year);
            dobCalendar.set(Calendar.MONTH, monthOfYear);
            dobCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = dobCalendar.getTime();
            dob.setText(Util.formatDate(date, "yyyy-MM-dd"));
        }, dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH)).show());

        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.staffDetail("mobile", user.getToken(), staffPk);
        // The progress indicator shown here is hidden in all three callbacks, so it clears on
        // success, on an error response and on a failure with no response.
        showProgress(true);
        call.enqueue(new CallbackHandler<Staff>(this, true, Staff.class) {
            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(Staff data) {
                // The server's values overwrite the fields, so anything typed before the response
                // arrives is replaced.
                showProgress(false);
                firstName.setText(data.getFirst_name());
                secondName.setText(data.getLast_name());
                fatherSalutation.setText(data.getFather_salutation());
                fatherName.setText(data.getFather_name());
                mobile.setText(data.getMobile());
                email.setText(data.getEmail());
                dob.setText(data.getDob());
            }
        });
    }

    /**
     * Clears old errors, then requires first name, father name, mobile and birth date, checks the
     * mobile format, and checks email only when it is non-empty. Each failing required check moves
     * focusView, so focus lands on the last failure in that order; e.g. an empty father name and
     * an empty birth date focus the birth date. Returns true when nothing failed.
     */
    private boolean validate() {
        firstNameLayout.setError(null);
        fatherNameLayout.setError(null);
        phoneNoLayout.setError(null);
        emailLayout.setError(null);
        dobLayout.setError(null);

        // Store the entered values before validating.
        String firstName = this.firstName.getText().toString();
        // These strings are checked untrimmed, so a field holding only spaces counts as filled
        // here, yet it is sent as an empty string after the trim on save.
        String fatherName = this.fatherName.getText().toString();
        String mobile = this.mobile.getText().toString();
        String email = this.email.getText().toString();
        String dob = this.dob.getText().toString();

        boolean cancel = false;
        View focusView = null;
        // Check for a Valid First Name.
        if (TextUtils.isEmpty(firstName)) {
            firstNameLayout.setError(getString(R.string.error_field_required));
            focusView = this.firstName;
            cancel = true;
        }
        if (TextUtils.isEmpty(fatherName)) {
            fatherNameLayout.setError(getString(R.string.error_field_required));
            focusView = this.fatherName;
            cancel = true;
        }
        // An empty mobile fails this check too; the emptiness check below then replaces the format
        // message with the required-field message.
        if (!validateMobile(mobile)) {
            phoneNoLayout.setError("Not a Valid Mobile Number");
            focusView = this.mobile;
            cancel = true;
        }

        if (TextUtils.isEmpty(mobile)) {
            phoneNoLayout.setError(getString(R.string.error_field_required));
            focusView = this.mobile;
            cancel = true;
        }
        if (TextUtils.isEmpty(dob)) {
            dobLayout.setError(getString(R.string.error_field_required));
            focusView = this.dob;
            cancel = true;
        }

        // Email is optional and is trimmed before matching Patterns.EMAIL_ADDRESS. Its error takes
        // focus and cancels only when no earlier check failed; otherwise cancel is already true
        // and focus stays on the earlier field.
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            emailLayout.setError("Not a Valid Email");
            if (focusView == null) {
                focusView = this.email;
                cancel = true;
            }
        }
        // cancel is only ever set together with focusView, so focusView is non-null here.
        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The item counts as handled whether or not validation passes; on failure the errors stay
        // on screen and nothing is sent.
        if (id == R.id.menu_apply) {
            if (validate()) {
                // Every value is trimmed before it is sent; last_name and father_salutation go out
                // as well, though validate does not check them.
                JSONObject data = new JSONObject();
                try {
                    data.put("pk", this.staffPk);
                    data.put("first_name", firstName.getText().toString().trim());
                    data.put("last_name", secondName.getText().toString().trim());
                    data.put("father_name", fatherName.getText().toString().trim());
                    data.put("mobile", mobile.getText().toString().trim());
                    data.put("email", email.getText().toString().trim());
                    data.put("dob", dob.getText().toString().trim());
                    data.put("father_salutation", this.fatherSalutation.getText().toString().trim());
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                User user = Util.getUser(getBaseContext());
                AppService service = ServiceLoader.createService(AppService.class);
                // The whole payload travels as one JSON string argument.
                Call<JsonObject> call = service.updateStaffProfile("mobile", user.getToken(), data.toString());
                showProgress(true);
                call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
                    @Override
                    protected void failure(Throwable throwable) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(Response<JsonObject> response) {
                        showProgress(false);
                        // The name is rebuilt from the trimmed inputs with one space between them,
                        // e.g. "Ravi" and "Kumar" give "Ravi Kumar", and it is stored through
                        // CacheHelper before the result is set.
                        User user = Util.getUser(getBaseContext());
                        user.setName(firstName.getText().toString().trim() + " " + secondName.getText().toString().trim());
                        CacheHelper.cacheUser(EditMyProfileActivity.this, user, false, false);
                        // RESULT_OK reaches the starting activity only after a successful save; on
                        // failure this screen stays open with the edits.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated item is retitled "Save" here; its id menu_apply is what
        // onOptionsItemSelected acts on.
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        menu.findItem(R.id.menu_apply)
                .setTitle("Save");
        return true;
    }

}
