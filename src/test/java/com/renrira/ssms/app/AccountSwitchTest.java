/*
 * Checks switching between two accounts signed in on the same device. setUp signs in the teacher
 * first and the student second, which leaves the student current. One test switches through the
 * account sheet on the student dashboard, the other through the account management screen. Both
 * expect the teacher (user pk 2) to become current and the staff dashboard to be started.
 */
package com.renrira.ssms.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.dashboard.StudentDashboardActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class AccountSwitchTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
        StandInServer.signIn("aarav", "student123"); // the added account is now the current one
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void avatarSheetSwitchesToAnotherSignedInUser() throws Exception {
        StudentDashboardActivity home = Robolectric.buildActivity(StudentDashboardActivity.class).setup().get();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Fires the toolbar avatar action, which shows a dialog that the test reads through
        // ShadowDialog.
        toolbar.getMenu().performIdentifierAction(R.id.user_image, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView others = sheet.findViewById(R.id.user_grid_view);
        // Only the other signed-in account, the teacher, is listed; the current student is left
        // out.
        assertEquals(1, others.getAdapter().getCount());

        // The add-account button starts the login screen; that intent is taken off the queue
        // before the item click below queues its own.
        sheet.findViewById(R.id.add_account).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals("com.renrira.ssms.LoginActivity", add.getComponent().getClassName());

        shadowOf(others).performItemClick(0);
        // The switch completes asynchronously, so the current user is polled until it is the
        // teacher.
        assertTrue(StandInServer.await(() -> Util.getUser(home).getUser_pk() == 2));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StaffDashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void manageAccountsReinitialisesTheChosenUser() throws Exception {
        UserAccountActivity accounts = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        StickyListHeadersListView list = accounts.findViewById(R.id.accounts_list_view);
        // The rows sit under sticky headers, so the teacher's position is found by user pk rather
        // than assumed from an order.
        int teacher = 0;
        while (((com.renrira.ssms.user.model.User) list.getAdapter().getItem(teacher)).getUser_pk() != 2) teacher++;
        // The click goes to the wrapped ListView with no view, so the screen's handler has only
        // the position to work from.
        list.getWrappedList().performItemClick(null, teacher, 0);
        assertTrue(StandInServer.await(() -> Util.getUser(accounts).getUser_pk() == 2));
        Intent next = shadowOf(accounts).getNextStartedActivity();
        assertEquals(StaffDashboardActivity.class.getName(), next.getComponent().getClassName());
        // After starting the dashboard, the account screen closes itself.
        assertTrue(accounts.isFinishing());
    }
}
