package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.dashboard.StudentDashboardActivity;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(AppTestRunner.class)
public class SplashScreenActivityTest {

    private SchoolServer server;

    @After
    public void stop() {
        // Only tests that started a server set the field; the failure test leaves it null.
        if (server != null) server.stop();
    }

    @Test
    public void startsAndTakesTheFailurePathWithoutAServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
        // The splash's required permissions are granted before the activity is built.
        shadowOf(app).grantPermissions(SplashScreenActivity.REQUIRED_PERMISSIONS);

        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertNotNull(controller.get().findViewById(android.R.id.content));

        // nothing listens on the configured server here: Institute.fetch fails and the splash closes
        for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aFreshStartOpensTheLoginScreenOfTheInstitute() throws Exception {
        server = StandInServer.start();
        LoginActivity login = StandInServer.openLogin();
        assertEquals("Green Valley Public School", ((TextView) login.findViewById(R.id.inst_name)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_as_guest_view).getVisibility());
    }

    @Test
    public void aSavedSessionResumesAtTheRolesHome() throws Exception {
        server = StandInServer.start();
        // signIn caches the session, so the splash built next finds a saved user.
        StandInServer.signIn("aarav", "student123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashScreenActivity.REQUIRED_PERMISSIONS);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // nextStarted keeps running the looper until the splash has started an activity.
        assertEquals(StudentDashboardActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anUnverifiedSavedUserIsAskedForTheOtp() throws Exception {
        server = StandInServer.start();
        // In the seed, kabir's account leads the splash to the OTP screen instead of a dashboard.
        StandInServer.signIn("kabir", "student123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashScreenActivity.REQUIRED_PERMISSIONS);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(OTPActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
    }
}
