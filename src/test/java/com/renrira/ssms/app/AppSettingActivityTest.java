package com.renrira.ssms.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.renrira.ssms.AboutActivity;
import com.renrira.ssms.AboutSchoolActivity;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.common.util.NightModeFacade;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(AppTestRunner.class)
public class AppSettingActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
    }

    @After
    public void tearDown() {
        server.stop();
        // The default night mode is static for the whole process, so it is returned to following
        // the system; otherwise a dark choice would carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private Intent open(int row) {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void choosesTheDarkThemeAndRestoresItAtStart() {
        ThemeSettingActivity theme = Robolectric.buildActivity(ThemeSettingActivity.class, open(R.id.theme_settings)).setup().get();
        theme.findViewById(R.id.mode_row).performClick();
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the mode dialog is the dark choice, and it takes effect at once.
        shadowOf(choices).performItemClick(1);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Forcing light mode and then reloading from preferences shows that the dark choice was
        // saved, not only applied.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        NightModeFacade.of(RuntimeEnvironment.getApplication()).resetNightModeToPreferences(); // as CustomApplication does
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void notificationSettingsOnlyOnPhonesThatNeedThem() {
        AppSettingActivity plain = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        // Under Robolectric's default build values the notification row stays hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.not_setting).getVisibility());

        // With this manufacturer value the row is shown; it opens an in-app screen, and that
        // screen's own row starts the system's per-app notification settings.
        ShadowBuild.setManufacturer("Xiaomi");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.not_setting).getVisibility());
        settings.findViewById(R.id.not_setting).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        SettingsActivity phone = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        phone.findViewById(R.id.notification_settings_row).performClick();
        Intent system = shadowOf(phone).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        // The system screen is pointed at this app through the package-name extra.
        assertEquals(phone.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void aboutTheInstituteAndTheApp() throws Exception {
        Intent intent = open(R.id.about_us_row);
        assertEquals(AboutSchoolActivity.class.getName(), intent.getComponent().getClassName());
        AboutSchoolActivity about = Robolectric.buildActivity(AboutSchoolActivity.class, intent).setup().get();
        TextView name = about.findViewById(R.id.school_name);
        // The institute name comes from the server, so it is polled; the address is checked only
        // after the name has appeared.
        assertTrue(StandInServer.await(() -> "Green Valley Public School".contentEquals(name.getText())));
        assertTrue(((TextView) about.findViewById(R.id.address)).getText().toString().contains("12 Rajpur Road"));

        // The app's about screen needs no extras and shows its version name after a "Version "
        // prefix.
        AboutActivity app = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) app.findViewById(R.id.version_name)).getText().toString().startsWith("Version "));
    }
}
