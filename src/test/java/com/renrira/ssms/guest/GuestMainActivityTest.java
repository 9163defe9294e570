/*
 * Opens the guest home screen the way a user reaches it. The login screen's guest button is
 * pressed, and the intent that StandInServer.nextStarted returns afterwards is built into
 * GuestMainActivity. open() and stop() share one server and one guest activity across each test.
 * The tests check the welcome text and the order of the first menu items. They check that the
 * event calendar and circulars reached from the grid show only public entries. They also check
 * that logout clears the stored user and the cached user list and leads back to login.
 */
package com.renrira.ssms.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.circulars.CircularActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.student.StudentEventCalendarActivity;
import com.renrira.ssms.util.Util;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class GuestMainActivityTest {

    private SchoolServer server;
    private GuestMainActivity guest;

    /** Login as guest from the login screen, as the app does. */
    @Before
    public void open() throws Exception {
        server = StandInServer.start();
        // The guest activity is built from the intent taken after this click, so the click must
        // come before nextStarted is called.
        StandInServer.openLogin().findViewById(R.id.login_as_guest_view).performClick();
        guest = Robolectric.buildActivity(GuestMainActivity.class, StandInServer.nextStarted()).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsTheWelcomeAndTheGuestMenu() {
        assertEquals("WELCOME TO Green Valley Public School", ((TextView) guest.findViewById(R.id.welcome_message)).getText().toString());
        GridView menus = guest.findViewById(R.id.quick_menu_list_rv);
        StringBuilder labels = new StringBuilder();
        // Each label is followed by ';', so the prefix check pins the order of the first six menus
        // while allowing more after them.
        for (int i = 0; i < menus.getAdapter().getCount(); i++) labels.append(((Menu) menus.getAdapter().getItem(i)).getLabel()).append(";");
        assertTrue(labels.toString().startsWith("Gallery;Event Calendar;Circulars;News;Admission Enquiry;Sports;"));
    }

    @Test
    public void theGuestSeesOnlyThePublicEventsAndCirculars() throws Exception {
        // January: the winter vacation (public) goes on; the staff training and the Class VI picnic are not public
        GridView menus = guest.findViewById(R.id.quick_menu_list_rv);
        // Robolectric records the started intent without launching it, so the calendar screen is
        // built by hand from nextStarted.
        shadowOf(menus).performItemClick(1); // Event Calendar
        StudentEventCalendarActivity calendar = Robolectric.buildActivity(StudentEventCalendarActivity.class, StandInServer.nextStarted()).setup().get();
        ListView events = calendar.findViewById(R.id.event_list);
        // The test waits for the first answer to set an adapter, because changing month before the
        // list exists would have nothing to refresh.
        assertTrue(StandInServer.await(() -> events.getAdapter() != null));
        ((CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.event_calendar)).getCaldroidListener().onChangeMonth(1, 2027);
        // onChangeMonth takes the month first, so 1 asks for January; exactly one event must be
        // listed and it must be the vacation.
        assertTrue(StandInServer.await(() -> events.getAdapter().getCount() == 1 && ScreenText.of(calendar).contains("Winter Vacation")));
        shadowOf(menus).performItemClick(2); // Circulars: the winter vacation's is public, the annual day rehearsal's is not
        CircularActivity circulars = Robolectric.buildActivity(CircularActivity.class, StandInServer.nextStarted()).setup().get();
        assertTrue(StandInServer.await(() -> ScreenText.of(circulars).contains("Winter vacation")));
        // This negative check runs only after the public circular has appeared, so an empty,
        // still-loading screen cannot pass it.
        assertFalse(ScreenText.of(circulars).contains("Annual day rehearsal"));
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        ((Toolbar) guest.findViewById(R.id.toolbar)).getMenu().findItem(R.id.logout_view).getActionView().findViewById(R.id.logout_view_txt).performClick();
        // Tapping the logout text in the toolbar's action view must start LoginActivity.
        Intent next = StandInServer.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Both the stored user and the cached user list must be cleared by logout.
        assertNull(Util.getUser(guest));
        assertTrue(CacheHelper.getUserList(guest).isEmpty());
        // The login screen built from that intent must still show the institute's name after the
        // user is gone.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("Green Valley Public School", ((TextView) login.findViewById(R.id.inst_name)).getText().toString());
    }
}
