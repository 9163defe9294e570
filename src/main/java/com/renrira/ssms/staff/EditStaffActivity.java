/*
 * Loads a staff record, identified by the "SID" intent extra, for editing and saving, including
 * its join date. onCreate wires two date pickers opened from icons, one for the birth date and one
 * for the join date. It then requests staffDetail and fills the text views, moving the join-date
 * calendar to the loaded join date. The Save menu item runs validate, which sets errors directly
 * on the text views. If validation passes, every value is posted untrimmed as JSON to
 * updateStaffProfile, and the activity returns RESULT_OK and closes on success.
 */
package com.renrira.ssms.staff;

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

public class EditStaffActivity extends BaseActivity {
    private TextView firstName;
    private TextView secondName;
    private TextView fatherName;
    private TextView fatherSalutation;
    private TextView dob;
    private TextView email;
    private TextView mobile;
    /**
     * Kept as a field so the load callback can move it to the fetched join date; the join-date
     * picker opens on it and stores each pick back into it.
     */
    private Calendar dojCalendarInstance;
    /**
     * The key is -1 when the "SID" extra is absent; that value is still requested and sent as
     * "pk".
     */
    private long staffPk;
    private TextView doj;

    /**
     * Null and wrong lengths fail before the regex runs; ten characters pass only if all are 0-9,
     * so "98765 4321" fails.
     */
    public static boolean validateMobile(String mobileNumber) {
        if (mobileNumber == null) return false;
        if (mobileNumber.length() != 10) return false;
        return getPattern().matcher(mobileNumber).matches();
    }

    private static Pattern getPattern() {
        return Pattern.compile("^\\d{10}$");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_staff_profile);
        setupToolbar("Edit Staff Profile", null, true);
        Intent i = getIntent();
        this.staffPk = i.getLongExtra("SID", -1);
        firstName = findViewById(R.id.first_name);
        doj = findViewById(R.id.doj);
        // Both pickers open from these icons, not from the date text views.
        View dobIcon = findViewById(R.id.from_date_icon);
        View dojIcon = findViewById(R.id.doj_icon);
        this.dojCalendarInstance = Calendar.getInstance();
        // The birth-date calendar is local. It starts on today's date and keeps each pick, and
        // nothing moves it to the loaded birth date.
        Calendar calendarInstance = Calendar.getInstance();
        calendarInstance
                .set(Calendar.HOUR, 0);
        calendarInstance
                .set(Calendar.MINUTE, 0);
        calendarInstance
                .set(Calendar.SECOND, 0);
        calendarInstance
                .set(Calendar.MILLISECOND, 0);

        dobIcon
                .setOnClickListener(view -> new DatePickerDialog(this, (v, year, monthOfYear, dayOfMonth) -> {
                    calendarInstance.set(Calendar.YEAR, year);
                    calendarInstance.set(Calendar.MONTH, monthOfYear);
                    calendarInstance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    Date date = calendarInstance.getTime();
                    // Months pass through zero-based: picking 1 December 1999 gives monthOfYear 11
                    // and "1999-12-01".
                    dob.setText(Util.formatDate(date, "yyyy-MM-dd"));
                }, calendarInstance.get(Calendar.YEAR), calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.DAY_OF_MONTH)).show());
        dojIcon
                .setOnClickListener(view -> new DatePickerDialog(this, (v, year, monthOfYear, dayOfMonth) -> {
                    dojCalendarInstance.set(Calendar.YEAR, year);
                    dojCalendarInstance.set(Calendar.MONTH, monthOfYear);
                    dojCalendarInstance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    Date date = dojCalendarInstance.getTime();
                    doj.setText(Util.formatDate(date, "yyyy-MM-dd"));
                }, dojCalendarInstance.get(Calendar.YEAR), dojCalendarInstance.get(Calendar.MONTH), dojCalendarInstance.get(Calendar.DAY_OF_MONTH)).show());
        secondName = findViewById(R.id.last_name);
        fatherName = findViewById(R.id.father_name);
        fatherSalutation = findViewById(R.id.father_salutation);
        dob = findViewById(R.id.dob);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.phone_no);


        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.staffDetail("mobile", user.getToken(), staffPk);
        // Every callback path hides this indicator again.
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
                showProgress(false);
                firstName.setText(data.getFirst_name());
                secondName.setText(data.getLast_name());
                fatherName.setText(data.getFather_name());
                mobile.setText(data.getMobile());
                email.setText(data.getEmail());
                dob.setText(data.getDob());
                doj.setText(data.getDoj());
                fatherSalutation.setText(data.getFather_salutation());
                // A null or blank join date is skipped and the calendar stays on today. Otherwise
                // the text is parsed by Util.convertToDate, so the join-date picker opens on the
                // stored date.
                if (data.getDoj() != null && data.getDoj().trim().length() > 0) {
                    Date date = Util.convertToDate(data.getDoj());
                    dojCalendarInstance.setTime(date);
                }
            }
        });
    }

    /**
     * The required checks match the own-profile form, but errors are set on the text views
     * themselves. Six views are cleared, including secondName, which no check below sets; the join
     * date is neither cleared nor checked. Focus ends on the last failing required check in the
     * order first name, father name, mobile, birth date.
     */
    private boolean validate() {
        firstName.setError(null);
        secondName.setError(null);
        fatherName.setError(null);
        mobile.setError(null);
        email.setError(null);
        dob.setError(null);


        // Store the entered values before validating.
        String firstName = this.firstName.getText().toString();
        String secondName = this.secondName.getText().toString();
        String fatherName = this.fatherName.getText().toString();
        String mobile = this.mobile.getText().toString();
        String email = this.email.getText().toString();
        String dob = this.dob.getText().toString();

        boolean cancel = false;
        View focusView = null;
        // Check for a Valid First Name.
        if (TextUtils.isEmpty(firstName)) {
            this.firstName.setError(getString(R.string.error_field_required));
            focusView = this.firstName;
            cancel = true;
        }
        if (TextUtils.isEmpty(fatherName)) {
            this.fatherName.setError(getString(R.string.error_field_required));
            focusView = this.fatherName;
            cancel = true;
        }
        // An empty mobile fails here, and the emptiness check below then replaces this message
        // with the required-field one.
        if (!validateMobile(mobile)) {
            this.mobile.setError("Not a Valid Mobile Number");
            focusView = this.mobile;
            cancel = true;
        }

        if (TextUtils.isEmpty(mobile)) {
            this.mobile.setError(getString(R.string.error_field_required));
            focusView = this.mobile;
            cancel = true;
        }
        if (TextUtils.isEmpty(dob)) {
            this.dob.setError(getString(R.string.error_field_required));
            focusView = this.dob;
            cancel = true;
        }

        // A non-empty email passes if it contains both "@" and "." anywhere, untrimmed, so "a.b@c"
        // passes while "name@host" fails. Its error takes focus only when nothing failed before
        // it.
        if (!TextUtils.isEmpty(email) && (!email.contains("@") || !email.contains("."))) {
            this.email.setError("Not a Valid Email");
            if (focusView == null) {
                focusView = this.email;
                cancel = true;
            }
        }
        // focusView is always set whenever cancel is, so this call has a view.
        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_apply) {
            // The menu event is consumed even when validation fails.
            if (validate()) {
                JSONObject data = new JSONObject();
                try {
                    // Values are sent exactly as typed, without trimming, and doj is sent even
                    // when empty, since validate does not check it.
                    data.put("pk", this.staffPk);
                    data.put("first_name", firstName.getText().toString());
                    data.put("last_name", secondName.getText().toString());
                    data.put("father_name", fatherName.getText().toString());
                    data.put("mobile", mobile.getText().toString());
                    data.put("email", email.getText().toString());
                    data.put("dob", dob.getText().toString());
                    data.put("doj", doj.getText().toString());
                    data.put("father_salutation", this.fatherSalutation.getText().toString());
                } catch (JSONException e) {
                    // The toast only reports the error; the request below is still sent with the
                    // keys put so far.
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                User user = Util.getUser(getBaseContext());
                AppService service = ServiceLoader.createService(AppService.class);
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
                        // No cached user data is touched here; a successful save only reports
                        // RESULT_OK and closes the screen.
                        showProgress(false);
                        EditStaffActivity.this.setResult(RESULT_OK);
                        EditStaffActivity.this.finish();
                    }
                });
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared apply menu is inflated and its single item retitled "Save" for this screen.
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        menu.findItem(R.id.menu_apply)
                .setTitle("Save");
        return true;
    }

}
