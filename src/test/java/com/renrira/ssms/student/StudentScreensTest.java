/*
 * Covers student and staff screens that list dated items or show read-only pages: the event
 * calendar, one event's detail, birthdays for a picked day, gate passes and the help desk. Each
 * test starts a fresh local server, signs in as a student or a teacher, and opens the screen with
 * an intent carrying a menu name. It then waits for the server's answer to fill the view before
 * checking its text. Calendar tests call the Caldroid listener directly to change the month or
 * pick a day, in place of a user's taps. The event detail test builds its event locally, so it
 * needs no server answer.
 */
package com.renrira.ssms.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StudentScreensTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every screen here reads a menu_name extra; builds that intent for the given activity class.
     */
    private static Intent menu(Class<?> screen, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("menu_name", name);
    }

    @Test
    public void studentSeesTheMonthsEventsAndOpensOne() throws Exception {
        StandInServer.signIn("aarav", "student123");
        StudentEventCalendarActivity calendar = Robolectric.buildActivity(StudentEventCalendarActivity.class, menu(StudentEventCalendarActivity.class, "Event Calendar")).setup().get();
        ListView events = calendar.findViewById(R.id.event_list);
        // the seed's events are in December 2026: after its own month's answer, the calendar is turned to that month
        assertTrue(StandInServer.await(() -> events.getAdapter() != null));
        com.roomorama.caldroid.CaldroidFragment month = (com.roomorama.caldroid.CaldroidFragment)
                calendar.getSupportFragmentManager().findFragmentById(R.id.event_calendar);
        // Caldroid passes months counted from 1, so 12 asks for the last month of that year, where
        // the seeded events fall.
        month.getCaldroidListener().onChangeMonth(12, 2026);
        assertTrue(StandInServer.await(() -> events.getAdapter().getCount() == 2));
        // Row 1 is the second event of that month; building its view gives both its text and its
        // click handler.
        View row = events.getAdapter().getView(1, null, events);
        assertTrue(ViewText.of(row).contains("Winter Vacation"));
        row.performClick();
        Intent detail = shadowOf(calendar).getNextStartedActivity();
        // The detail intent carries the whole event as a Serializable extra.
        assertEquals("Winter Vacation", ((com.renrira.ssms.events.model.Event) detail.getSerializableExtra("event")).getTitle());

        // Picking a day opens a dialog whose title gives the date as day, short month name and
        // year, and whose list holds only the events covering that day.
        month.getCaldroidListener().onSelectDate(com.renrira.ssms.util.Util.convertToDate("2026-12-27"), null); // a day of the vacation
        android.app.Dialog day = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("27-Dec-2026", ((android.widget.TextView) day.findViewById(R.id.title)).getText().toString());
        RecyclerView dayEvents = day.findViewById(R.id.event_list_rv);
        assertEquals(1, dayEvents.getAdapter().getItemCount());
    }

    /** Turns the calendar, once today's month has come, to January 2027 (the end of the winter vacation); its list of the month's events. */
    private static ListView january(StudentEventCalendarActivity calendar) throws Exception {
        ListView events = calendar.findViewById(R.id.event_list);
        // Waits until the first load has set an adapter before turning the month.
        assertTrue(StandInServer.await(() -> events.getAdapter() != null));
        ((com.roomorama.caldroid.CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.event_calendar)).getCaldroidListener().onChangeMonth(1, 2027);
        return events;
    }

    @Test
    public void eachCalendarHoldsTheMonthsEventsMeantForItsUser() throws Exception {
        // January: the winter vacation goes on; the staff training is for staff, the picnic for Class VI
        StandInServer.signIn("aarav", "student123");
        StudentEventCalendarActivity calendar = Robolectric.buildActivity(StudentEventCalendarActivity.class, menu(StudentEventCalendarActivity.class, "Event Calendar")).setup().get();
        ListView events = january(calendar);
        // The student sees one event, the one for everyone; the staff-only event and the
        // class-only event are filtered out.
        assertTrue(StandInServer.await(() -> events.getAdapter().getCount() == 1 && ScreenText.of(calendar).contains("Winter Vacation")));
        StandInServer.signIn("teacher", "teacher123");
        // The staff calendar is a different activity class, opened on the same server after
        // signing in as a teacher.
        com.renrira.ssms.events.EventCalendarActivity staff = Robolectric.buildActivity(com.renrira.ssms.events.EventCalendarActivity.class,
                menu(com.renrira.ssms.events.EventCalendarActivity.class, "Event Calendar")).setup().get();
        ListView staffEvents = january(staff);
        assertTrue(StandInServer.await(() -> ScreenText.of(staff).contains("Staff Training")));
        // Staff get two events that month: the staff one and the one for everyone, but not the
        // class-only one.
        assertEquals(2, staffEvents.getAdapter().getCount()); // with the winter vacation
        assertFalse(ScreenText.of(staff).contains("Class VI Picnic"));
    }

    @Test
    public void theEventDetailShowsItsDates() throws Exception {
        // The event is built here and passed in the intent, so the detail screen needs nothing
        // from the server.
        com.renrira.ssms.events.model.Event event = new com.renrira.ssms.events.model.Event();
        event.setTitle("Winter Vacation");
        event.setStart("2026-12-25");
        event.setEnd("2027-01-05");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.renrira.ssms.events.StudentEventDetailActivity.class).putExtra("event", event);
        String text = ViewText.of(Robolectric.buildActivity(com.renrira.ssms.events.StudentEventDetailActivity.class, open).setup().get().findViewById(android.R.id.content));
        // Both dates use day, short month name and year, joined by "to"; the full text is the
        // assertion message, so a failure shows what was rendered.
        assertTrue(text, text.contains("Winter Vacation") && text.contains("25-Dec-2026 to 05-Jan-2027"));
    }

    @Test
    public void staffSeesTheDaysStudentBirthdays() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        // the students and staff born on the picked day: Aarav on 1 June, Rahul Verma on 23 September
        Intent open = menu(StudentBirthdayActivity.class, "Student Birthdays").putExtra("date", com.renrira.ssms.util.Util.convertToDate("2027-06-01"));
        StudentBirthdayActivity screen = Robolectric.buildActivity(StudentBirthdayActivity.class, open).setup().get();
        android.widget.GridView grid = screen.findViewById(R.id.bday_grid_view);
        // One person has a birthday on that day, so the grid holds one cell.
        assertTrue(StandInServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
        assertTrue(ViewText.of(grid.getAdapter().getView(0, null, grid)).contains("Aarav Gupta"));

        Intent staff = menu(com.renrira.ssms.StaffBirthdayActivity.class, "Staff Birthdays").putExtra("date", com.renrira.ssms.util.Util.convertToDate("2027-09-23"));
        // The staff birthday screen uses the same grid layout and the same date extra.
        com.renrira.ssms.StaffBirthdayActivity staffScreen = Robolectric.buildActivity(com.renrira.ssms.StaffBirthdayActivity.class, staff).setup().get();
        android.widget.GridView staffGrid = staffScreen.findViewById(R.id.bday_grid_view);
        assertTrue(StandInServer.await(() -> staffGrid.getAdapter() != null && staffGrid.getAdapter().getCount() == 1));
        assertTrue(ViewText.of(staffGrid.getAdapter().getView(0, null, staffGrid)).contains("Rahul Verma"));
    }

    @Test
    public void studentSeesGatePassesIssuedForThem() throws Exception {
        StandInServer.signIn("aarav", "student123");
        GatePassActivity screen = Robolectric.buildActivity(GatePassActivity.class, menu(GatePassActivity.class, "Gate Pass")).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_rv);
        // At least two passes are seeded for this student, so the count is checked as a lower
        // bound.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));
        assertTrue(ViewText.of(list).contains("Doctor's appointment"));
    }

    @Test
    public void studentReadsTheHelpDesk() throws Exception {
        StandInServer.signIn("aarav", "student123");
        HelpDeskActivity screen = Robolectric.buildActivity(HelpDeskActivity.class, menu(HelpDeskActivity.class, "Help Desk")).setup().get();
        android.webkit.WebView web = screen.findViewById(R.id.webview);
        // The help text is loaded into the web view as data with a base URL, so the shadow's last
        // such load is read and searched for the office line.
        assertTrue(StandInServer.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Office: 0135-2700100")));
    }
}
