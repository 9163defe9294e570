/*
 * Exercises the staff dashboard against a server seeded for each test: the widgets built from
 * server data, quick menus and menu groups, the alerts dialog, the notification bell, the intents
 * widget taps start, and figures computed from the seed. setUp starts the server and signs in as
 * the teacher; some tests stop it and start again with an edited seed before signing in. open
 * builds the dashboard and waits until widgets appear, after which text joins several TextViews
 * for one comparison and clicked taps a view and returns the intent that tap started. Widgets are
 * reached by their position in widget_container, so the indexes follow the seed's widget order.
 */
package com.renrira.ssms.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.attendance.AttendanceActivity;
import com.renrira.ssms.attendance.student.AbsentReportActivity;
import com.renrira.ssms.attendance.student.ClassAttendanceActivity;
import com.renrira.ssms.attendance.student.LeaveRequestActivity;
import com.renrira.ssms.attendance.student.dialog.DialogMarkAttendance;
import com.renrira.ssms.attendance.staff.LateComingStaffListActivity;
import com.renrira.ssms.attendance.staff.LeavesActivity;
import com.renrira.ssms.attendance.staff.LeftEarlyStaffListActivity;
import com.renrira.ssms.attendance.staff.StaffDailyAttendanceActivity;
import com.renrira.ssms.attendance.staff.StaffOnLeaveActivity;
import com.renrira.ssms.accounts.BankBookActivity;
import com.renrira.ssms.accounts.CashBookActivity;
import com.renrira.ssms.accounts.ExpenseBookActivity;
import com.renrira.ssms.accounts.IncomeBookActivity;
import com.renrira.ssms.accounts.PaymentRegisterActivity;
import com.renrira.ssms.accounts.ReceiptRegisterActivity;
import com.renrira.ssms.fees.ClassFeeSummaryActivity;
import com.renrira.ssms.fees.FeeCollectionActivity;
import com.renrira.ssms.fees.FeeDueActivity;
import com.renrira.ssms.fees.SchoolFeeActivity;
import com.renrira.ssms.fees.SchoolFeeReceiptActivity;
import com.renrira.ssms.onlinelecture.OnlineLectureActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Iterator;

@RunWith(AppTestRunner.class)
public class StaffDashboardActivityTest {

    /**
     * Holds the rewritten seed file for the self-attendance test; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
     * Widgets are added only after the server answers, so returning after the first child appears
     * gives every caller a filled dashboard.
     */
    private StaffDashboardActivity open() throws InterruptedException {
        StaffDashboardActivity activity = Robolectric.buildActivity(StaffDashboardActivity.class).setup().get();
        LinearLayout widgets = activity.findViewById(R.id.widget_container);
        assertTrue(StandInServer.await(() -> widgets.getChildCount() > 0));
        return activity;
    }

    @Test
    public void showsWidgetsMenusAndAlertsAndAsksBeforeExit() throws Exception {
        StaffDashboardActivity activity = open();
        LinearLayout widgets = activity.findViewById(R.id.widget_container);
        // 21 widgets, positions 0 to 20; the other tests address widgets by these positions.
        assertEquals(21, widgets.getChildCount());
        assertEquals("2", ((TextView) widgets.findViewById(R.id.total_students)).getText().toString()); // not Kabir, who left
        // text joins total and not-marked counts with a space: 2 counted, 0 not marked.
        assertEquals("2 0", text(widgets.getChildAt(4), R.id.total_count, R.id.not_marked_count)); // today's student attendance: not Kabir either
        // Meena Iyer's and Suresh Rawat's approved leaves cover today
        assertEquals("2 persons are on leave today", ((TextView) widgets.findViewById(R.id.leaves_text)).getText().toString());
        // the alerts for everyone and for staff
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.quick_menus)).getChildCount());
        GridView groups = activity.findViewById(R.id.menu_group_view);
        assertEquals(9, groups.getAdapter().getCount()); // the seed's staff menu groups, Accounts, Security and Links among them
        // Tapping group 0 opens a sheet titled "My Account" holding 7 menus.
        shadowOf(groups).performItemClick(0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("My Account", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        assertEquals(7, ((GridView) sheet.findViewById(R.id.menu_grid_view)).getAdapter().getCount());
        sheet.dismiss();

        activity.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Back press shows a new confirmation dialog (not the dismissed sheet) and leaves the
        // activity running.
        assertTrue(confirm.isShowing() && confirm != sheet);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theBellShowsMyUnreadNotificationsCount() throws Exception {
        Toolbar toolbar = open().findViewById(R.id.toolbar);
        assertTrue(StandInServer.await(() -> "2".equals(bellCount(toolbar)))); // the teacher's two unread notifications in the seed
    }

    /** The count the toolbar's bell draws, if it draws one. */
    private static String bellCount(Toolbar toolbar) {
        // The bell is drawn into an ARGB_8888 bitmap of its own size and the shadow canvas records
        // what text was drawn; exactly one drawn text is taken as the count, zero or several give
        // null. A missing item or a width of 0 (not laid out yet) also gives null, so await keeps
        // polling.
        MenuItem item = toolbar.getMenu().findItem(R.id.notification_action);
        View bell = item == null ? null : item.getActionView().findViewById(R.id.notification_view);
        if (bell == null || bell.getWidth() == 0) return null;
        Canvas canvas = new Canvas(Bitmap.createBitmap(bell.getWidth(), bell.getHeight(), Bitmap.Config.ARGB_8888));
        bell.draw(canvas);
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
        return drawn.getTextHistoryCount() == 1 ? drawn.getDrawnTextEvent(0).text : null;
    }

    @Test
    public void theAlertsDialogShowsEachNoticesMessageUnderItsTitle() throws Exception {
        open();
        ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.pager_introduction);
        pages.setCurrentItem(1); // the seed's notice for staff, after the one for everyone
        // Idling the main looper lets the pager create and lay out page 1 after setCurrentItem.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's last child is read as the page for item 1.
        View page = pages.getChildAt(pages.getChildCount() - 1);
        // Title then message, joined by one space.
        assertEquals("Staff meeting Staff meeting in the library at 2 pm on Friday.", text(page, R.id.title, R.id.message));
        assertTrue(page.findViewById(R.id.message).isShown());
        assertFalse(page.findViewById(R.id.image).isShown()); // the notice has no picture
    }

    @Test
    public void widgetsOpenTheirScreens() throws Exception {
        StaffDashboardActivity activity = open();
        LinearLayout widgets = activity.findViewById(R.id.widget_container);
        // clicked reads from the application's shadow, which receives the intents the dashboard
        // and its widgets start.
        assertEquals(AttendanceActivity.class.getName(), clicked(widgets.getChildAt(1)).getComponent().getClassName());
        Intent next = clicked(widgets.findViewById(R.id.present_view));
        assertEquals(StaffDailyAttendanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Present", next.getStringExtra("status"));
        TextView cash = widgets.getChildAt(11).findViewById(R.id.cash_total);
        assertTrue(cash.getText().toString().contains("31000")); // the cash book's closing balance
        next = clicked(widgets.getChildAt(12).findViewById(R.id.today_income));
        assertEquals(IncomeBookActivity.class.getName(), next.getComponent().getClassName());
        // The income widget passes a date range.
        assertTrue(next.hasExtra("from_date") && next.hasExtra("to_date"));
        // each other widget's tap (its index in the seed's meta, the view tapped) and the screen it opens
        Object[][] taps = {{3, R.id.late_coming_view, LateComingStaffListActivity.class}, {3, R.id.left_early_view, LeftEarlyStaffListActivity.class},
                {4, 0, ClassAttendanceActivity.class}, {5, R.id.message, LeavesActivity.class}, {6, 0, LeaveRequestActivity.class},
                {9, R.id.image_container, StaffOnLeaveActivity.class}, {10, 0, SchoolFeeReceiptActivity.class}, {11, R.id.cash_total, CashBookActivity.class},
                {11, R.id.bank_total, BankBookActivity.class}, {13, R.id.expenses, ExpenseBookActivity.class},
                {14, R.id.receipts, ReceiptRegisterActivity.class}, {15, R.id.payments, PaymentRegisterActivity.class}};
        // Each row is widget position, view id to tap, expected screen; an id of 0 means tap the
        // widget itself, which works because resource ids are never 0.
        for (Object[] tap : taps) {
            View widget = widgets.getChildAt((int) tap[0]);
            View view = (int) tap[1] == 0 ? widget : widget.findViewById((int) tap[1]);
            assertEquals(((Class<?>) tap[2]).getName(), clicked(view).getComponent().getClassName());
        }
    }

    @Test
    public void theIncomeWidgetsTotalOpensTheWholeIncomeBookWithThatTotal() throws Exception {
        // The income figure is read from the widget's TextView before it is tapped.
        View income = open().findViewById(R.id.widget_container).findViewById(R.id.income);
        String total = ((TextView) income).getText().toString();
        IncomeBookActivity book = Robolectric.buildActivity(IncomeBookActivity.class, clicked(income)).setup().get();
        TextView bookTotal = book.findViewById(R.id.total);
        assertTrue(StandInServer.await(() -> bookTotal.getText().length() > 0));
        // The book opened from the total shows the same figure after "Total: " and "All records"
        // as its date, so it is not filtered by date.
        assertEquals("Total: " + total, bookTotal.getText().toString());
        assertEquals("All records", ((TextView) book.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void feeAbsenceLectureAndAdmissionWidgetsShowTheSeedsFiguresAndOpenTheirScreens() throws Exception {
        LinearLayout widgets = open().findViewById(R.id.widget_container);
        // fee_summary: the students' fee_overview, the receipts and the dues
        View fees = widgets.getChildAt(16);
        // Each amount is compared exactly as its view renders it, currency sign and grouping
        // included.
        assertEquals("\u20B9 116700 \u20B9 46500 \u20B9 62,700 \u20B9 62700", text(fees, R.id.total_fee_amount, R.id.fee_received_amount,
                R.id.pending_fee_amount, R.id.fee_due_amount));
        assertEquals(SchoolFeeActivity.class.getName(), clicked(fees).getComponent().getClassName());
        assertEquals(FeeDueActivity.class.getName(), clicked(fees.findViewById(R.id.fee_due_amount)).getComponent().getClassName());
        Intent received = clicked(fees.findViewById(R.id.fee_received_amount));
        assertEquals(FeeCollectionActivity.class.getName(), received.getComponent().getClassName());
        // The default is true, so the check passes only if the screen put show_by_date as false.
        assertFalse(received.getBooleanExtra("show_by_date", true));
        // class_fee_summary: the same students' totals
        View classes = widgets.getChildAt(17);
        assertEquals("94200 46500 62700 (3 Students)", text(classes, R.id.total_fee, R.id.fee_paid, R.id.fee_balance, R.id.student_total));
        assertEquals(ClassFeeSummaryActivity.class.getName(), clicked(classes).getComponent().getClassName());
        // student_absent_report: absent today (Diya) or two days ago (Aarav)
        View absent = widgets.getChildAt(18);
        assertEquals("Absent Students From Last 3 Days Total absent students: 2", text(absent, R.id.title, R.id.student_count));
        assertEquals(AbsentReportActivity.class.getName(), clicked(absent).getComponent().getClassName());
        // today_lectures: one ongoing, one upcoming
        View lectures = widgets.getChildAt(19);
        assertEquals("2 1 1", text(lectures, R.id.total_lectures, R.id.ongoing_lectures, R.id.upcoming_lectures));
        assertEquals(OnlineLectureActivity.class.getName(), clicked(lectures).getComponent().getClassName());
        // admission_summary: the sections' seats less the active students; its tap opens nothing
        View admission = widgets.getChildAt(20);
        assertEquals("115 2 113", text(admission, R.id.total_seats, R.id.student_total, R.id.available_seats));
        // clicked returns null when the tap started nothing.
        assertNull(clicked(admission));
    }

    @Test
    public void fourStaffOnLeaveAndFiveAbsentShowAPlusCountAfterTheFaces() throws Exception {
        // The server is restarted with a lambda that edits the seed JSON before it is loaded.
        server.stop();
        server = StandInServer.start(seed -> {
            // pk runs 1 to 3: copies of the first staff leave are added for staff 1 and 2 only (pk
            // 11 and 12), giving 4 leaves with the two seeded ones, while copies of student index
            // 1 with pk 4, 5 and 6 are each marked absent today, giving 5 absences with Aarav and
            // Diya.
            for (int pk = 1; pk <= 3; pk++) { // with Meena and Suresh, four staff on leave today; with Aarav and Diya, five absent
                JsonObject leave = seed.getAsJsonArray("staff_leaves").get(0).getAsJsonObject().deepCopy();
                leave.addProperty("staff_pk", pk);
                leave.addProperty("pk", 10 + pk);
                if (pk < 3) seed.getAsJsonArray("staff_leaves").add(leave);
                JsonObject student = seed.getAsJsonArray("students").get(1).getAsJsonObject().deepCopy();
                student.addProperty("pk", pk + 3);
                seed.getAsJsonArray("students").add(student);
                // Gson's lenient parser accepts the unquoted names and values; the date is the
                // word "today", as in the seed.
                seed.getAsJsonArray("student_attendance").add(JsonParser.parseString("{date: today, status: Absent, student_pk: " + (pk + 3) + "}"));
            }
        });
        StandInServer.signIn("teacher", "teacher123");
        LinearLayout widgets = open().findViewById(R.id.widget_container);
        // Positions 9 (staff on leave) and 18 (absent report) both show the people beyond their
        // faces as a count.
        for (View widget : new View[] {widgets.getChildAt(9), widgets.getChildAt(18)}) {
            assertTrue(widget.findViewById(R.id.pending_count).isShown());
            assertEquals("+1", text(widget, R.id.pending_count));
        }
    }

    /**
     * Joins each view's text with single spaces and no leading space; a view id that is not a
     * TextView throws ClassCastException.
     */
    private static String text(View widget, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) text.append(text.length() > 0 ? " " : "").append(((TextView) widget.findViewById(id)).getText());
        return text.toString();
    }

    /**
     * Taps, then takes the next started intent off the application's list (null if none), so each
     * call consumes at most one intent.
     */
    private static Intent clicked(View view) {
        view.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void asksForMyOwnAttendanceWhereTheSettingAllows() throws Exception {
        // a seed where staff mark their own attendance and the principal has no mark today
        server.stop();
        // The seed is read from a path relative to the working directory.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("roles").getAsJsonObject("Staff").getAsJsonObject("settings").getAsJsonObject("my_attendance").addProperty("mark_attendance", true);
        // The iterator's remove drops entries while looping; staff 1's marks dated "today" are
        // removed so the principal starts unmarked.
        Iterator<JsonElement> marks = seed.getAsJsonObject("collections").getAsJsonArray("staff_attendance").iterator();
        while (marks.hasNext()) {
            JsonObject mark = marks.next().getAsJsonObject();
            if (mark.get("staff_pk").getAsLong() == 1 && "today".equals(mark.get("date").getAsString())) marks.remove();
        }
        Path unmarked = folder.newFile("seed.json").toPath();
        Files.write(unmarked, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The system property points start at the rewritten seed; clearing it in finally keeps
        // later tests on the default seed even if start throws.
        System.setProperty("ssms.server.seed", unmarked.toString());
        try {
            server = StandInServer.start();
        } finally {
            System.clearProperty("ssms.server.seed");
        }
        StandInServer.signIn("principal", "principal123");

        open();
        // The self-attendance dialog appears asynchronously after the dashboard loads.
        assertTrue(StandInServer.await(() -> ShadowDialog.getLatestDialog() instanceof DialogMarkAttendance));
        Dialog dialog = ShadowDialog.getLatestDialog();
        MaterialButtonToggleGroup group = dialog.findViewById(R.id.attendanceGroup);
        // Checking the first toggle leads to the "Present" mark asserted below.
        group.check(group.getChildAt(0).getId());
        dialog.findViewById(R.id.submit_action).performClick();
        assertTrue(StandInServer.await(() -> !dialog.isShowing()));
        assertEquals("Your attendance is marked as Present", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // The stored record carries today's ISO date from LocalDate.now for staff_pk 1.
        assertTrue(server.records("staff_attendance").stream().anyMatch(r -> r.get("staff_pk").getAsLong() == 1
                && LocalDate.now().toString().equals(r.get("date").getAsString()) && "Present".equals(r.get("status").getAsString())));
    }

    @Test
    public void warnsOfANewerVersion() throws Exception {
        User user = Util.getUser(RuntimeEnvironment.getApplication());
        // The cached user is given latest version 3200 before the dashboard is built, so the
        // dashboard reads it at creation.
        user.setLatest_app_version(3200);
        CacheHelper.cacheUser(RuntimeEnvironment.getApplication(), user, false, true);
        StaffDashboardActivity activity = Robolectric.buildActivity(StaffDashboardActivity.class).setup().get();
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_universal_warning_text);
        // The warning includes the version in parentheses.
        assertTrue(warning.getText().toString().contains("Latest version is (3200)"));
    }
}
