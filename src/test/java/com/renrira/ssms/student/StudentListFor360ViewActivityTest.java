/*
 * Drives a teacher's path from the student list into one student's 360 view, and from there to the
 * attendance calendar and the fee detail. A local school server is started and signed in before
 * the test and stopped after it. Each screen is built from the intent the previous screen started,
 * so the test checks that those intents carry enough to load the next screen. It also checks that
 * the 360 view's balance agrees with the fee detail's balance tile. A last 360 view, opened for
 * another student, checks how that student's subjects are listed.
 */
package com.renrira.ssms.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.Student360ViewActivity;
import com.renrira.ssms.fees.StudentFeesDetailActivity;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class StudentListFor360ViewActivityTest {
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

    @Test
    public void picksAStudentAndShowsThe360View() throws Exception {
        StudentListFor360ViewActivity list = Robolectric.buildActivity(StudentListFor360ViewActivity.class).setup().get();
        StickyListHeadersListView students = list.findViewById(R.id.student_list);
        // The list fills only after the server answers, so the test waits until the adapter holds
        // both seeded students before clicking one.
        assertTrue(StandInServer.await(() -> students.getAdapter() != null && students.getAdapter().getCount() == 2));
        // The click goes through the wrapped inner list, which receives the sticky-header view's
        // item clicks; position 0 is the first seeded student.
        students.getWrappedList().performItemClick(null, 0, students.getAdapter().getItemId(0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Student360ViewActivity.class.getName(), next.getComponent().getClassName());

        // Building the 360 view from the captured intent checks that its extras alone are enough
        // to load that student.
        Student360ViewActivity view = Robolectric.buildActivity(Student360ViewActivity.class, next).setup().get();
        TextView balance = view.findViewById(R.id.balance_fee_amount);
        // The name is filled by the server's answer, so the test waits for it before reading the
        // balance and present count.
        assertTrue(StandInServer.await(() -> "Aarav Gupta".contentEquals(((TextView) view.findViewById(R.id.name)).getText())));
        // 48000 charged less 2500 of concession and discount, 12500 + 11000 paid by the seed's two receipts of Aarav
        assertEquals("Balance Fee\n22000.0", balance.getText().toString());
        // Aarav is marked Present twice in the seed's student attendance (yesterday and today)
        assertEquals("Total Presents: 2", ((TextView) view.findViewById(R.id.total_present_count)).getText().toString());

        // Each button here only starts an activity; the started intent's target class is what gets
        // compared.
        view.findViewById(R.id.viewInCalendarButton).performClick();
        assertEquals(StudentAttendanceActivity.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.feeDetailButton).performClick();
        Intent feeDetail = shadowOf(view).getNextStartedActivity();
        assertEquals(StudentFeesDetailActivity.class.getName(), feeDetail.getComponent().getClassName());
        // the fee detail's Balance Fee tile has the same figure
        android.widget.TableLayout tiles = Robolectric.buildActivity(StudentFeesDetailActivity.class, feeDetail).setup().get().findViewById(R.id.table_layout);
        // The fee detail shows three rows of tiles; the third row's second tile holds the balance
        // compared below.
        assertTrue(StandInServer.await(() -> tiles.getChildCount() == 3));
        assertEquals("\u20B9 22000", ((TextView) ((android.widget.TableRow) tiles.getChildAt(2)).getChildAt(1).findViewById(R.id.fee_amount)).getText().toString());

        // Copies the first intent but overrides student_pk with 2, so the same screen loads the
        // second seeded student; its subjects are joined with a comma and a space.
        Student360ViewActivity diya = Robolectric.buildActivity(Student360ViewActivity.class, new Intent(next).putExtra("student_pk", 2L)).setup().get();
        assertTrue(StandInServer.await(() -> "Diya Singh".contentEquals(((TextView) diya.findViewById(R.id.name)).getText())));
        assertEquals("English, Mathematics", ((TextView) diya.findViewById(R.id.subjects)).getText().toString());
    }
}
