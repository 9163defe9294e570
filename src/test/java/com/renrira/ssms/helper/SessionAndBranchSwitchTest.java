/*
 * Switches a teacher's academic session and branch through the settings screen. pick() opens
 * AppSettingActivity, taps a settings row and checks which list screen it started. It then builds
 * that screen, lays out its RecyclerView and taps one row. Each test waits for the stored user to
 * carry the new session or branch, then expects the staff dashboard to be started.
 */
package com.renrira.ssms.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.app.AppSettingActivity;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SessionAndBranchSwitchTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the settings row to the list screen, then a tap on the list's row. */
    private Activity pick(int row, Class<? extends Activity> list, int position) {
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(list.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(list, intent).setup().get();
        RecyclerView rv = screen.findViewById(R.id.list_rv);
        // Each list must show exactly two rows, and the tests tap row 0 or row 1.
        assertEquals(2, rv.getAdapter().getItemCount());
        // A RecyclerView in a Robolectric test has no size and binds no rows until it is measured
        // and laid out. Without this, findViewHolderForAdapterPosition would give null and the
        // click would fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 100, 1000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return screen;
    }

    @Test
    public void switchesTheAcademicSession() throws Exception {
        Activity sessions = pick(R.id.change_session_row, SessionListActivity.class, 0);
        // The switch finishes after the server answers, so the test waits on the stored user
        // instead of asserting at once.
        assertTrue(StandInServer.await(() -> "2025-26".equals(Util.getUser(sessions).getSession())));
        assertEquals(StaffDashboardActivity.class.getName(),
                shadowOf(sessions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesTheBranch() throws Exception {
        Activity branches = pick(R.id.change_branch_row, BranchListActivity.class, 1);
        // Row 1 of the branch list is the second branch, whose name the stored user must take.
        assertTrue(StandInServer.await(() -> "Green Valley Junior Campus".equals(Util.getUser(branches).getBranch().getName())));
        assertEquals(StaffDashboardActivity.class.getName(),
                shadowOf(branches).getNextStartedActivity().getComponent().getClassName());
    }
}
