/*
 * Walks the principal from the staff dashboard to the visitor log. The test finds the "Security"
 * menu group in the dashboard grid and opens its sheet, and the sheet's first item starts
 * VisitorsActivity. That screen lists the visitors answered by the server, and its add button
 * starts CreateVisitorActivity, which is then built to confirm it lays out.
 */
package com.renrira.ssms.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.renrira.ssms.app.MenuGroup;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class VisitorsActivityTest {

    /**
     * Server handle started before and stopped after the test.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePrincipalOpensTheVisitorLogFromTheHomeAndTheNewVisitorForm() throws Exception {
        StandInServer.signIn("principal", "principal123");
        StaffDashboardActivity home = Robolectric.buildActivity(StaffDashboardActivity.class).setup().get();
        GridView groups = home.findViewById(R.id.menu_group_view);
        // The grid's adapter exists only once the dashboard's answer has arrived, so nothing below
        // can look up a group before then.
        assertTrue(StandInServer.await(() -> groups.getAdapter() != null)); // the groups come with the dashboard's answer
        // The Security group is found by its id rather than at a fixed position, so the test keeps
        // working whatever order the answer lists the groups in.
        int security = 0;
        while (!"Security".equals(((MenuGroup) groups.getAdapter().getItem(security)).getId())) security++;
        shadowOf(groups).performItemClick(security);
        // The click opens a sheet dialog, and the latest dialog is that sheet; its title confirms
        // the right group was tapped.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Security", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        // The first entry of the Security sheet is expected to be the visitor log.
        shadowOf((GridView) sheet.findViewById(R.id.menu_grid_view)).performItemClick(0);

        // The intent the sheet click started is used to build the screen. visible() attaches it to
        // a window so its list can lay out.
        VisitorsActivity screen = Robolectric.buildActivity(VisitorsActivity.class, StandInServer.nextStarted()).setup().visible().get();
        assertEquals("Visitor", ((TextView) screen.findViewById(R.id.app_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.app_form);
        // At least two rows are required, so extra visitor records would not break the check,
        // while the two named visitors must both appear.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));
        assertTrue(ViewText.of(list).contains("Amit Joshi") && ViewText.of(list).contains("Neha Rawat"));

        screen.findViewById(R.id.add_fab).performClick();
        // The add button starts the creation form instead of opening an in-place dialog.
        Intent create = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateVisitorActivity.class.getName(), create.getComponent().getClassName());
        // A non-null toolbar shows the form built from that intent inflated its layout.
        assertNotNull(Robolectric.buildActivity(CreateVisitorActivity.class, create).setup().get().findViewById(R.id.toolbar));
    }
}
