/*
 * Robolectric tests for the attendance calendar screens, run as a signed-in teacher against a
 * SchoolServer that is started before each test and stopped after it. The first test opens My
 * Attendance, polls until the present count is filled, then fires the Caldroid date listener for
 * today and checks the toast. The second builds three calendar screens in turn, runs the main
 * looper, and drives each one through destroy.
 */
package com.renrira.ssms.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.attendance.staff.StaffAttendanceActivity;
import com.renrira.ssms.events.EventCalendarActivity;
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
public class AttendanceActivityTest {

    /**
     * Assigned in setUp and stopped in tearDown, so each test gets its own server.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Sign-in runs after the server is up, and every test in this class runs as this teacher
        // account.
        StandInServer.signIn("teacher", "teacher123");
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test fails, so a failed test does not leave this server
        // running into the next test.
        server.stop();
    }

    @Test
    public void myAttendanceCalendarShowsTheMonthsMarksAndTheDayOnSelection() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class).putExtra("menu_name", "My Attendance");
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class, intent).setup().get();
        TextView present = activity.findViewById(R.id.present_count_text);

        // The count is filled only after the server answers, so the test polls rather than reading
        // it straight after setup. Empty text means the load has not arrived.
        assertTrue(StandInServer.await(() -> present.getText().length() > 0));
        // The text is parsed as a double, so a value such as "1.5" also passes, as long as it is
        // at least one.
        assertTrue(Double.parseDouble(present.getText().toString()) >= 1);

        CaldroidFragment calendar = (CaldroidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.attendance_calendar);
        // Calls the listener directly with today's date and a null view instead of tapping a
        // calendar cell.
        calendar.getCaldroidListener().onSelectDate(new Date(), null);
        // Only the ending is checked, so whatever comes before ": Present" is not pinned.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": Present\nIn-Time: 08:20\nOut-Time: 13:30"));
    }

    /** Back from each staff calendar screen: Caldroid's detach must not break the fragment's teardown. */
    @Test
    public void theStaffsCalendarScreensCloseWithoutACrash() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent[] screens = {
                new Intent(app, AttendanceActivity.class).putExtra("menu_name", "My Attendance"),
                new Intent(app, StaffAttendanceActivity.class).putExtra("staffPk", 2L).putExtra("staff_name", "Rahul"),
                new Intent(app, EventCalendarActivity.class).putExtra("menu_name", "Event Calendar")};
        for (Intent screen : screens) {
            // The class is read back from each intent's component so that one loop can build every
            // activity type. asSubclass throws ClassCastException for a class that is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, screen).setup();
            // Runs the work posted during setup before teardown starts, so destroy happens on a
            // fully loaded screen.
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
            // isDestroyed is checked after the whole pause, stop and destroy chain has returned
            // without throwing.
            assertTrue(controller.get().isDestroyed());
        }
    }
}
