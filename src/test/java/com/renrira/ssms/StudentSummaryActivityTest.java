package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class StudentSummaryActivityTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("principal", "principal123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countsTheStudentsByTypeAndStation() throws Exception {
        StudentSummaryActivity activity = Robolectric.buildActivity(StudentSummaryActivity.class).setup().get();
        RecyclerView groups = activity.findViewById(R.id.list_rv);
        // The adapter is set only once the summary has arrived, so its presence marks the data as
        // loaded before the counts are read.
        assertTrue(StandInServer.await(() -> groups.getAdapter() != null));
        assertEquals("3", text(activity, R.id.total_count));
        assertEquals("1", text(activity, R.id.left_count));
        assertEquals("2", text(activity, R.id.current_count));
        assertEquals("1", text(activity, R.id.new_count));
        // The counts add up as 1 left plus 2 current giving the total of 3.
        assertEquals(2, groups.getAdapter().getItemCount()); // Dehradun, Mussoorie

        activity.findViewById(R.id.new_view).performClick();
        // Only the intent is checked: the New tile must start the detail screen with type New; the
        // detail activity is not built here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentSummaryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("New", next.getStringExtra("type"));
    }

    @Test
    public void listsTheStudentsOfOneType() throws Exception {
        // Built directly with the extras the detail reads, instead of through a click on the
        // summary.
        StudentSummaryDetailActivity activity = Robolectric.buildActivity(StudentSummaryDetailActivity.class, new Intent()
                .putExtra("group_name", "Students").putExtra("from_days", 1).putExtra("type", "Current")).setup().get();
        StickyListHeadersListView list = activity.findViewById(R.id.student_list);
        assertTrue(StandInServer.await(() -> list.getAdapter() != null));
        assertEquals("2 Current Students", text(activity, R.id.summary));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void offersTheStudentsNumbersToCallFromTheDetail() throws Exception {
        StudentSummaryDetailActivity activity = Robolectric.buildActivity(StudentSummaryDetailActivity.class, new Intent()
                .putExtra("group_name", "Students").putExtra("from_days", 1).putExtra("type", "New")).setup().get();
        StickyListHeadersListView list = activity.findViewById(R.id.student_list);
        // Waits for the one New student's row as well as the adapter, since that row must exist to
        // be clicked.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // getView builds the row against the wrapped ListView, the plain list inside the
        // sticky-headers view.
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        row.findViewById(R.id.mobile).performClick(); // own and father's numbers: a chooser opens

        // The chooser is a dialog whose RecyclerView holds one entry per number, two for this
        // student.
        RecyclerView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.contact_list_rv);
        assertEquals(2, contacts.getAdapter().getItemCount());
    }

    /**
     * Reads a TextView's text by id.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
