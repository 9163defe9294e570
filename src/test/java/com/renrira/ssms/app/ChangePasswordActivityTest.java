/*
 * Changes the signed-in teacher's password and checks each outcome by its toast and by the stored
 * record of user pk 2. setUp opens the screen through the settings row, so the screen gets the
 * intent that row builds. submit fills the three fields, taps the button and waits for a toast.
 * The refusal test calls submit three times in a row on the same screen.
 */
package com.renrira.ssms.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ChangePasswordActivityTest {

    private SchoolServer server;
    private ChangePasswordActivity screen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.change_password_row).performClick();
        screen = Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clears toasts first, so the wait ends on this submission's toast and not on one left from an
     * earlier call; without this, the later calls in the refusal test would return at once.
     */
    private void submit(String old, String neu, String confirm) throws InterruptedException {
        ShadowToast.reset();
        ((TextView) screen.findViewById(R.id.oldPassword)).setText(old);
        ((TextView) screen.findViewById(R.id.newPassword)).setText(neu);
        ((TextView) screen.findViewById(R.id.confirmPassword)).setText(confirm);
        screen.findViewById(R.id.change_password_btn).performClick();
        StandInServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void changesMyPasswordWhenTheOldOneIsRight() throws Exception {
        // With the right old password and two equal new ones, a success toast appears, the screen
        // closes and the server stores the new password.
        submit("teacher123", "chalk456", "chalk456");
        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(server.records("users").stream().anyMatch(u -> u.get("pk").getAsInt() == 2
                && "chalk456".equals(u.get("password").getAsString())));
    }

    @Test
    public void refusesEmptyFieldsAMismatchAndAWrongOldPassword() throws Exception {
        // Checked in order: an empty old password, a confirmation that differs, then an old
        // password the server rejects.
        submit("", "chalk456", "chalk456");
        assertEquals("Enter Old Password.", ShadowToast.getTextOfLatestToast());
        submit("teacher123", "chalk456", "chalk457");
        assertEquals("Confirm Password Does Not Match.", ShadowToast.getTextOfLatestToast());
        submit("wrong", "chalk456", "chalk456");
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        // After all three refusals, the stored password is still the original one.
        assertTrue(server.records("users").stream().anyMatch(u -> u.get("pk").getAsInt() == 2
                && "teacher123".equals(u.get("password").getAsString())));
    }
}
