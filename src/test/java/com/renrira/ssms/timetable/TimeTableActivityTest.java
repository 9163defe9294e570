/*
 * Checks the timetable screens, all built on the tabbed FragmentTabLayoutActivity: a teacher's
 * own, a chosen class section's, another teacher's, and a student's class by day. The shown helper
 * waits for tabs and a period time to appear. It returns the tab titles followed by the screen
 * text, so each test can assert on the day order and the content at once. One test also switches
 * sections after stopping the server, to check that no earlier section's days are left on the
 * tabs.
 */
package com.renrira.ssms.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class TimeTableActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String shown(FragmentTabLayoutActivity activity) throws InterruptedException {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // A colon in the screen text means a period's time has been rendered, so the first day's
        // page is filled.
        StandInServer.await(() -> tabs.getTabCount() > 0 && ScreenText.of(activity).contains(":"));
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append(' ');
        // Tab titles come first, each followed by a space, so startsWith checks the day order.
        return titles + "\n" + ScreenText.of(activity);
    }

    @Test
    public void staffSeeTheirOwnAClassAndATeachersTimetable() throws Exception {
        StandInServer.signIn("teacher", "teacher123");

        String mine = shown(Robolectric.buildActivity(MyTimeTableActivity.class).setup().get());
        assertTrue(mine, mine.startsWith("Monday Tuesday"));
        assertTrue(mine, mine.contains("Class VI - A"));

        TimeTableActivity classTable = Robolectric.buildActivity(TimeTableActivity.class).setup().get();
        String section = shown(classTable);
        assertTrue(section, section.contains("Class V - A") && section.contains("Anita Sharma"));
        // Opening the section picker and choosing item 2 loads another section, whose single day
        // becomes the only tab.
        classTable.findViewById(R.id.icon_down_arrow).performClick(); // another section: its days name the tabs
        classTable.listPopupWindow.performItemClick(2);
        TabLayout tabs = classTable.findViewById(R.id.tab_layout);
        assertTrue(StandInServer.await(() -> tabs.getTabCount() == 1));
        assertEquals("Wednesday", tabs.getTabAt(0).getText().toString());

        StaffTimeTableActivity teacherTable = Robolectric.buildActivity(StaffTimeTableActivity.class).setup().get();
        String teacher = shown(teacherTable);
        assertTrue(teacher, teacher.contains("Rahul Verma") && teacher.contains("Class VI - A"));

        // With the server stopped, picking item 1 gets no answer; the tabs are cleared rather than
        // left from the section shown before.
        server.stop(); // offline, a section never opened shows no days, rather than the last one's
        classTable.findViewById(R.id.icon_down_arrow).performClick();
        classTable.listPopupWindow.performItemClick(1);
        assertTrue(StandInServer.await(() -> tabs.getTabCount() == 0));
    }

    @Test
    public void aStudentSeesTheClassTimetableByDay() throws Exception {
        StandInServer.signIn("aarav", "student123");
        StudentTimeTableActivity activity = Robolectric.buildActivity(StudentTimeTableActivity.class).setup().get();
        String shown = shown(activity);
        assertTrue(shown, shown.startsWith("Monday Tuesday"));
        assertTrue(shown, shown.contains("English"));
        // The student's class has two days with periods, hence two tabs.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void aBreakInTheStudentsDayShowsAsABreak() throws Exception {
        server.stop();
        // Adds a break, with only a start time and the break flag, to the first day's periods
        // before the server starts.
        server = StandInServer.start(seed -> seed.getAsJsonArray("timetable").get(0).getAsJsonObject().getAsJsonArray("periods")
                .add(com.google.gson.JsonParser.parseString("{\"start_time\": \"09:20\", \"isBreak\": true}")));
        StandInServer.signIn("aarav", "student123");
        String shown = shown(Robolectric.buildActivity(StudentTimeTableActivity.class).setup().get());
        // The break's row shows its start time and a Break label.
        assertTrue(shown, shown.contains("09:20") && shown.contains("Break"));
    }
}
