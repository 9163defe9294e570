/*
 * Lets the signed-in user change their password. The button checks the three fields in order,
 * stopping at the first problem with a toast, then sends the old and new passwords with the user's
 * token through AppService. The reply's resetpwd flag decides between closing the screen with a
 * success toast and showing the server's message.
 */
package com.renrira.ssms.app;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {
    public EditText confirmPasswordView;
    public EditText newPasswordView;
    public TextView oldPasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        oldPasswordView = findViewById(R.id.oldPassword);
        newPasswordView = findViewById(R.id.newPassword);
        confirmPasswordView = findViewById(R.id.confirmPassword);

        setupToolbar("Change Password", null, true);
        Button changePassword = findViewById(R.id.change_password_btn);
        changePassword.setOnClickListener(view -> {
            String oldPassword = oldPasswordView.getText().toString();
            // Fields are trimmed only to test for blank input; the untrimmed text is what gets
            // compared and sent, so any spaces around a password are kept.
            if (oldPassword.trim().length() == 0) {
                Util.showToast(getBaseContext(), "Enter Old Password.");
                return;
            }

            String newPassword = newPasswordView.getText().toString();
            if (newPassword.trim().length() == 0) {
                Util.showToast(getBaseContext(), "Enter New Password.");
                return;
            }

            String confirmPassword = confirmPasswordView.getText().toString();
            if (confirmPassword.trim().length() == 0) {
                Util.showToast(getBaseContext(), "Enter Confirm Password.");
                return;
            }

            // Matching is exact and case-sensitive; for example "abc" and "abc " count as
            // different.
            if (!confirmPassword.equals(newPassword)) {
                Util.showToast(getBaseContext(), "Confirm Password Does Not Match.");
                return;
            }

            User user = Util.getUser(getBaseContext());

            AppService appService = ServiceLoader.createService(AppService.class);
            Call<JsonObject> call = appService.changePassword("mobile", user.getToken(), oldPassword, newPassword);

            // Progress is shown before enqueueing, and every callback branch hides it before doing
            // anything else.
            showProgress(true);
            call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
                @Override
                protected void failure(Throwable t) {
                    // A transport failure only hides progress; this override shows no message
                    // itself.
                    showProgress(false);
                }

                @Override
                protected void failure(Response<JsonObject> response) {
                    showProgress(false);
                    JsonObject body = response.body();
                    Util.showToast(getBaseContext(), body.get("message").getAsString());
                }

                @Override
                protected void success(Response<JsonObject> response) {
                    showProgress(false);
                    JsonObject body = response.body();

                    // A successful HTTP reply can still mean the change was refused: with resetpwd
                    // false the server's message is shown and the form stays open for another try.
                    if (body.get("resetpwd").getAsBoolean()) {
                        Util.showToast(getBaseContext(), "Password Changed Successfully");
                        finish();
                    } else {
                        Util.showToast(getBaseContext(), body.get("message").getAsString());
                    }
                }
            });
        });
    }
}
