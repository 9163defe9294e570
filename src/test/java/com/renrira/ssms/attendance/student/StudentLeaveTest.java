/*
 * Robolectric tests of student leave requests, each against a fresh server. In one test a student
 * applies for leave on the request screen and cancels a pending request. In the other a principal
 * approves a pending request from the leave list. leave finds a stored leave record by its reason,
 * and pickDate sets a date through the date picker dialog. setUp signs no one in, so each test
 * signs in with its own role before it opens a screen.
 */
package com.renrira.ssms.attendance.student;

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
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.model.LeaveRequest;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class StudentLeaveTest {

    private final Application app = RuntimeEnvironment.getApplication();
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
     * Returns the first student_leaves record whose reason matches exactly, or throws an
     * AssertionError naming the reason. The records are read again on each call, so calls made
     * inside await see later changes on the server.
     */
    private JsonObject leave(String reason) {
        for (JsonObject r : server.records("student_leaves")) if (reason.equals(r.get("reason").getAsString())) return r;
        throw new AssertionError(reason);
    }

    /**
     * DatePickerDialog counts months from 0, so the LocalDate month is lowered by one: March,
     * month value 3, is set as 2.
     */
    private static void pickDate(View dateText, LocalDate date) {
        dateText.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
    }

    @Test
    public void applyForLeaveAsAStudentThenCancelARequest() throws Exception {
        StandInServer.signIn("aarav", "student123");
        StudentLeaveRequestActivity activity = Robolectric.buildActivity(StudentLeaveRequestActivity.class,
                new Intent(app, StudentLeaveRequestActivity.class).putExtra("menu_name", "Leaves")).setup().get();
        RecyclerView requests = activity.findViewById(R.id.request_list_rv);
        // The signed-in student starts with 2 requests; the adapter is checked for null first
        // because it is only set once the list has loaded.
        assertTrue(StandInServer.await(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 2));

        View apply = activity.findViewById(R.id.apply_leave_btn);
        apply.performClick();
        // With no dates picked, apply only shows this toast and sends nothing; the from date is
        // checked before the reason.
        assertEquals("Select From Date", ShadowToast.getTextOfLatestToast());
        // Both dates lie in the future, 5 and 6 days from today, with the to date after the from
        // date.
        pickDate(activity.findViewById(R.id.from_date_text), LocalDate.now().plusDays(5));
        pickDate(activity.findViewById(R.id.to_date_text), LocalDate.now().plusDays(6));
        apply.performClick();
        TextView reason = activity.findViewById(R.id.reason);
        // With the dates set but the reason empty, the reason field gets the required-field error
        // instead of a request being sent.
        assertEquals(activity.getString(R.string.error_field_required), String.valueOf(reason.getError()));

        reason.setText("Grandmother's visit");
        apply.performClick();
        assertTrue(StandInServer.await(() -> "Leave Applied Successfully".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject applied = leave("Grandmother's visit");
        // The new record belongs to student_pk 1, the signed-in student, and starts out Pending.
        assertEquals(1, applied.get("student_pk").getAsInt());
        assertEquals("Pending", applied.get("status").getAsString());
        // The list reloads after applying and then shows the two seeded requests plus the new one.
        assertTrue(StandInServer.await(() -> requests.getAdapter().getItemCount() == 3));

        // Measuring and laying out the list creates the view holders that
        // findViewHolderForAdapterPosition returns.
        requests.measure(0, 0);
        requests.layout(0, 0, 1000, 3000);
        // The request at position 0 must be the one whose reason is Fever, because that is the
        // record expected to turn Cancelled; the cancel button asks for confirmation in a dialog
        // first.
        requests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(StandInServer.await(() -> "Cancelled".equals(leave("Fever").get("status").getAsString())));
    }

    @Test
    public void approveAStudentsLeaveRequest() throws Exception {
        StandInServer.signIn("principal", "principal123");
        LeaveRequestActivity activity = Robolectric.buildActivity(LeaveRequestActivity.class,
                new Intent(app, LeaveRequestActivity.class).putExtra("menu_name", "Leave Requests")).setup().get();
        // The screen holds two tab fragments; this wait is not asserted, and the first fragment is
        // taken as the pending tab.
        StandInServer.await(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        Fragment pendingTab = activity.getSupportFragmentManager().getFragments().get(0);
        StickyListHeadersListView pending = pendingTab.getView().findViewById(R.id.leave_sticky_list);
        assertTrue(StandInServer.await(() -> pending.getAdapter().getCount() == 2));
        // The first pending request is kept before it is opened, so its reason can find the stored
        // record afterwards.
        LeaveRequest first = (LeaveRequest) pending.getAdapter().getItem(0);
        // The row view is made straight from the adapter, and clicking its layout starts the
        // detail screen, which is built from the recorded intent.
        pending.getAdapter().getView(0, null, pending.getWrappedList()).findViewById(R.id.leave_relative_layout).performClick();

        LeaveRequestDetailActivity detail = Robolectric.buildActivity(LeaveRequestDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Approving asks for confirmation in an AlertDialog, and its positive button sends the
        // approval.
        shadowOf(detail).clickMenuItem(R.id.menu_approve);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandInServer.await(() -> "Approved Successfully".equals(ShadowToast.getTextOfLatestToast())));
        // leave returns the first record with this reason, so this checks the first stored record
        // that has it.
        assertEquals("Approved", leave(first.getReason()).get("status").getAsString());
    }
}
