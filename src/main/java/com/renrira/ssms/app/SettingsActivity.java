/*
 * Each row of the screen opens one system settings page for this app. The row handler builds an
 * Intent, using a version-specific action where the platform has one and the app's details page
 * otherwise. open() starts the Intent and shows a toast instead when no settings screen on the
 * phone handles it.
 */
package com.renrira.ssms.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

/**
 * Phone settings that keep notifications coming on phones whose makers stop apps in the
 * background (shown from the app settings only on such phones): the app's notification settings,
 * its details page (where auto-start / background activity is allowed) and battery optimisation.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar("Notification Settings", null, true);

        findViewById(R.id.notification_settings_row).setOnClickListener(v -> openNotificationSettings());
        findViewById(R.id.auto_start_row).setOnClickListener(v -> openAppDetails());
        findViewById(R.id.battery_optimization_row).setOnClickListener(v -> openBatteryOptimizationSettings());
    }

    private void openNotificationSettings() {
        Intent intent;
        // The per-app notification settings action exists from Android 8.0 (API 26); older
        // versions fall back to the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = appDetailsIntent();
        }
        open(intent);
    }

    private void openAppDetails() {
        open(appDetailsIntent());
    }

    private void openBatteryOptimizationSettings() {
        // The battery optimisation list exists from Android 6.0 (API 23); before that, the app
        // details page is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            open(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } else {
            open(appDetailsIntent());
        }
    }

    private Intent appDetailsIntent() {
        // The package: URI points the details page at this app.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
    }

    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showToast(this, "Setting not available on this phone");
        }
    }
}
