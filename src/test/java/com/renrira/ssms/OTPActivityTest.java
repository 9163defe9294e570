/*
 * Robolectric tests of OTPActivity, each run against a fresh SchoolServer. otpScreenOf signs in
 * each named user in turn with the same password and then opens the OTP screen, and confirm types
 * a code and taps the button. The tests cover a right and a wrong code, the resend countdown, and
 * "log in as a different user" with one or two signed-in accounts, checking the started screen,
 * Util.getUser and CacheHelper's saved user list.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.dashboard.StudentDashboardActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class OTPActivityTest {

    private SchoolServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private OTPActivity otpScreenOf(String... userNames) throws Exception {
        // Names are signed in in the given order; with "aarav", "kabir" the OTP screen is kabir's,
        // and aarav is the saved account switched to below.
        for (String userName : userNames) StandInServer.signIn(userName, "student123");
        return Robolectric.buildActivity(OTPActivity.class).setup().get();
    }

    private static void confirm(OTPActivity otp, String code) {
        ((TextView) otp.findViewById(R.id.otp_field)).setText(code);
        otp.findViewById(R.id.otp_button).performClick();
    }

    @Test
    public void theSentOtpVerifiesTheUserAndOpensTheHome() throws Exception {
        // 246810 is the code that the resent SMS in theOtpCanBeResentWhenTheCountdownEnds also
        // carries.
        confirm(otpScreenOf("kabir"), "246810");
        assertEquals(StudentDashboardActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
        assertTrue(Util.getUser(RuntimeEnvironment.getApplication()).isVerified());
    }

    @Test
    public void aWrongOtpShowsTheServersMessageAndStays() throws Exception {
        OTPActivity otp = otpScreenOf("kabir");
        confirm(otp, "111111");
        StandInServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(otp.isFinishing());
        // A rejected code leaves the saved user unverified.
        assertFalse(Util.getUser(otp).isVerified());
    }

    @Test
    public void theOtpCanBeResentWhenTheCountdownEnds() throws Exception {
        OTPActivity otp = otpScreenOf("kabir");
        TextView resend = otp.findViewById(R.id.resend_otp);
        // Resend is disabled while the countdown runs.
        assertFalse(resend.isEnabled());
        // Advancing the main looper's clock by 30 seconds runs the countdown to its end, which
        // enables resend again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(resend.isEnabled());

        resend.performClick();
        StandInServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You will receive OTP shortly", ShadowToast.getTextOfLatestToast());
        assertEquals("Your OTP is 246810", server.records("sms").get(0).get("message").getAsString());
        // The resend restarts the countdown, so the button is disabled again and its label already
        // reads 29 seconds.
        assertFalse(resend.isEnabled());
        assertEquals("in 29s", ((TextView) otp.findViewById(R.id.resend_otp_seconds)).getText().toString());
    }

    @Test
    public void logInAsADifferentUserLogsOutToTheLoginScreen() throws Exception {
        OTPActivity otp = otpScreenOf("kabir");
        otp.findViewById(R.id.login_as_different_user).performClick();
        assertEquals(LoginActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
        // With only one account signed in, the user is cleared and the saved list is left empty.
        assertNull(Util.getUser(otp));
        assertTrue(CacheHelper.getUserList(otp).isEmpty());
    }

    @Test
    public void logInAsADifferentUserSwitchesToAnotherSavedAccount() throws Exception {
        OTPActivity otp = otpScreenOf("aarav", "kabir");
        otp.findViewById(R.id.login_as_different_user).performClick();
        // With a second saved account, the switch opens aarav's dashboard and leaves one account
        // saved.
        assertEquals(StudentDashboardActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
        assertEquals("aarav", Util.getUser(otp).getUser_name());
        assertEquals(1, CacheHelper.getUserList(otp).size());
    }
}
