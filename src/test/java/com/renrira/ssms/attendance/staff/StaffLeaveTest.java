/*
 * Robolectric tests of staff leave. They cover a teacher applying for, reading and cancelling
 * their own leave, and a principal approving a request, each against a fresh SchoolServer.
 * pickDate and choose drive the date picker and the list dialogs through their own buttons and
 * rows. leave reads back the record that the server stored, so tests check the saved request and
 * not only the screen. leaves finds the sticky list inside whichever LeavesActivity tab fragment
 * carries the wanted "flag" argument. Each test signs in by itself because the tests need
 * different accounts.
 */
package com.renrira.ssms.attendance.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.attendance.student.fragments.LeavesFragment;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class StaffLeaveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // No sign-in happens here; each test signs in with the account it needs.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicking the view must open a DatePickerDialog, otherwise the cast below throws.
     */
    private static void pickDate(View dateText, LocalDate date) {
        dateText.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based while LocalDate months run from 1 to 12, so 5 March
        // sets month 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
    }

    /**
     * Opens the view's list dialog and clicks row item, passing the same number as the row id.
     */
    private static void choose(View periodText, int item) {
        periodText.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /**
     * Returns the first record in the collection whose reason matches. If none matches, it fails
     * with the reason as the message. With duplicate reasons, only the first record is seen.
     */
    private JsonObject leave(String collection, String reason) {
        for (JsonObject r : server.records(collection)) if (reason.equals(r.get("reason").getAsString())) return r;
        throw new AssertionError(reason);
    }

    @Test
    public void applyForMyLeaveThenCancelIt() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        StaffLeaveRequestActivity activity = Robolectric.buildActivity(StaffLeaveRequestActivity.class,
                new Intent(app, StaffLeaveRequestActivity.class).putExtra("menu_name", "My Leave Requests")).setup().get();
        RecyclerView requests = activity.findViewById(R.id.request_list_rv);
        // Two requests already exist before anything is applied, and the later count of 3 builds
        // on this.
        assertTrue(StandInServer.await(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 2));

        activity.navigationView.setSelectedItemId(R.id.bottom_navigation_apply_tab);
        StandInServer.await(() -> activity.findViewById(R.id.apply_leave_btn) != null);
        View apply = activity.findViewById(R.id.apply_leave_btn);
        // With nothing filled in, the first check to fail is the from date.
        apply.performClick();
        assertEquals("Select From Date.", ShadowToast.getTextOfLatestToast());

        // Tomorrow and the day after, so both dates lie in the future.
        pickDate(activity.findViewById(R.id.from_date_text), LocalDate.now().plusDays(1));
        pickDate(activity.findViewById(R.id.to_date_text), LocalDate.now().plusDays(2));
        android.widget.LinearLayout types = activity.findViewById(R.id.leave_type_container);
        assertTrue(StandInServer.await(() -> types.getChildCount() == 3)); // casual, sick, without pay
        // Row 0 of each period dialog is chosen for both ends of the range.
        choose(activity.findViewById(R.id.from_date_period), 0);
        choose(activity.findViewById(R.id.to_date_period), 0);
        apply.performClick();
        // Dates and periods are set but the reason is empty, so the reason check fires; it runs
        // after the date checks.
        assertEquals("Explain Reason", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.reason)).setText("Cousin's wedding");
        apply.performClick();
        // Applying goes through the server, so the test waits for the success toast instead of
        // checking it at once.
        assertTrue(StandInServer.await(() -> "Leave applied successfully".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject applied = leave("staff_leaves", "Cousin's wedding");
        // The stored request carries the signed-in teacher's staff pk, 2.
        assertEquals(2, applied.get("staff_pk").getAsInt());
        assertEquals("Pending", applied.get("status").getAsString());
        // Two dates, tomorrow and the day after, with period 0 at both ends are stored as exactly
        // 2.0 days; the delta is 0.
        assertEquals(2.0, applied.getAsJsonArray("leave_types").get(0).getAsJsonObject().get("no_of_leaves").getAsDouble(), 0);

        RecyclerView reloaded = activity.findViewById(R.id.request_list_rv);
        // The list reloads after applying and grows from 2 to 3 requests.
        assertTrue(StandInServer.await(() -> reloaded.getAdapter().getItemCount() == 3));
        reloaded.measure(0, 0);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        reloaded.layout(0, 0, 1000, 3000);
        reloaded.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // A default of 0 makes a missing flag extra fail. The third row is expected to open with
        // flag 3.
        assertEquals(3, detail.getIntExtra("flag", 0));
        LeavesDetailActivity leaveDetail = Robolectric.buildActivity(LeavesDetailActivity.class, detail).setup().get();
        shadowOf(leaveDetail).clickMenuItem(R.id.menu_cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandInServer.await(leaveDetail::isFinishing));
        // The record is read again from the server, so the check covers the stored status and not
        // just the screen.
        assertEquals("Cancelled", leave("staff_leaves", "Cousin's wedding").get("status").getAsString());
    }

    /**
     * Leaves both period dialogs untouched and expects the same 2.0 days that choosing row 0 gave
     * in the previous test.
     */
    @Test
    public void aLeaveLeftAtItsDefaultPeriodsCountsItsDays() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        // Built without a menu_name extra.
        StaffLeaveRequestActivity activity = Robolectric.buildActivity(StaffLeaveRequestActivity.class).setup().get();
        activity.navigationView.setSelectedItemId(R.id.bottom_navigation_apply_tab);
        StandInServer.await(() -> activity.findViewById(R.id.apply_leave_btn) != null);
        pickDate(activity.findViewById(R.id.from_date_text), LocalDate.now().plusDays(1));
        pickDate(activity.findViewById(R.id.to_date_text), LocalDate.now().plusDays(2));
        android.widget.LinearLayout types = activity.findViewById(R.id.leave_type_container);
        assertTrue(StandInServer.await(() -> types.getChildCount() == 3));
        ((TextView) activity.findViewById(R.id.reason)).setText("Sister's graduation");
        activity.findViewById(R.id.apply_leave_btn).performClick();
        assertTrue(StandInServer.await(() -> "Leave applied successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2.0, leave("staff_leaves", "Sister's graduation").getAsJsonArray("leave_types").get(0).getAsJsonObject().get("no_of_leaves").getAsDouble(), 0);
    }

    @Test
    public void myLeaveHistoryOpensReadOnly() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        StaffLeaveRequestActivity activity = Robolectric.buildActivity(StaffLeaveRequestActivity.class).setup().get();
        activity.navigationView.setSelectedItemId(R.id.bottom_navigation_history_tab);
        // Runs the tab switch's pending work so the history list exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = activity.findViewById(R.id.request_list_rv);
        assertTrue(StandInServer.await(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2));
        history.measure(0, 0);
        history.layout(0, 0, 1000, 3000);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        // History rows open with flag 1.
        assertEquals(1, next.getIntExtra("flag", 0));
        LeavesDetailActivity detail = Robolectric.buildActivity(LeavesDetailActivity.class, next).setup().get();
        assertEquals("Rahul Verma", ((TextView) detail.findViewById(R.id.leave_detail_staff_name)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.leave_detail_leave_days)).getText().toString());
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(detail);
        // A RoboMenu is filled by calling onCreateOptionsMenu directly so the visibility of the
        // items can be read. Both approve and cancel must be hidden for a history entry.
        detail.onCreateOptionsMenu(menu);
        assertTrue(!menu.findItem(R.id.menu_approve).isVisible() && !menu.findItem(R.id.menu_cancel).isVisible());
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so any fragment with arguments but no "flag" also
     * matches flag 0. Fragments without a view are skipped. If no fragment matches, it fails with
     * the tab number.
     */
    private static StickyListHeadersListView leaves(FragmentActivity activity, int flag) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("flag") == flag && f.getView() != null) {
                return f.getView().findViewById(R.id.leave_sticky_list);
            }
        }
        throw new AssertionError("tab " + flag);
    }

    @Test
    public void aTurnedLeaveListRefreshesOnReturn() throws Exception {
        StandInServer.signIn("principal", "principal123");
        ActivityController<LeavesActivity> controller = Robolectric.buildActivity(LeavesActivity.class).setup();
        // The lambda calls controller.get() on each poll, so after recreate it follows the new
        // activity instance.
        assertTrue(StandInServer.await(() -> leaves(controller.get(), 0).getAdapter().getCount() == 3));
        // Recreating and then cycling through restart checks that the pending tab still holds all
        // 3 requests after the screen is rebuilt and resumed.
        controller.recreate();
        controller.pause().stop().restart().start().resume(); // back from a request's detail
        assertTrue(StandInServer.await(() -> leaves(controller.get(), 0).getAdapter().getCount() == 3));
    }

    @Test
    public void approvedRequestMovesFromPendingToHistory() throws Exception {
        StandInServer.signIn("principal", "principal123");
        LeavesActivity activity = Robolectric.buildActivity(LeavesActivity.class,
                new Intent(app, LeavesActivity.class).putExtra("menu_name", "Staff Leave Requests")).setup().get();
        assertTrue(StandInServer.await(() -> leaves(activity, 0).getAdapter().getCount() == 3));
        StickyListHeadersListView pending = leaves(activity, 0);
        // The first pending request is kept so it can be matched by pk in the history after
        // approval.
        Leaves first = (Leaves) pending.getAdapter().getItem(0);
        // Builds the row with no recycled view and clicks its leave_relative_layout, not the
        // list's item click.
        pending.getAdapter().getView(0, null, pending.getWrappedList()).findViewById(R.id.leave_relative_layout).performClick();

        LeavesDetailActivity detail = Robolectric.buildActivity(LeavesDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(first.getStaff_name(), ((TextView) detail.findViewById(R.id.leave_detail_staff_name)).getText().toString());
        shadowOf(detail).clickMenuItem(R.id.menu_approve);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandInServer.await(detail::isFinishing));
        assertEquals("Approved Successfully", ShadowToast.getTextOfLatestToast());

        // A new LeavesActivity loads from the server again, so both tabs reflect the approval.
        LeavesActivity again = Robolectric.buildActivity(LeavesActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> leaves(again, 0).getAdapter().getCount() == 2));
        // Tab flag 1 holds the history, and flag 0 the pending requests.
        StickyListHeadersListView history = leaves(again, 1);
        assertTrue(StandInServer.await(() -> history.getAdapter().getCount() > 0));
        boolean moved = false;
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            Leaves l = (Leaves) history.getAdapter().getItem(i);
            // The flag is ORed across all rows, so a single row with the same pk and status
            // Approved is enough to pass.
            moved |= l.getPk() == first.getPk() && "Approved".equals(l.getStatus());
        }
        assertTrue(moved);
    }
}
