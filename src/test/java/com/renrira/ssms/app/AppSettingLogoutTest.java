/*
 * Logs out from settings while two accounts are signed in, then checks that no current user is
 * left and the cached account list is empty. It follows the login screen that was started, which
 * still shows the institute name, and signs in as a third user. That sign-in lands on the student
 * dashboard with the new user current. The server is started inside the test and stopped after it.
 */
package com.renrira.ssms.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.dashboard.StudentDashboardActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AppSettingLogoutTest {

    private SchoolServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void logoutSignsEveryAccountOutToTheLoginScreen() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
        StandInServer.signIn("aarav", "student123");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();

        // The log-out row asks for confirmation, and only the dialog's positive button carries out
        // the logout.
        settings.findViewById(R.id.log_out_row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The started intent is read through StandInServer.nextStarted rather than through this
        // activity's shadow.
        Intent next = StandInServer.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Util.getUser(settings));
        assertTrue(CacheHelper.getUserList(settings).isEmpty());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The institute name is still shown after every account has been signed out.
        assertEquals("Green Valley Public School", ((TextView) login.findViewById(R.id.inst_name)).getText().toString());
        ((TextView) login.findViewById(R.id.username)).setText("diya");
        ((TextView) login.findViewById(R.id.password)).setText("student123");
        // Signing in with the entered name and password must reach the student dashboard and make
        // that user current.
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(StudentDashboardActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
        assertEquals("diya", Util.getUser(login).getUser_name());
    }
}
