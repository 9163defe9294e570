package com.renrira.ssms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(AppTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void startsAndTakesTheFailurePathWithoutAServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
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
}
