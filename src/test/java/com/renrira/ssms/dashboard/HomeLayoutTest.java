/*
 * Signs in through LoginActivity as principal, student and guest in turn, and builds each role's
 * home from the intent the login screen started. The home class is taken from that intent, so the
 * check does not fix which activity each role gets. Each home is awaited until its server-filled
 * grid (and, for staff, widgets) has children, then a few key views are checked to be visible and
 * inside a 360x640 rectangle. The mdpi qualifier makes one dp one pixel, so that rectangle is the
 * configured phone screen.
 */
package com.renrira.ssms.dashboard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Each role's home, signed in through the login screen, shows its title, its menus and (staff) a widget on a phone. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HomeLayoutTest {

    /**
     * A new server for each test, stopped after it.
     */
    private SchoolServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void eachRoleHomeShowsItsTitleMenusAndWidgetsOnAPhone() throws Exception {
        Activity staff = home("principal", "principal123");
        GridView groups = staff.findViewById(R.id.menu_group_view);
        ViewGroup widgets = staff.findViewById(R.id.widget_container);
        // Both the menu grid and the widget list fill from server data, so each must have a child
        // before any child can be measured.
        assertTrue(StandInServer.await(() -> groups.getChildCount() > 0 && widgets.getChildCount() > 0));
        assertOnScreen(staff.findViewById(R.id.app_title), groups.getChildAt(0), widgets.getChildAt(0));

        Activity student = home("aarav", "student123");
        GridView menus = student.findViewById(R.id.quick_menu_list_rv);
        assertTrue(StandInServer.await(() -> menus.getChildCount() > 0));
        assertOnScreen(student.findViewById(R.id.app_title), student.findViewById(R.id.name), menus.getChildAt(0));

        // Null user and password make home tap the guest option instead of signing in.
        Activity guest = home(null, null);
        GridView guestMenus = guest.findViewById(R.id.quick_menu_list_rv);
        assertTrue(StandInServer.await(() -> guestMenus.getChildCount() > 0));
        assertOnScreen(guest.findViewById(R.id.app_title), guestMenus.getChildAt(0));
    }

    /**
     * Reads the class name from the started intent and builds that activity with the intent, so
     * role-specific extras reach the home screen; throws if the class cannot be found or is not an
     * Activity.
     */
    private static Activity home(String user, String password) throws Exception {
        LoginActivity login = StandInServer.openLogin();
        if (user == null) {
            login.findViewById(R.id.login_as_guest_view).performClick();
        } else {
            ((TextView) login.findViewById(R.id.username)).setText(user);
            ((TextView) login.findViewById(R.id.password)).setText(password);
            login.findViewById(R.id.sign_in_button).performClick();
        }
        // Takes the intent the login screen started after a successful sign-in or guest entry.
        Intent home = StandInServer.nextStarted();
        return Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home)
                .setup().get();
    }

    /**
     * A view passes only if it is shown, getGlobalVisibleRect reports a non-empty visible area,
     * and that area lies wholly in 0,0 to 360,640; a view visible from x 300 to 400 would fail
     * containment.
     */
    private static void assertOnScreen(View... views) {
        for (View view : views) {
            Rect shown = new Rect();
            assertTrue(view + " is shown", view.isShown() && view.getGlobalVisibleRect(shown)
                    && shown.width() > 0 && shown.height() > 0 && new Rect(0, 0, 360, 640).contains(shown));
        }
    }
}
