/*
 * Robolectric tests of reaching a student's attendance from the class student list, from the
 * search screen and from the absent report. Each test uses a fresh server signed in as the
 * teacher. click taps a row of a StickyListHeadersListView through its wrapped list. The first
 * test follows a pick from the list and from a search to the calendar and checks its absent total.
 * The second checks that coming back to the list, and searching from the keyboard, show each
 * student only once. The third narrows the absentees by days and dials a parent from the contact
 * sheet.
 */
package com.renrira.ssms.attendance.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.SearchStudentActivity;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.student.StudentAttendanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class StudentAttendanceLookupTest {

    private final Application app = RuntimeEnvironment.getApplication();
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

    /**
     * The sticky list wraps a plain ListView, so the click goes to getWrappedList with the
     * adapter's own id for that position; no row view is passed, so the listener receives null for
     * it.
     */
    private static void click(StickyListHeadersListView list, int position) {
        list.getWrappedList().performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void aStudentsCalendarFromTheClassListAndFromTheSearch() throws Exception {
        StudentListForAttendanceActivity students = Robolectric.buildActivity(StudentListForAttendanceActivity.class,
                new Intent(app, StudentListForAttendanceActivity.class).putExtra("menu_name", "Student Attendance")).setup().get();
        StickyListHeadersListView list = students.findViewById(R.id.student_list);
        // The list fills only after the server answers; the class list is expected to hold 2
        // students.
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 2));
        click(list, 0);
        Intent calendar = shadowOf(students).getNextStartedActivity();
        assertEquals(StudentAttendanceActivity.class.getName(), calendar.getComponent().getClassName());
        // The first row's student has pk 1; the default of -1 makes a missing extra fail the
        // check.
        assertEquals(1L, calendar.getLongExtra("student_pk", -1));

        // The search menu item starts the search screen, which is then built from the recorded
        // intent.
        shadowOf(students).clickMenuItem(R.id.search);
        SearchStudentActivity search = Robolectric.buildActivity(SearchStudentActivity.class,
                shadowOf(students).getNextStartedActivity()).setup().get();
        ((TextView) search.findViewById(R.id.search_field)).setText("Diya");
        StickyListHeadersListView found = search.findViewById(R.id.student_list);
        assertTrue(StandInServer.await(() -> found.getAdapter().getCount() == 1));
        click(found, 0);
        Intent diya = shadowOf(search).getNextStartedActivity();
        // The single match found by the search has pk 2.
        assertEquals(2L, diya.getLongExtra("student_pk", -1));

        StudentAttendanceActivity activity = Robolectric.buildActivity(StudentAttendanceActivity.class, diya).setup().get();
        TextView absent = activity.findViewById(R.id.total_absent_count_text);
        // Waits until the calendar screen has filled the absent total before comparing it.
        assertTrue(StandInServer.await(() -> absent.getText().length() > 0));
        assertEquals("2", absent.getText().toString());
    }

    @Test
    public void aReturnToTheClassListAndASearchSentFromTheKeyboardListEachStudentOnce() throws Exception {
        // The controller is kept so the test can take the list through the lifecycle steps of
        // leaving and coming back.
        ActivityController<StudentListForAttendanceActivity> controller = Robolectric.buildActivity(StudentListForAttendanceActivity.class).setup();
        StudentListForAttendanceActivity students = controller.get();
        StickyListHeadersListView list = students.findViewById(R.id.student_list);
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 2));
        click(list, 0);
        Intent calendar = shadowOf(students).getNextStartedActivity();
        controller.pause().stop().restart().start().resume(); // back from the student's calendar
        // A cancelled result is delivered after the resume, as when the user backs out of the
        // calendar; neither step may add the students to the list a second time.
        shadowOf(students).receiveResult(calendar, Activity.RESULT_CANCELED, null);

        SearchStudentActivity search = Robolectric.buildActivity(SearchStudentActivity.class).setup().get();
        TextView field = search.findViewById(R.id.search_field);
        field.setText("Diya");
        // The keyboard search comes after the text change, so both ways of starting a search run
        // for the same query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StickyListHeadersListView found = search.findViewById(R.id.student_list);
        // The first wait expects the exact counts; the second expects no extra rows to appear
        // during its wait, relying on await returning false when its condition never holds.
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 2 && found.getAdapter().getCount() == 1));
        assertFalse(StandInServer.await(() -> list.getAdapter().getCount() > 2 || found.getAdapter().getCount() > 1));
    }

    @Test
    public void absenteesOfTheLastDaysAndAParentsCall() throws Exception {
        ActivityController<AbsentReportActivity> controller = Robolectric.buildActivity(AbsentReportActivity.class,
                new Intent(app, AbsentReportActivity.class).putExtra("menu_name", "Absent Report")).setup();
        AbsentReportActivity report = controller.get();
        StickyListHeadersListView list = report.findViewById(R.id.absent_student_list);
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 2)); // not Kabir, who left

        // The filter screen is started with the current window of 3 days; answering RESULT_OK with
        // lastDays 1 must narrow the list to one absentee.
        shadowOf(report).clickMenuItem(R.id.menu_filter);
        Intent filter = shadowOf(report).getNextStartedActivity();
        assertEquals(3, filter.getIntExtra("lastDays", 0));
        shadowOf(report).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("lastDays", 1));
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 1));

        // The row view is made straight from the adapter, so its call button can be clicked
        // without laying out the list.
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        row.findViewById(R.id.call).performClick();
        // This wait is not asserted; if no sheet fragment appears, the get(0) below fails instead.
        StandInServer.await(() -> report.getSupportFragmentManager().getFragments().size() > 0);
        View sheet = report.getSupportFragmentManager().getFragments().get(0).getView();
        ((LinearLayout) sheet.findViewById(R.id.contact_list_view)).getChildAt(1).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500012", dial.getDataString());
    }
}
