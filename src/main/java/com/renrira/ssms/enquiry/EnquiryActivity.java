/*
 * Shows a single-page general enquiry form (name, email, mobile, address, message) and submits it
 * through AdmissionEnquiry.saveGeneralEnquiry with the user's token. The Submit menu item runs
 * validateFields, which marks every bad field at once and focuses the first. Text watchers clear a
 * field's error as soon as it is edited. On success the screen closes; on failure it stays open
 * with the input intact.
 */
package com.renrira.ssms.enquiry;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.enquiry.model.AdmissionEnquiry;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.regex.Pattern;

public class EnquiryActivity extends BaseActivity {

    private TextInputLayout nameEdittext;
    private TextInputLayout emailEdittext;
    private TextInputLayout phoneEdittext;
    private TextInputLayout addressEdittext;
    private TextInputLayout messageEdittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enquiry);

        setupToolbar("Enquiry", null, true);

        nameEdittext = findViewById(R.id.name_input_layout);
        emailEdittext = findViewById(R.id.email_input_layout);
        phoneEdittext = findViewById(R.id.mobile_input_layout);
        addressEdittext = findViewById(R.id.address_input_layout);
        messageEdittext = findViewById(R.id.message_input_layout);

        // Address gets no watcher because validateFields never sets an error on it.
        addTextChangedListener(nameEdittext);
        addTextChangedListener(emailEdittext);
        addTextChangedListener(phoneEdittext);
        addTextChangedListener(messageEdittext);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem save = menu.findItem(R.id.save);
        // Reuses the shared save menu but relabels its item for this screen.
        save.setTitle("Submit");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (itemId == R.id.save) {
            submitEnquiry();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is sent unless validation passes. The JSON takes the raw field text, so an empty
     * address or email is sent as an empty string.
     */
    private void submitEnquiry() {

        boolean valid = validateFields();
        if (!valid) return;

        User user = Util.getUser(this);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("address", addressEdittext.getEditText().getText().toString());
        jsonObject.addProperty("email", emailEdittext.getEditText().getText().toString());
        jsonObject.addProperty("mobile", phoneEdittext.getEditText().getText().toString());
        jsonObject.addProperty("message", messageEdittext.getEditText().getText().toString());
        jsonObject.addProperty("name", nameEdittext.getEditText().getText().toString());

        AdmissionEnquiry.saveGeneralEnquiry(this, user.getToken(), jsonObject.toString(), new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject s) {
                hideProgress();
                finish();
            }

            @Override
            public void onFailure(Throwable error) {
                hideProgress();
            }
        });
    }

    private void addTextChangedListener(TextInputLayout editTextLayout) {
        editTextLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing on any change removes the error set by validateFields as soon as the
                // user starts correcting.
                editTextLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks run in the order name, phone, message, email. Every invalid field gets an error, but
     * focus goes to the first one that fails in that order. Address is never checked.
     */
    private boolean validateFields() {

        boolean valid = true;
        View focusView = null;

        Editable name = nameEdittext.getEditText().getText();
        Editable phone = phoneEdittext.getEditText().getText();
        Editable message = messageEdittext.getEditText().getText();
        Editable email = emailEdittext.getEditText().getText();

        if (TextUtils.isEmpty(name)) {
            nameEdittext.setError(getString(R.string.error_field_required));
            focusView = nameEdittext;
            valid = false;
        }

        // The pattern takes an optional leading 0 or +91 followed by ten digits. A bare ten-digit
        // number, the same number with a leading 0, and the same number with +91 all pass.
        boolean phoneInvalid = !Util.isValid(phone, Pattern.compile("^([0]|\\+91)?\\d{10}"));
        if (phoneInvalid) {
            String errorMessage = getString(R.string.error_field_required);
            // An empty phone gets the "required" message; a non-empty but unmatched one gets the
            // "not valid" message instead.
            if (!TextUtils.isEmpty(phone))
                errorMessage = getString(R.string.mobile_not_valid);
            phoneEdittext.setError(errorMessage);

            if (focusView == null)
                focusView = phoneEdittext;

            valid = false;
        }

        if (TextUtils.isEmpty(message)) {
            messageEdittext.setError(getString(R.string.error_field_required));

            if (focusView == null)
                focusView = messageEdittext;
            valid = false;
        }

        // Email is optional: only a non-empty value is checked for format.
        if (!TextUtils.isEmpty(email) && !Util.isValidEmail(email)) {
            emailEdittext.setError(getString(R.string.email_not_valid));

            if (focusView == null)
                focusView = emailEdittext;
            valid = false;
        }

        // focusView is non-null here because every branch that clears valid also sets it when it
        // is still null.
        if (!valid) {
            focusView.requestFocus();
        }

        return valid;
    }
}
