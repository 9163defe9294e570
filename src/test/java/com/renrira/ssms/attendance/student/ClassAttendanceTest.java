/*
 * Robolectric tests of the class attendance flow. Each test runs against a school server that is
 * started fresh before it, signed in as the teacher account, and stopped after it. openSection
 * opens the class list, checks its present and total counters, taps one row's attendance action
 * and builds the section screen from the intent that tap started. mark finds a student's entry in
 * the section grid. One test changes a mark, submits it with an SMS choice, checks the stored
 * record, SMS and notifications, and then reopens the section. The other marks a whole section and
 * checks the staff dashboard's counts.
 */
package com.renrira.ssms.attendance.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.attendance.student.model.StudentAttendance;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(AppTestRunner.class)
public class ClassAttendanceTest {

    /**
     * Application context used to build the intents that open the screens under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, so attendance, SMS and notification records written by one
        // test are not counted in the next; the sign-in needs the server to be running first.
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * row is the position in the class list: the tests pass 0 for the first section and 2 for the
     * section whose student left.
     */
    private SectionAttendanceActivity openSection(int row) throws InterruptedException {
        ClassAttendanceActivity classes = Robolectric.buildActivity(ClassAttendanceActivity.class,
                new Intent(app, ClassAttendanceActivity.class).putExtra("menu_name", "Class Attendance")).setup().get();
        RecyclerView list = classes.findViewById(R.id.list_rv);
        // The adapter is only set once the server has answered, so the counters are read after
        // this wait.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null));
        assertEquals("1", ((TextView) classes.findViewById(R.id.present_count)).getText().toString());
        assertEquals("2", ((TextView) classes.findViewById(R.id.total_count)).getText().toString()); // not Kabir, who left
        // Under Robolectric the RecyclerView gets no size of its own; measuring and laying it out
        // into a 1000 by 3000 box creates the child rows that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(row).findViewById(R.id.attendance_action).performClick();
        // The click only records the intent; the section screen is built by hand from it so the
        // extras set by the class list reach the new activity.
        Intent intent = shadowOf(classes).getNextStartedActivity();
        return Robolectric.buildActivity(SectionAttendanceActivity.class, intent).setup().get();
    }

    /**
     * Matches the display name exactly and returns the first match; when nothing matches it throws
     * an AssertionError carrying the name, so the failure says which student was missing.
     */
    private static StudentAttendance mark(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            StudentAttendance a = (StudentAttendance) grid.getAdapter().getItem(i);
            if (name.equals(a.getName())) return a;
        }
        throw new AssertionError(name);
    }

    @Test
    public void changedMarksAreStoredWithAnSmsToParentsAndShownAgain() throws Exception {
        SectionAttendanceActivity section = openSection(0);
        GridView grid = section.findViewById(R.id.student_grid_view);
        assertTrue(StandInServer.await(() -> grid.getAdapter() != null));
        // The seed has this student as Absent; after one click the leave counter reads 1, and the
        // status later read back is Leave.
        assertEquals("Absent", mark(grid, "Diya Singh").getUpdated_status());

        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Compares by identity with the entry that mark returns, so only that student's cell
            // is clicked, once.
            if (grid.getAdapter().getItem(i) == mark(grid, "Diya Singh")) grid.performItemClick(null, i, i);
        }
        assertEquals("1", ((TextView) section.findViewById(R.id.leave_count)).getText().toString());
        section.findViewById(R.id.update_attendance_btn).performClick();

        SectionAttendanceSubmitActivity submit = Robolectric.buildActivity(SectionAttendanceSubmitActivity.class,
                shadowOf(section).getNextStartedActivity()).setup().get();
        // The expected names text starts with a space, exactly as the submit screen shows it.
        assertEquals(" Diya Singh", ((TextView) submit.findViewById(R.id.leave_count_names)).getText().toString());
        submit.findViewById(R.id.sms_settings).performClick();
        // The SMS settings button opens a dialog; choosing absent/leave students and pressing OK
        // sets the summary text that is checked next.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.absent_leave_students).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals("Absent/Leave Students", ((TextView) submit.findViewById(R.id.sms)).getText().toString());
        submit.findViewById(R.id.submit_button).performClick();
        // Waiting for the submit screen to finish puts the server checks after the save.
        assertTrue(StandInServer.await(submit::isFinishing));

        String today = LocalDate.now().toString();
        boolean stored = false;
        // Looks for a record with student_pk 2, today's ISO date and status Leave; the |= keeps
        // stored true once any record matches.
        for (JsonObject r : server.records("student_attendance")) {
            stored |= r.get("student_pk").getAsLong() == 2 && today.equals(r.get("date").getAsString())
                    && "Leave".equals(r.get("status").getAsString());
        }
        assertTrue(stored);
        // The first SMS record must carry this mobile number.
        assertEquals("9876500012", server.records("sms").get(0).get("mobile").getAsString());
        assertEquals(6, server.records("notifications").size()); // the seed's 4 and one to each student of the section (all students: the default)

        // Reopening the section fetches the marks from the server again, so Leave here shows the
        // change was stored and not only held on screen.
        SectionAttendanceActivity again = openSection(0);
        GridView regrid = again.findViewById(R.id.student_grid_view);
        assertTrue(StandInServer.await(() -> regrid.getAdapter() != null));
        assertEquals("Leave", mark(regrid, "Diya Singh").getUpdated_status());
    }

    @Test
    public void markingAClassWhoseStudentLeftLeavesNoneUnmarkedAtHome() throws Exception {
        SectionAttendanceActivity section = openSection(2); // Class VI - A: Kabir, who left
        GridView grid = section.findViewById(R.id.student_grid_view);
        assertTrue(StandInServer.await(() -> grid.getAdapter() != null));
        // Clicks each cell once, so every student listed in the section is marked before the save.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) grid.performItemClick(null, i, i);
        section.findViewById(R.id.update_attendance_btn).performClick();
        SectionAttendanceSubmitActivity submit = Robolectric.buildActivity(SectionAttendanceSubmitActivity.class,
                shadowOf(section).getNextStartedActivity()).setup().get();
        submit.findViewById(R.id.submit_button).performClick();
        assertTrue(StandInServer.await(submit::isFinishing));

        // The dashboard is built after the submit finished, so its widgets read the counts as the
        // server holds them after the save.
        LinearLayout widgets = Robolectric.buildActivity(StaffDashboardActivity.class).setup().get().findViewById(R.id.widget_container);
        assertTrue(StandInServer.await(() -> widgets.getChildCount() > 0));
        // The school total of 2 leaves out the student who left.
        assertEquals("2", ((TextView) widgets.findViewById(R.id.total_students)).getText().toString());
        View today = widgets.getChildAt(4); // Today's Student Attendance
        // Joins the total and not-marked counts with a space: "2 0" means two students counted
        // today and none left unmarked.
        assertEquals("2 0", ((TextView) today.findViewById(R.id.total_count)).getText() + " " + ((TextView) today.findViewById(R.id.not_marked_count)).getText());
    }
}
