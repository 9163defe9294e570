/*
 * Robolectric tests of the staff attendance screens, run as a signed-in principal, each against a
 * fresh SchoolServer. Each test builds an activity and polls with StandInServer.await until the
 * server's reply has filled a view, then checks counts, list sizes or names. The search test also
 * follows the intent that a row click starts and builds StaffAttendanceActivity from it. The names
 * helper flattens an adapter into one string, so a single assertion checks both the members of a
 * list and their order.
 */
package com.renrira.ssms.attendance.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.model.AllStaffAttendance;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class StaffAttendanceJobsTest {

    /**
     * Used to build the intents and, in the search test, to read which activity was started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("principal", "principal123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts each adapter item to AllStaffAttendance and joins the names, each followed by ';'. For
     * example, two rows give "A;B;" and an empty adapter gives "". A row of another type throws
     * ClassCastException.
     */
    private static String names(ListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) names.append(((AllStaffAttendance) adapter.getItem(i)).getName()).append(';');
        return names.toString();
    }

    @Test
    public void dailyAttendanceCountsTheDayAndListsTheWidgetsStatus() throws Exception {
        // With status "Leave", the list below is expected to hold only the two staff on leave,
        // which matches the leave count of 2.
        Intent intent = new Intent(app, StaffDailyAttendanceActivity.class).putExtra("status", "Leave");
        StaffDailyAttendanceActivity activity = Robolectric.buildActivity(StaffDailyAttendanceActivity.class, intent).setup().get();
        TextView present = activity.findViewById(R.id.present_count);
        StickyListHeadersListView list = activity.findViewById(R.id.staff_list_view);

        // Only the present count is awaited. The leave count and the list are read straight after,
        // so they are expected to be filled by the same load.
        assertTrue(StandInServer.await(() -> present.getText().length() > 0));
        assertEquals("2", present.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.leave_count)).getText().toString());
        assertEquals("Suresh Rawat;Meena Iyer;", names(list.getAdapter()));
    }

    @Test
    public void lateComersAndEarlyLeaversOfTheDay() throws Exception {
        LateComingStaffListActivity late = Robolectric.buildActivity(LateComingStaffListActivity.class).setup().get();
        RecyclerView lateList = late.findViewById(R.id.list_rv);
        // The adapter stays null until the load finishes, so a non-null adapter shows that the
        // data has arrived.
        assertTrue(StandInServer.await(() -> lateList.getAdapter() != null));
        assertEquals(2, lateList.getAdapter().getItemCount());

        // The second screen is built in the same test and reads from the same server and session.
        LeftEarlyStaffListActivity early = Robolectric.buildActivity(LeftEarlyStaffListActivity.class).setup().get();
        RecyclerView earlyList = early.findViewById(R.id.list_rv);
        assertTrue(StandInServer.await(() -> earlyList.getAdapter() != null));
        assertEquals(2, earlyList.getAdapter().getItemCount());
    }

    @Test
    public void oneStaffMembersAttendanceFromTheSearch() throws Exception {
        SearchStaffForAttendanceActivity search = Robolectric.buildActivity(SearchStaffForAttendanceActivity.class,
                new Intent(app, SearchStaffForAttendanceActivity.class).putExtra("menu_name", "Staff Attendance")).setup().get();
        ((TextView) search.findViewById(R.id.search_field)).setText("Rahul");
        StickyListHeadersListView list = search.findViewById(R.id.student_list);
        // Typing the name triggers the search, and the wait holds until exactly one row matches.
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 1));
        // Clicks through the wrapped ListView at position 0 with a null view, passing the
        // adapter's id for that row.
        list.getWrappedList().performItemClick(null, 0, list.getAdapter().getItemId(0));

        // getNextStartedActivity removes the intent it returns, so it is read only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StaffAttendanceActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing staffPk extra fail the check.
        assertEquals(2L, next.getLongExtra("staffPk", -1));
        // Building the calendar from the captured intent gives it the same extras that the search
        // screen passed.
        StaffAttendanceActivity calendar = Robolectric.buildActivity(StaffAttendanceActivity.class, next).setup().get();
        TextView present = calendar.findViewById(R.id.present_count_text);
        assertTrue(StandInServer.await(() -> present.getText().length() > 0));
        assertTrue(Double.parseDouble(present.getText().toString()) >= 1);
    }

    @Test
    public void staffOnLeaveToday() throws Exception {
        StaffOnLeaveActivity activity = Robolectric.buildActivity(StaffOnLeaveActivity.class,
                new Intent(app, StaffOnLeaveActivity.class).putExtra("menu_name", "Staff On Leave")).setup().get();
        StickyListHeadersListView list = activity.findViewById(R.id.staff_list_view);
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() > 0));
        // This order is the reverse of the daily list's order, so each screen's ordering is pinned
        // separately.
        assertEquals("Meena Iyer;Suresh Rawat;", names(list.getAdapter()));
    }
}
