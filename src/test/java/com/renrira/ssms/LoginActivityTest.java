/*
 * Robolectric tests of LoginActivity, each opened by open() against a fresh SchoolServer that
 * stop() shuts down. signIn types both fields and taps the button, and the tests then check the
 * started screen, the user saved by Util.getUser, the latest toast and whether the login is
 * finishing. profilesOf drives the forgotten-password dialog through to the
 * UsersListDialogFragment and lays out one of its tabs by hand. openEach taps every menu of a
 * role's home and compares the screen started with the one AppContextHelper maps for that menu.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.dashboard.StudentDashboardActivity;
import com.renrira.ssms.fees.PayFeeOnline;
import com.renrira.ssms.fragments.UsersListDialogFragment;
import com.renrira.ssms.guest.GuestMainActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    private SchoolServer server;
    private LoginActivity login;

    @Before
    public void open() throws Exception {
        server = StandInServer.start();
        login = StandInServer.openLogin();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Both fields are set before the click because the button's handler reads them; callers that
     * need the server's answer wait afterwards with StandInServer.await or nextStarted.
     */
    private void signIn(String userName, String password) {
        ((TextView) login.findViewById(R.id.username)).setText(userName);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    @Test
    public void signsInToTheRolesHome() throws Exception {
        signIn("teacher", "teacher123");
        assertEquals(StaffDashboardActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
        assertEquals("teacher", Util.getUser(login).getUser_name());
        // The login finishes itself once the dashboard is started, so Back does not return to it.
        assertTrue(login.isFinishing());
        // the password goes in the request's body, not in its address, which servers and proxies log
        okhttp3.Request sent = com.renrira.ssms.service.ServiceLoader.createService(com.renrira.ssms.user.service.UserService.class)
                .signIn("mobile", "teacher", "teacher123", false).request();
        // request() only builds the okhttp3.Request without sending it, so this checks the URL's
        // shape alone.
        assertNull(sent.url().queryParameter("password"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        signIn("teacher", "wrong");
        // The result of await is not asserted; if no toast arrives, the assertEquals below fails
        // instead.
        StandInServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(Util.getUser(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedByTheScreen() {
        // The password is a single space, and the screen treats it as empty.
        signIn("teacher", " ");
        // Runs pending main-thread work so that an error set by posted code is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.error_field_required),
                ((TextInputLayout) login.findViewById(R.id.password_text_layout)).getError().toString());
        // Neither a toast nor a new screen follows, so the screen's own check stopped the sign-in.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUnverifiedUserIsAskedForTheOtp() throws Exception {
        // In the seed data kabir is not yet verified, so signing in leads to the OTP screen.
        signIn("kabir", "student123");
        assertEquals(OTPActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsSentToTheChosenProfilesMobile() throws Exception {
        RecyclerView students = profilesOf("9876500011", 0);
        assertEquals("Aarav Gupta", ((TextView) students.getChildAt(0).findViewById(R.id.title)).getText().toString());

        students.getChildAt(0).performClick();
        StandInServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password has been sent to 9876500011", ShadowToast.getTextOfLatestToast());
        // Each record is a JSON object kept by the server; the first SMS must go to the chosen
        // mobile number and contain the user name.
        List<JsonObject> sms = server.records("sms");
        assertEquals("9876500011", sms.get(0).get("mobile").getAsString());
        assertTrue(sms.get(0).get("message").getAsString().contains("aarav"));
    }

    @Test
    public void aMobileNoOfStaffAloneListsItsStaff() throws Exception {
        RecyclerView staff = profilesOf("9876500001", 1);
        assertEquals("Anita Sharma", ((TextView) staff.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** Asks for the profiles of a mobile no. from the login's forgotten password, and lays out the tab of students (0) or staff (1). */
    private RecyclerView profilesOf(String mobile, int tab) throws Exception {
        login.findViewById(R.id.forgot_password_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.mobile_no_value)).setText(mobile);
        ask.findViewById(R.id.ok_button).performClick();
        // The profiles dialog is added under the tag "dialog" only after the server answers, so
        // the test waits for it.
        StandInServer.await(() -> login.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        UsersListDialogFragment profiles = (UsersListDialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog");
        // Idling lets the dialog's child fragments create their views before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Indexing getFragments() by tab assumes the child fragments are held in tab order:
        // students at 0, staff at 1.
        RecyclerView list = profiles.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs; the layout of 480 by 800 then gives the
        // RecyclerView room to create row views, so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void aTurnWhileTheProfilesShowClosesThem() throws Exception {
        // The controller is kept so the test can call recreate() on it; the field is replaced so
        // that profilesOf drives this instance.
        org.robolectric.android.controller.ActivityController<LoginActivity> shown = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup();
        login = shown.get();
        profilesOf("9876500011", 0);
        // recreate() runs a configuration change such as a turn of the device; the profiles dialog
        // must not come back after it.
        shown.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void anUnknownMobileNoShowsTheServersAnswer() throws Exception {
        login.findViewById(R.id.forgot_password_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.mobile_no_value)).setText("9000000000");
        ask.findViewById(R.id.ok_button).performClick();
        StandInServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No profile is registered with this mobile no.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachRoleOpensEveryMenuOfItsHomeFromTheHome() throws Exception {
        login.findViewById(R.id.login_as_guest_view).performClick();
        // The guest screen is built from the intent the tap started, since Robolectric does not
        // launch it.
        GuestMainActivity guest = Robolectric.buildActivity(GuestMainActivity.class, StandInServer.nextStarted()).setup().get();
        // -1 means the home grid itself is tapped rather than a group's sheet.
        assertEquals(25, openEach("Guest", guest.findViewById(R.id.quick_menu_list_rv), -1)); // every id of the guest map

        // A new LoginActivity is built because the previous one has already started another
        // screen, and signIn works on the field.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn("aarav", "student123");
        StudentDashboardActivity student = Robolectric.buildActivity(StudentDashboardActivity.class, StandInServer.nextStarted()).setup().get();
        assertEquals(52, openEach("Student", student.findViewById(R.id.quick_menu_list_rv), -1));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn("principal", "principal123");
        StaffDashboardActivity staff = Robolectric.buildActivity(StaffDashboardActivity.class, StandInServer.nextStarted()).setup().get();
        GridView groups = staff.findViewById(R.id.menu_group_view);
        // The groups adapter is set only when the dashboard's answer arrives, so the wait must
        // succeed before the count is read.
        assertTrue(StandInServer.await(() -> groups.getAdapter() != null)); // the groups come with the dashboard's answer
        int opened = 0;
        for (int group = 0; group < groups.getAdapter().getCount(); group++) opened += openEach("Staff", groups, group);
        assertEquals(78, opened);
    }

    /** Screens that a menu opens outside the app (a link, the payment page) rather than by their class. */
    private static final List<Class<?>> OUTSIDE = Arrays.asList(FacebookActivity.class, YouTubeActivity.class,
            WebsiteActivity.class, InstagramActivity.class, WeblinkActivity.class, PayFeeOnline.class);

    /**
     * Taps each menu of a home's grid (for a staff group, of the sheet that tapping the group opens, once more for each
     * menu since a tap closes it) and checks that the screen started is the one the role's map names; the menus tapped.
     */
    private static int openEach(String role, GridView home, int group) {
        // The loop runs until i equals the grid's item count and returns that count; for 3 menus
        // it taps i = 0, 1 and 2 and returns 3 at i = 3.
        for (int i = 0; ; i++) {
            if (group >= 0) shadowOf(home).performItemClick(group);
            // The sheet's grid is looked up again from the latest dialog on every pass, since each
            // group tap opens a new sheet.
            GridView grid = group < 0 ? home : ShadowDialog.getLatestDialog().findViewById(R.id.menu_grid_view);
            // The count is checked only after the group tap, so a group with no menus still opens
            // its sheet once and adds 0.
            if (i == grid.getAdapter().getCount()) return i;
            Menu menu = (Menu) grid.getAdapter().getItem(i);
            shadowOf(grid).performItemClick(i);
            // getNextStartedActivity takes the intent off Robolectric's queue, so the next pass
            // sees only the screen started by its own tap.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Class<?> screen = AppContextHelper.getAppMenu(role, menu.getId()).getTargetActivityClass();
            // Menus in OUTSIDE are not checked against the started class; the menu's id is the
            // failure message.
            if (!OUTSIDE.contains(screen)) assertEquals(menu.getId(), screen.getName(), started.getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the menu helper takes a tap again after a second
        }
    }

    @Test
    public void browsesAsAGuest() throws Exception {
        login.findViewById(R.id.login_as_guest_view).performClick();
        assertEquals(GuestMainActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
        assertEquals("Guest", Util.getUser(login).getRole());
    }
}
