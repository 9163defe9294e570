/*
 * Checks the student home screen end to end against a server started from an edited seed. setUp
 * removes the signed-in student's attendance mark for today, so opening StudentDashboardActivity
 * shows the profile name, a menu grid and a prompt to mark attendance. The test answers that
 * prompt and confirms the server stored a record dated today. It then opens a second dashboard,
 * which must report the mark. setUp must finish before any activity is built, since the sign-in
 * and the seed both feed the first screen, and tearDown stops the server after every test.
 */
package com.renrira.ssms.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.attendance.student.dialog.DialogMarkAttendance;
import com.renrira.ssms.dashboard.adapters.MenuAdapter;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Iterator;

@RunWith(AppTestRunner.class)
public class StudentDashboardActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // the seed marks Aarav today (the class attendance's records): this test's seed drops that mark
        Path seedFile = Paths.get("stubs/server/seed.json");
        // The whole seed is read into memory and parsed as one JSON object, so single records can
        // be dropped before the server sees them.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        Iterator<JsonElement> marks = seed.getAsJsonObject("collections").getAsJsonArray("student_attendance").iterator();
        while (marks.hasNext()) {
            JsonObject mark = marks.next().getAsJsonObject();
            // A record is dropped only if it matches both student pk 1 and the literal date string
            // "today"; removing through the iterator keeps the loop valid while the array shrinks.
            if (mark.get("student_pk").getAsLong() == 1 && "today".equals(mark.get("date").getAsString())) marks.remove();
        }
        // The edited seed goes to a file inside the TemporaryFolder rule, which deletes it after
        // the test.
        Path unmarked = folder.newFile("seed.json").toPath();
        Files.write(unmarked, seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("ssms.server.seed", unmarked.toString());
        try {
            server = StandInServer.start();
        } finally {
            // Clearing the property in finally limits the edited seed to this one start, even when
            // start throws, so other tests get the default seed.
            System.clearProperty("ssms.server.seed");
        }
        StandInServer.signIn("aarav", "student123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsProfileMenusBadgeAndMarksMyOwnAttendance() throws Exception {
        StudentDashboardActivity activity = Robolectric.buildActivity(StudentDashboardActivity.class).setup().get();
        assertEquals("Aarav Gupta", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        GridView menus = activity.findViewById(R.id.quick_menu_list_rv);
        assertTrue(menus.getAdapter() instanceof MenuAdapter && menus.getAdapter().getCount() >= 2);

        // no attendance today and self check-in enabled: the home asks for it
        assertTrue(StandInServer.await(() -> ShadowDialog.getLatestDialog() instanceof DialogMarkAttendance));
        // A badge count of exactly 1 is expected once the prompt has appeared; 0 is only the
        // fallback used when the key was never written.
        assertEquals(1, PreferencesUtil.readInteger(RuntimeEnvironment.getApplication(), "badge_count", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        MaterialButtonToggleGroup group = dialog.findViewById(R.id.attendanceGroup);
        // The first button of the toggle group is chosen, and the title checked below shows that
        // it is the Present option.
        group.check(group.getChildAt(0).getId());
        dialog.findViewById(R.id.submit_action).performClick();
        assertTrue(StandInServer.await(() -> !dialog.isShowing()));
        // LocalDate.now().toString() gives the ISO yyyy-MM-dd form, so the stored record must
        // carry a real date rather than the seed's "today" string.
        assertTrue(server.records("student_attendance").stream().anyMatch(r ->
                r.get("student_pk").getAsLong() == 1 && LocalDate.now().toString().equals(r.get("date").getAsString())));
        // The latest dialog here is a new one shown after the submit, because the marking dialog
        // has already been dismissed.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals("Your attendance is marked as Present", title.getText().toString());

        // the next start shows today's attendance from the dashboard
        StudentDashboardActivity again = Robolectric.buildActivity(StudentDashboardActivity.class).setup().get();
        View attendance = again.findViewById(R.id.attendance_layout);
        TextView label = again.findViewById(R.id.attendance_label);
        // The result of this wait is not asserted; the two checks below fail with a clearer
        // message if the label never fills.
        StandInServer.await(() -> attendance.getVisibility() == View.VISIBLE && label.length() > 0);
        assertEquals(View.VISIBLE, attendance.getVisibility());
        assertEquals("Present", label.getText().toString());
    }
}
