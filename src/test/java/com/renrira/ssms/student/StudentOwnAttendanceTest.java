/*
 * Checks a signed-in student's own attendance screens: the calendar with its present and absent
 * totals, the per-subject summary, and one subject's month-by-month detail. Each test runs against
 * a local server started in setUp. The calendar test restarts that server with an extra absence
 * added to the seed, to show that a record outside the current session leaves the totals
 * unchanged. It then checks that the screen can be paused, stopped and destroyed while the
 * calendar fragment is attached.
 */
package com.renrira.ssms.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.onlinelecture.model.Lecture;
import com.renrira.ssms.server.SchoolServer;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(AppTestRunner.class)
public class StudentOwnAttendanceTest {

    /**
     * The application context used to build the intents that open each screen, and whose shadow
     * records activities started from adapter rows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("aarav", "student123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myCalendarWithTheSessionsTotals() throws Exception {
        server.stop(); // with an absence of the session before (2025-26), which this session's totals leave out
        // The seed editor appends one absence record for student pk 1 before the new server
        // starts; the test then signs in again against that server.
        server = StandInServer.start(seed -> seed.getAsJsonArray("student_attendance")
                .add(JsonParser.parseString("{pk: 7, student_pk: 1, date: '2026-03-10', status: Absent}")));
        StandInServer.signIn("aarav", "student123");
        ActivityController<StudentAttendanceActivity> controller = Robolectric.buildActivity(StudentAttendanceActivity.class,
                new Intent(app, StudentAttendanceActivity.class).putExtra("menu_name", "Attendance")).setup();
        StudentAttendanceActivity activity = controller.get();
        TextView absent = activity.findViewById(R.id.total_absent_count_text);
        // The totals are filled when the server answers, so the test waits for a non-empty absent
        // count; with the earlier session's absence excluded, absent reads 1 and present 2.
        assertTrue(StandInServer.await(() -> absent.getText().length() > 0));
        assertEquals("1", absent.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.total_present_count_text)).getText().toString());

        CaldroidFragment calendar = (CaldroidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.attendance_calendar);
        // Waits for the month's present count, so the days' statuses are loaded before a date is
        // picked.
        StandInServer.await(() -> ((TextView) activity.findViewById(R.id.present_count_text)).getText().length() > 0);
        // Calling the Caldroid listener directly acts as a tap on today; the toast names the day's
        // status after a colon.
        calendar.getCaldroidListener().onSelectDate(new Date(), null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": Present"));

        controller.pause().stop().destroy(); // leaving the calendar: Caldroid's detach must not break the teardown
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void subjectSummaryAndOneSubjectsMonths() throws Exception {
        StudentAttendanceSummaryActivity summary = Robolectric.buildActivity(StudentAttendanceSummaryActivity.class,
                new Intent(app, StudentAttendanceSummaryActivity.class).putExtra("menu_name", "Student Attendance")).setup().get();
        ListView list = summary.findViewById(R.id.list_view_list);
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 3)); // two subjects and the total
        // Item 0 is the first subject; the attended count is compared as a string.
        Lecture english = (Lecture) list.getAdapter().getItem(0);
        assertEquals("English", english.getSubject_name());
        assertEquals("37", english.getLecture_attended());

        // Building a row view and clicking it runs the adapter's own click handler, and the
        // started intent is read from the application's shadow.
        list.getAdapter().getView(0, null, list).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The subject's pk travels as a long extra; reading 0, the default, would mean the extra
        // was missing.
        assertEquals(1L, next.getLongExtra("subject_pk", 0));
        StudentAttendanceDetailActivity detail = Robolectric.buildActivity(StudentAttendanceDetailActivity.class, next).setup().get();
        ListView months = detail.findViewById(R.id.list_view_detail_list);
        assertTrue(StandInServer.await(() -> months.getAdapter().getCount() == 3)); // two months and the total
        // In the detail list, the date field of each row holds a month name.
        assertEquals("November", ((Lecture) months.getAdapter().getItem(0)).getDate());
    }
}
