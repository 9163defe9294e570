/*
 * Start-up screen that secures runtime permissions, loads the institute and routes the user. If
 * any permission in `REQUIRED_PERMISSIONS` is missing it is requested; once all are granted,
 * `executeSplash` fetches and caches the institute. With no stored user it opens login, and an
 * unverified user goes to OTP. Otherwise the session is re-initialised with the stored token, the
 * user context is cached and the main screen for the user's role opens. Institute fetch failure,
 * session failure and denied permissions all close the splash.
 */
package com.renrira.ssms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.user.model.AppContext;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * `onRequestPermissionsResult` checks results by position 0 to 3, so the order and count here
     * must match those checks.
     */
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Runs on every launch, before permissions are checked.
        Util.maintainBackwardCompatibility(this, getString(R.string.institute_id));
        // Request code 100 is the one matched in `onRequestPermissionsResult`; when nothing is
        // missing, the splash proceeds straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !isPermissionsGranted(REQUIRED_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 100);
        } else {
            executeSplash();
        }
    }

    private boolean isPermissionsGranted(String... permissions) {
        // True only if every listed permission is granted; an empty list also yields true.
        return Arrays.stream(permissions).allMatch(permission -> ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    private void executeSplash() {
        // The user may be null when nobody has signed in; `fetchInstitute` sends that case to
        // login.
        User user = Util.getUser(this);
        fetchInstitute(this, user);
    }

    private void fetchInstitute(Context context, User user) {
        Institute.fetch(this, new Callback<Institute>() {
            @Override
            public void onSuccess(Institute institute) {
                // A null institute shows an error dialog and stops here: no navigation happens and
                // the splash stays open.
                if (institute == null) {
                    new MaterialAlertDialogBuilder(SplashScreenActivity.this)
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setTitle("Error")
                            .setMessage("Empty Institute")
                            .show();
                } else {
                    CacheHelper.cacheInstitute(context, institute);
                    if (user != null) {
                        loadApplicationDataFor(context, user, institute);
                    } else {
                        // The splash is not finished here, unlike the OTP and main-screen routes.
                        startActivity(LoginActivity.createIntent(SplashScreenActivity.this));
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showProgress(false);
                SplashScreenActivity.this.finish();
            }
        });
    }

    private void loadApplicationDataFor(Context context, User user, Institute institute) {
        // Unverified users go to OTP without contacting the server again.
        if (!user.isVerified()) {
            startActivity(new Intent(this, OTPActivity.class));
            finish();
        } else {
            showProgress(true);
            // Re-initialises the session with the stored token. The reply is turned into an
            // `AppContext`, cached together with the institute, and its user role picks the main
            // activity.
            User.reInitialise(context, user.getToken(), null, null, new Callback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    showProgress(false);
                    AppContext appContext = AppContextHelper.populateUserContextModel(jsonObject);
                    CacheHelper.cacheUserContext(context, institute, appContext, false, false);
                    Util.updateDeviceInfo(context);
                    startActivity(new Intent(context, AppContextHelper.getMainActivity(appContext.getUser().getRole())));
                    finish();
                }

                @Override
                public void onFailure(Throwable t) {
                    showProgress(false);
                    // Device info is updated even when re-initialisation fails, before the splash
                    // closes.
                    Util.updateDeviceInfo(context);
                    finish();
                }
            });
        }
    }

    private void showProgress(boolean b) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            // Proceeds only when the first four results are all granted. Any denial, or an empty
            // result from a cancelled request, shows a toast and closes the app's entry screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                executeSplash();
            } else {
                Util.showToast(getApplicationContext(), "Please give proper permissions to access application.", Toast.LENGTH_SHORT);
                finish();
            }
            return;
        }

        // Results for other request codes go to the default handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
