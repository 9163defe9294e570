/*
 * Runs the OTP verification step for the stored user. A Handler-driven countdown keeps the resend
 * link disabled for 30 seconds, then enables it; a successful resend restarts the same countdown.
 * Confirming sends the typed code to User.verifyOtp. On success the cached user is marked verified
 * and the main screen for the user's role opens. The user can instead log out and switch to
 * another cached account or go back to login, and the back key is ignored.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.user.model.AppContext;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.List;

public class OTPActivity extends BaseActivity {

    TextInputEditText otpField;
    private TextInputLayout otpFieldLayout;

    private TextView textView;
    private TextView seconds;
    private Handler handler;
    private Runnable runnable;
    /**
     * Seconds left before resend is allowed; runnable lowers it, and resetHandler sets it back to
     * 30.
     */
    private int count = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        Button confirmButton = (Button) findViewById(R.id.otp_button);
        otpField = (TextInputEditText) findViewById(R.id.otp_field);
        otpFieldLayout = findViewById(R.id.otp_field_layout);

        otpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty input replaces the "Enter OTP" error that confirm sets with an
                // empty message.
                if (!TextUtils.isEmpty(otpField.getText()))
                    otpFieldLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        textView = findViewById(R.id.resend_otp);
        seconds = findViewById(R.id.resend_otp_seconds);
        textView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.setShadowLayer(0.9f, 0, 0, Color.WHITE);
        confirmButton.setOnClickListener(v -> {
            String otp = otpField.getText().toString().trim();
            confirm(OTPActivity.this, otp);
        });

        findViewById(R.id.login_as_different_user).setOnClickListener(v -> loginAsDifferentUser(OTPActivity.this));
        
        // countdown until the OTP can be resent
        handler = new Handler();
        // Each run lowers count, shows it, then reposts itself one second later. The first run
        // happens at once, so the label shows "in 29s" immediately and "in 0s" about 29 seconds
        // later. At that point the loop stops, the label is hidden and setView enables the resend
        // link.
        runnable = () -> {
            count--;
            seconds.setText("in " + count + "s" );
            if (count == 0) {
                handler.removeCallbacks(runnable);
                seconds.setVisibility(View.GONE);
                setView();
            }
            else {
                handler.postDelayed(runnable, 1000);
            }
        };
        
        handler.post(runnable);
    }

    private void loginAsDifferentUser(Context context) {
        final User user = Util.getUser(context);
        Institute institute = CacheHelper.getInstitute(context);
        // The activity is captured so the nested logout callbacks can use it as a context and
        // finish it.
        BaseActivity escapedActivity = OTPActivity.this;
        User.logout(context, user, new Callback<CallResponse>() {
            @Override
            public void onSuccess(CallResponse response) {
                // The logged-out user is removed from the cache first, so the list read next holds
                // only the remaining accounts and its first entry becomes the new active user.
                CacheHelper.removeUserFromCache(context, user.getUser_pk(), false);
                List<User> userList = CacheHelper.getUserList(escapedActivity);
                if (userList.size() > 0) {
                    User newAuthUser = userList.get(0);
                    User.reInitialise(context, newAuthUser.getToken(), null, null, new Callback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject sysCon) {
                            AppContext appContext = AppContextHelper.populateUserContextModel(sysCon);
                            // The institute read before logout is cached together with the new
                            // user's context.
                            CacheHelper.cacheUserContext(context, institute, appContext, false, true);
                            Intent intent = new Intent(context, AppContextHelper.getMainActivity(newAuthUser.getRole()));
                            // CLEAR_TASK with NEW_TASK empties the back stack, so this screen and
                            // everything under it are gone once the main screen opens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // If re-initialising fails, the main screen for the new user's role
                            // still opens, but no new user context is cached.
                            Intent intent = new Intent(escapedActivity, AppContextHelper.getMainActivity(newAuthUser.getRole()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                else {
                    // With no cached users left, preferences are wiped and the login screen opens.
                    PreferencesUtil.clear(escapedActivity);
                    startActivity(LoginActivity.createIntent(escapedActivity));
                    escapedActivity.finish();
                }
            }

            // A failed logout leaves the user on this screen with nothing changed.
            @Override
            public void onFailure(Throwable error) {
            }
        });

    }

    private void setView() {
        textView.setTextColor(Color.BLUE);
        textView.setEnabled(true);
        textView.setClickable(true);
        textView.setOnClickListener(v -> {
            resendOTP();
        });
    }

    /**
     * Restores the disabled look of the resend link and restarts the countdown from 30. It is
     * called only after a successful resend.
     */
    private void resetHandler() {
        textView.setTextColor(ContextCompat.getColor(OTPActivity.this, R.color.material_on_surface_emphasis_medium));
        textView.setEnabled(false);
        textView.setClickable(false);
        seconds.setVisibility(View.VISIBLE);
        count = 30;
        handler.post(runnable);
    }

    private void resendOTP() {
        final User user = Util.getUser(getBaseContext());
        showProgress("Generate new OTP..");
        User.resendOtp(OTPActivity.this, user.getToken(), new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                hideProgress();
                resetHandler();
                Util.showToast(getApplicationContext(), "You will receive OTP shortly", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the link stays enabled, so the user can retry at once.
                hideProgress();
            }
        });
        
    }

    private void confirm(Context context, String otp) {
        // A code that is empty after the caller's trim never reaches the server.
        if (TextUtils.isEmpty(otp))
            otpFieldLayout.setError("Enter OTP");
        else {
            showProgress("Loading..");
            final User user = Util.getUser(context);
            User.verifyOtp(context, user.getToken(), otp, new Callback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject object) {
                    hideProgress();
                    // The countdown is stopped before leaving, so the runnable stops reposting
                    // itself once the activity finishes.
                    handler.removeCallbacks(runnable);
                    PreferencesUtil.remove(context, "FCM_TOKEN");
                    // The same User object is marked verified and re-cached, so later reads of the
                    // cached user see it as verified.
                    user.setVerified(true);
                    CacheHelper.cacheUser(context, user, false, false);

                    Util.updateDeviceInfo(context);

                    startActivity(new Intent(context, AppContextHelper.getMainActivity(user.getRole())));
                    finish();
                }

                @Override
                public void onFailure(Throwable error) {
                    hideProgress();
                }
            });
        }
    }

    /**
     * Left empty so the back key does not leave this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
