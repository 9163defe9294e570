/*
 * Drives the staff dashboard's birthday widgets and the birthday lists they open, using seeds
 * edited so that chosen people were born on the current day. The first test taps each widget,
 * builds the list activity from the intent the tap started and expects exactly one matching
 * person. The second test adds ten such students and checks, on a small phone screen, that the
 * last grid row can be reached by scrolling. Each test starts its own server, which tearDown
 * stops.
 */
package com.renrira.ssms.dashboard.widgets;

import static com.renrira.ssms.PhoneScreen.shownAfterScrolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StaffBirthdayActivity;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.student.StudentBirthdayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

@RunWith(AppTestRunner.class)
public class BirthdayWidgetsTest {

    private SchoolServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theDashboardsBirthdayWidgetsShowWhoWasBornTodayAndOpenTheirLists() throws Exception {
        server = StandInServer.start(seed -> { // Diya and Meena Iyer were born on this day
            // minusYears keeps today's month and day, so the date of birth falls on today; on 29
            // February it moves to the 28th of a non-leap year and would no longer match.
            seed.getAsJsonArray("students").get(1).getAsJsonObject().addProperty("dob", LocalDate.now().minusYears(11).toString());
            seed.getAsJsonArray("staff").get(3).getAsJsonObject().addProperty("dob", LocalDate.now().minusYears(36).toString());
        });
        StandInServer.signIn("teacher", "teacher123");
        StaffDashboardActivity home = Robolectric.buildActivity(StaffDashboardActivity.class).setup().get();
        LinearLayout widgets = home.findViewById(R.id.widget_container);
        assertTrue(StandInServer.await(() -> widgets.getChildCount() > 0));
        // each widget (its index in the seed's meta), the list it opens (which, sent no date, means today) and who is in it
        Object[][] birthdays = {{7, StudentBirthdayActivity.class, "Diya Singh"}, {8, StaffBirthdayActivity.class, "Meena Iyer"}};
        for (Object[] birthday : birthdays) {
            // The Object array holds mixed types, so each entry is cast back to its int widget
            // index, its activity class and its name.
            ViewGroup faces = widgets.getChildAt((int) birthday[0]).findViewById(R.id.image_container);
            assertEquals(2, faces.getChildCount()); // one face and the "+n" count
            faces.performClick();
            // getNextStartedActivity takes the intent started by the tap, so the list gets exactly
            // the extras the widget sent; the class cast is the unchecked one the annotation
            // suppresses.
            Activity list = Robolectric.buildActivity((Class<? extends Activity>) birthday[1],
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            GridView grid = list.findViewById(R.id.bday_grid_view);
            assertTrue(StandInServer.await(() -> grid.getAdapter() != null));
            // Only one entry is expected, because the seed edit gave just one person of each kind
            // a birthday today.
            assertEquals(1, grid.getAdapter().getCount());
            assertTrue(ViewText.of(grid.getAdapter().getView(0, null, grid)).contains((String) birthday[2]));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void aBirthdayListLongerThanThePhoneScrollsToItsLastPerson() throws Exception {
        server = StandInServer.start(seed -> { // ten more students, all born on this day
            JsonArray students = seed.getAsJsonArray("students");
            for (int i = 1; i <= 10; i++) {
                // Every copy comes from the same student at index 1, since new entries are
                // appended at the end; the deep copy leaves that original, whose birthday is
                // unchanged, out of the list.
                JsonObject student = students.get(1).getAsJsonObject().deepCopy();
                // Keys run from 101 to 110 and names from Student 1 to Student 10.
                student.addProperty("pk", 100 + i);
                student.addProperty("name", "Student " + i);
                student.addProperty("dob", LocalDate.now().minusYears(11).toString());
                students.add(student);
            }
        });
        StandInServer.signIn("teacher", "teacher123");
        StudentBirthdayActivity list = Robolectric.buildActivity(StudentBirthdayActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.bday_grid_view);
        // A child count of 10 means every added student has a row in the grid and the original
        // student is not among them.
        assertTrue(StandInServer.await(() -> grid.getChildCount() == 10));
        View last = grid.getChildAt(9);
        assertEquals("Student 10", ((TextView) last.findViewById(R.id.name)).getText().toString());
        assertTrue(shownAfterScrolling(last));
    }
}
