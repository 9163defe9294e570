package com.renrira.ssms.class_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.dashboard.StudentDashboardActivity;
import com.renrira.ssms.exam.UploadMarksActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.student.WeeklyTestDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class ClassTestJobsTest {
    /**
     * Assigned by setUp before every test and stopped by tearDown after it; field() and the
     * record-count assertions read it.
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

    /**
     * Scans the collection for the record whose pk matches and returns that field as a string, or
     * null when no record has the pk. For example, field("class_tests", 1, "status") reads
     * "Scheduled" until marks are uploaded for that test.
     */
    private String field(String collection, long pk, String field) {
        for (JsonObject r : server.records(collection)) {
            if (r.get("pk").getAsLong() == pk) return r.get(field).getAsString();
        }
        return null;
    }

    /** The staff class-test screen, its first subject's (English's) scheduled tests listed. */
    private StickyListHeadersListView scheduledTests(ClassTestActivity activity) throws Exception {
        TabLayout subjects = activity.findViewById(R.id.tab_layout_subjects);
        // The two subject tabs must exist before the list is read; the list then shows the first
        // tab's two scheduled tests.
        assertTrue(StandInServer.await(() -> subjects.getTabCount() == 2));
        StickyListHeadersListView tests = activity.findViewById(R.id.class_test_list);
        // The adapter is checked for null first because it is only set once the tests have loaded,
        // and calling getCount on a null adapter would throw inside the wait.
        assertTrue(StandInServer.await(() -> tests.getAdapter() != null && tests.getAdapter().getCount() == 2));
        return tests;
    }

    /** Unit Test 1's marks sheet, opened by its row's upload action as the staff list does. */
    private UploadMarksActivity openMarksSheet() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        ClassTestActivity activity = Robolectric.buildActivity(ClassTestActivity.class).setup().get();
        StickyListHeadersListView tests = scheduledTests(activity);
        // getView with a null convertView inflates a fresh row bound to position 0, which is Unit
        // Test 1. Clicking its upload action starts the marks sheet, whose intent nextStarted
        // returns.
        tests.getAdapter().getView(0, null, tests.getWrappedList()).findViewById(R.id.upload_result).performClick();
        Intent upload = StandInServer.nextStarted();
        // The sheet is opened for class test pk 1, the test whose results the callers then read
        // back.
        assertEquals(1, upload.getIntExtra("pk", 0));
        return marksSheet(upload);
    }

    private static UploadMarksActivity marksSheet(Intent upload) throws Exception {
        // The sheet is made visible so its list is attached to a window before it is measured and
        // laid out below.
        UploadMarksActivity sheet = Robolectric.buildActivity(UploadMarksActivity.class, upload).setup().visible().get();
        RecyclerView list = sheet.findViewById(R.id.test_marks_list_view);
        // Each fresh row's status spinner reports its first selection, and the adapter then changes the row
        // again; a change animation needs a fresh row, and under the test's clock that animation never ends.
        list.setItemAnimator(null);
        // One row per student of the section, two in the seeded data.
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its child
        // rows. enterMarks reaches the rows through getChildAt, which finds nothing without this
        // step.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return sheet;
    }

    /**
     * Writes marks[i] into the i-th laid-out row's marks field, in order. The rows must already
     * have been laid out by marksSheet.
     */
    private void enterMarks(UploadMarksActivity sheet, String... marks) {
        RecyclerView list = sheet.findViewById(R.id.test_marks_list_view);
        for (int i = 0; i < marks.length; i++) ((EditText) list.getChildAt(i).findViewById(R.id.marks_gain)).setText(marks[i]);
    }

    @Test
    public void uploadedMarksDeclareTheResultWhoseTestShowsItsPerformance() throws Exception {
        UploadMarksActivity sheet = openMarksSheet();
        enterMarks(sheet, "18", "15");
        // The check action submits every row's marks at once.
        shadowOf(sheet).clickMenuItem(R.id.menu_check);
        assertTrue(StandInServer.await(() -> ShadowToast.showedToast("Result Uploaded Successfully")));
        // Result records 1 and 2 hold the two rows' marks, stored as strings.
        assertEquals("18", field("class_test_results", 1, "marks"));
        assertEquals("15", field("class_test_results", 2, "marks"));

        // the uploaded marks declare the result: the test leaves the scheduled tests for the declared ones, where the
        // teacher (no class-test permission of their own) sees its performance but no Publish
        assertEquals("Result Declared", field("class_tests", 1, "status"));
        ClassTestActivity activity = Robolectric.buildActivity(ClassTestActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> ((TabLayout) activity.findViewById(R.id.tab_layout_subjects)).getTabCount() == 2));
        StickyListHeadersListView tests = activity.findViewById(R.id.class_test_list);
        // Only one scheduled test remains, down from two, because Unit Test 1 has left the list.
        assertTrue(StandInServer.await(() -> tests.getAdapter() != null && tests.getAdapter().getCount() == 1));
        // Switches the list to the declared tests; the wait below covers the reload.
        activity.findViewById(R.id.published_class_test).performClick();
        assertTrue(StandInServer.await(() -> row(tests, "Unit Test 1") != null));
        View declared = row(tests, "Unit Test 1");
        assertEquals(View.GONE, declared.findViewById(R.id.publish_result).getVisibility());
        declared.findViewById(R.id.test_performance).performClick();

        PerformaTestActivity sheetOfTest = Robolectric.buildActivity(PerformaTestActivity.class, StandInServer.nextStarted()).setup().get();
        TextView summary = sheetOfTest.findViewById(R.id.performance_summary);
        // The summary follows from the entered marks: both students are present, the highest mark
        // is 18, and the average is (18 + 15) / 2 = 16.50.
        assertTrue(StandInServer.await(() -> summary.getText().toString().equals("Present: 2 of 2  Highest: 18  Average: 16.50")));
        // One row per student.
        assertEquals(2, ((ListView) sheetOfTest.findViewById(R.id.student_marks_list)).getAdapter().getCount());
    }

    /** Taps a menu of a role's home: for staff, the menu of a group sheet; the screen it starts, built. */
    private static <T extends Activity> T openFromHome(Activity home, GridView grid, String menuId, Class<T> screen) throws Exception {
        // A staff home nests menus inside groups. Each group is tapped in turn and its dialog's
        // grid is searched for the menu id. On a match the method recurses with that grid, which
        // is not the group view, so the recursive call takes the direct path below.
        if (grid.getId() == R.id.menu_group_view) {
            assertTrue(StandInServer.await(() -> grid.getAdapter() != null)); // the groups come with the dashboard's answer
            for (int g = 0; g < grid.getAdapter().getCount(); g++) {
                shadowOf(grid).performItemClick(g);
                GridView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.menu_grid_view);
                for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
                    if (menuId.equals(((Menu) sheet.getAdapter().getItem(i)).getId())) return openFromHome(home, sheet, menuId, screen);
                }
                // A group without the menu has its dialog dismissed before the next group is
                // tapped, so getLatestDialog refers to the group just opened.
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        // Direct path: clicks each item whose id matches, then builds the screen, set up and
        // visible, from the intent that the click started.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (menuId.equals(((Menu) grid.getAdapter().getItem(i)).getId())) shadowOf(grid).performItemClick(i);
        }
        return Robolectric.buildActivity(screen, StandInServer.nextStarted()).setup().visible().get();
    }

    @Test
    public void thePrincipalSchedulesMarksAndPublishesATestFromTheHomeAndTheStudentSeesTheMarks() throws Exception {
        StandInServer.signIn("principal", "principal123");
        StaffDashboardActivity home = Robolectric.buildActivity(StaffDashboardActivity.class).setup().get();
        ClassTestActivity activity = openFromHome(home, home.findViewById(R.id.menu_group_view), "Class Test", ClassTestActivity.class);
        // The principal schedules through the same form as a teacher, via the helper.
        StickyListHeadersListView tests = scheduleUnitTest3(activity);

        // the new test's marks sheet lists the section's students
        tests.getAdapter().getView(2, null, tests.getWrappedList()).findViewById(R.id.upload_result).performClick();
        Intent upload = StandInServer.nextStarted();
        UploadMarksActivity sheet = marksSheet(upload);
        // 27 and 21 both lie within the 30-mark maximum set when the test was scheduled.
        enterMarks(sheet, "27", "21");
        shadowOf(sheet).clickMenuItem(R.id.menu_check);
        assertTrue(StandInServer.await(() -> ShadowToast.showedToast("Result Uploaded Successfully")));
        // Delivers the sheet's OK result back to the staff screen, as happens when the app returns
        // from the sheet.
        shadowOf(activity).receiveResult(upload, Activity.RESULT_OK, null);

        activity.findViewById(R.id.published_class_test).performClick();
        assertTrue(StandInServer.await(() -> row(tests, "Unit Test 3") != null));
        // Unlike the teacher in the first test, the principal's declared row offers Publish.
        row(tests, "Unit Test 3").findViewById(R.id.publish_result).performClick();
        assertTrue(StandInServer.await(() -> ShadowToast.showedToast("Published Successfully")));

        // the section's students and parents are told: a notification each (Aarav's badge: his unread one and this) and an SMS
        assertEquals(1, server.records("sms").stream().filter(s -> "9876500011".equals(s.get("mobile").getAsString()) && s.get("message").getAsString().contains("Unit Test 3")).count());
        StandInServer.signIn("aarav", "student123");
        StudentDashboardActivity studentHome = Robolectric.buildActivity(StudentDashboardActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> com.renrira.ssms.util.PreferencesUtil.readInteger(studentHome, "badge_count", 0) == 2));
        // the result's notification, tapped in the bell's list, opens the student's tests (the students' class-test permission), not Access Denied
        ((androidx.appcompat.widget.Toolbar) studentHome.findViewById(R.id.toolbar)).getMenu().findItem(R.id.notification_action).getActionView().performClick();
        Activity notes = Robolectric.buildActivity(com.renrira.ssms.app.NotificationListActivity.class, StandInServer.nextStarted()).setup().visible().get();
        RecyclerView list = notes.findViewById(R.id.notification_rv);
        // The wait requires all three notifications to be both in the adapter and laid out as
        // children, so that getChildAt below reaches every one.
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3));
        // Only the row titled Unit Test 3 is clicked.
        for (int i = 0; i < 3; i++) if ("Unit Test 3".equals(text(list.getChildAt(i), R.id.notification_title))) list.getChildAt(i).findViewById(R.id.selectable).performClick();
        assertEquals(ClassTestOverviewActivity.class.getName(), StandInServer.nextStarted().getComponent().getClassName());
        // The student's quick menu is not the group view, so openFromHome clicks the Weekly Tests
        // item directly.
        ClassTestOverviewActivity overview = openFromHome(studentHome, studentHome.findViewById(R.id.quick_menu_list_rv), "Weekly Tests", ClassTestOverviewActivity.class);
        StickyListHeadersListView recent = overview.findViewById(R.id.recent_test_list);
        // The list now holds three results, the two seeded ones plus Unit Test 3. Because the
        // newest comes first, row 0 shows the principal's 27 out of 30.
        assertTrue(StandInServer.await(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 3));
        assertEquals("27 / 30", text(recent.getAdapter().getView(0, null, recent.getWrappedList()), R.id.marks));
    }

    /** The row of the listed test of that name (null if it is not listed). */
    private static View row(StickyListHeadersListView tests, String name) {
        // Each call to getView builds a new row, so the returned view is a fresh copy and not a
        // child of the list.
        for (int i = 0; i < tests.getAdapter().getCount(); i++) {
            View row = tests.getAdapter().getView(i, null, tests.getWrappedList());
            if (name.equals(text(row, R.id.test_name))) return row;
        }
        return null;
    }

    /**
     * Reads the text of the TextView with the given id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Schedules "Unit Test 3" (30 marks) through the screen's form; the scheduled tests, once it is listed third. */
    private StickyListHeadersListView scheduleUnitTest3(ClassTestActivity activity) throws Exception {
        StickyListHeadersListView tests = scheduledTests(activity);
        // The floating action button opens the schedule form.
        activity.findViewById(R.id.fab).performClick();
        Intent form = StandInServer.nextStarted();
        ScheduleTestActivity schedule = Robolectric.buildActivity(ScheduleTestActivity.class, form).setup().get();
        ((EditText) schedule.findViewById(R.id.test_name)).setText("Unit Test 3");
        ((EditText) schedule.findViewById(R.id.max_marks)).setText("30");
        saveForm(activity, form, schedule);
        // The wait ends once the saved test is listed third.
        assertTrue(StandInServer.await(() -> tests.getAdapter().getCount() == 3));
        return tests;
    }

    /** Saves the schedule form as it stands, and lets the staff screen take its result as the app does. */
    private void saveForm(ClassTestActivity activity, Intent form, ScheduleTestActivity schedule) throws Exception {
        // menu_apply saves the form.
        shadowOf(schedule).clickMenuItem(R.id.menu_apply);
        // The test waits until the form finishes, so that saving is done before the result is
        // handed back.
        assertTrue(StandInServer.await(schedule::isFinishing));
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, null);
    }

    @Test
    public void staffSchedulesEditsAndCancelsATest() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        ClassTestActivity activity = Robolectric.buildActivity(ClassTestActivity.class).setup().get();
        StickyListHeadersListView tests = scheduleUnitTest3(activity);
        View row = tests.getAdapter().getView(2, null, tests.getWrappedList());
        // The row's date is expected to be today's, in dd MMM yyyy format under the default
        // locale.
        assertEquals("Unit Test 3 " + new java.text.SimpleDateFormat("dd MMM yyyy").format(new java.util.Date()) + " Scheduled",
                text(row, R.id.test_name) + " " + text(row, R.id.date_view) + " " + text(row, R.id.status));

        tests.getAdapter().getView(2, null, tests.getWrappedList()).findViewById(R.id.edit_test).performClick();
        Intent form = StandInServer.nextStarted();
        ScheduleTestActivity edit = Robolectric.buildActivity(ScheduleTestActivity.class, form).setup().get();
        // The edit form opens filled with the saved test's values.
        assertEquals("30", ((EditText) edit.findViewById(R.id.max_marks)).getText().toString());
        ((EditText) edit.findViewById(R.id.test_name)).setText("Unit Test 3 (Poems)");
        saveForm(activity, form, edit);
        // The new test was stored as pk 5, after the four seeded class tests.
        assertTrue(StandInServer.await(() -> "Unit Test 3 (Poems)".equals(field("class_tests", 5, "name"))));
        // There are still five records, so saving an edit updates the test rather than adding a
        // new one.
        assertEquals(5, server.records("class_tests").size());

        assertTrue(StandInServer.await(() -> tests.getAdapter().getCount() == 3));
        tests.getAdapter().getView(2, null, tests.getWrappedList()).findViewById(R.id.cancel_test).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancelled test leaves the scheduled list, which drops back to two.
        assertTrue(StandInServer.await(() -> ShadowToast.showedToast("Cancelled Successfully") && tests.getAdapter().getCount() == 2));
        activity.findViewById(R.id.cancelled_class_test).performClick();
        // The cancelled tab lists only this one test.
        assertTrue(StandInServer.await(() -> tests.getAdapter().getCount() == 1));
        row = tests.getAdapter().getView(0, null, tests.getWrappedList());
        assertEquals("Unit Test 3 (Poems) Cancelled", text(row, R.id.test_name) + " " + text(row, R.id.status));
    }

    @Test
    public void aScheduledTestShowsEditAndCancelAndCancelAsksFirst() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        ClassTestActivity activity = Robolectric.buildActivity(ClassTestActivity.class).setup().visible().get();
        StickyListHeadersListView tests = scheduledTests(activity);
        View row = row(tests, "Unit Test 1");
        // The row's full text is passed as the failure message. The row ends with the topic, the
        // status, and then the Edit, Cancel and Upload Result actions in that order.
        assertTrue(ViewText.of(row), ViewText.of(row).endsWith("Grammar: tenses\nScheduled\nEdit\nCancel\nUpload Result\n"));

        ViewText.button(row, "Cancel").performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel this test?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Declining the dialog leaves the test untouched.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Scheduled", field("class_tests", 1, "status"));
    }

    @Test
    public void marksAboveTheMaximumAreRefused() throws Exception {
        UploadMarksActivity sheet = openMarksSheet();
        // 25 exceeds the test's maximum while 15 does not, yet the whole sheet is refused.
        enterMarks(sheet, "25", "15");
        shadowOf(sheet).clickMenuItem(R.id.menu_check);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Some marks fields are invalid", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Nothing is saved: the first result's marks stay an empty string.
        assertEquals("", field("class_test_results", 1, "marks"));
    }

    @Test
    public void aTestWithoutANameIsNotScheduled() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        ClassTestActivity activity = Robolectric.buildActivity(ClassTestActivity.class).setup().get();
        scheduledTests(activity);
        activity.findViewById(R.id.fab).performClick();
        ScheduleTestActivity schedule = Robolectric.buildActivity(ScheduleTestActivity.class, StandInServer.nextStarted()).setup().get();
        ((EditText) schedule.findViewById(R.id.max_marks)).setText("20");
        shadowOf(schedule).clickMenuItem(R.id.menu_apply);
        assertEquals(schedule.getString(R.string.error_field_required), ((EditText) schedule.findViewById(R.id.test_name)).getError().toString());
        // Still the four seeded tests, so nothing was stored.
        assertEquals(4, server.records("class_tests").size());
        // No activity was started, so the form stays open.
        assertNull(shadowOf(schedule).getNextStartedActivity());
    }

    @Test
    public void studentFollowsResultsAllTestsAndUpcomingTests() throws Exception {
        StandInServer.signIn("aarav", "student123");
        ClassTestOverviewActivity activity = Robolectric.buildActivity(ClassTestOverviewActivity.class).setup().get();
        StickyListHeadersListView recent = activity.findViewById(R.id.recent_test_list);
        // the declared results, newest first; the two scheduled tests are upcoming
        assertTrue(StandInServer.await(() -> recent.getAdapter() != null && recent.getAdapter().getCount() == 2));
        LinearLayout subjects = activity.findViewById(R.id.subject_summary_list);
        // One summary per subject that has a declared result.
        assertEquals(2, subjects.getChildCount());
        // One Mathematics test scored 9 out of 10, which is 90 %; with a single test, the best and
        // the average are the same.
        assertEquals("Mathematics\nTests: 1\n9 / 10\nBest: 90 %  Average: 90 %\n", ViewText.of(subjects.getChildAt(0)));
        // English: 15 out of 20 is 75 %.
        assertEquals("English\nTests: 1\n15 / 20\nBest: 75 %  Average: 75 %\n", ViewText.of(subjects.getChildAt(1)));
        View row = recent.getAdapter().getView(0, null, recent.getWrappedList());
        // Newest first, so the Mathematics quiz sits at row 0.
        assertEquals("9 / 10", ((TextView) row.findViewById(R.id.marks)).getText().toString());
        recent.getWrappedList().performItemClick(row, 0, 0);
        WeeklyTestDetailActivity detail = Robolectric.buildActivity(WeeklyTestDetailActivity.class, StandInServer.nextStarted()).setup().get();
        TextView name = detail.findViewById(R.id.test_name);
        // The detail title joins the test name and its subject.
        assertTrue(StandInServer.await(() -> "Fractions Quiz (Mathematics)".contentEquals(name.getText())));

        activity.findViewById(R.id.all_tests).performClick();
        WeeklyTestActivity all = Robolectric.buildActivity(WeeklyTestActivity.class, StandInServer.nextStarted()).setup().get();
        TabLayout tabs = all.findViewById(R.id.weekly_test_tabs);
        assertTrue(StandInServer.await(() -> tabs.getTabCount() == 2));
        StickyListHeadersListView english = all.findViewById(R.id.weekly_test_list);
        // The first tab lists three English tests.
        assertTrue(StandInServer.await(() -> english.getAdapter().getCount() == 3));
        english.getWrappedList().performItemClick(english.getAdapter().getView(0, null, english.getWrappedList()), 0, 0);
        // The first English row opens test pk 1.
        assertEquals(1L, StandInServer.nextStarted().getLongExtra("testPk", 0));

        activity.findViewById(R.id.upcoming_tests).performClick();
        UpcomingClassTestsActivity tests = Robolectric.buildActivity(UpcomingClassTestsActivity.class, StandInServer.nextStarted()).setup().get();
        RecyclerView upcomingList = tests.findViewById(R.id.recycler_view);
        // The two scheduled tests are the upcoming ones.
        assertTrue(StandInServer.await(() -> upcomingList.getAdapter().getItemCount() == 2));
        // the window as laid out shows the rows
        assertTrue(StandInServer.await(() -> upcomingList.getChildCount() == 2));
    }
}
