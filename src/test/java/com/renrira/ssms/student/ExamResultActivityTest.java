/*
 * Follows a signed-in student through the exam results. The exam list shows two entries, and
 * tapping the second opens its assessment with one subject row. The term screen is then opened by
 * pk and drawn as a table. Each screen waits for its server answer before its row count is
 * checked.
 */
package com.renrira.ssms.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TableLayout;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ExamResultActivityTest {

    /**
     * Server handle started, with the student signed in, before each test.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("aarav", "student123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsMyExamsThenAnAssessmentAndTheTerm() throws Exception {
        // The "menu_name" extra is passed as the dashboard menu would pass it.
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), ExamResultActivity.class).putExtra("menu_name", "Exam Result");
        ExamResultActivity screen = Robolectric.buildActivity(ExamResultActivity.class, menu).setup().get();
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = screen.findViewById(R.id.exam_result_list);
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Passing position 1 and id 1 to the wrapped list opens the second entry, which is
        // assessment pk 2.
        list.getWrappedList().performItemClick(null, 1, 1);
        Intent assessment = shadowOf(screen).getNextStartedActivity();
        assertEquals(2L, assessment.getLongExtra("assessment_pk", 0));

        AssessmentResultActivity result = Robolectric.buildActivity(AssessmentResultActivity.class, assessment).setup().get();
        ListView subjects = result.findViewById(R.id.assessment_result_list);
        // Assessment pk 2 has a single subject row.
        assertTrue(StandInServer.await(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 1));

        // The term screen is built directly with term pk 1 rather than reached through a click.
        Intent term = new Intent(screen, ExamTermActivity.class).putExtra("term_pk", 1L);
        ExamTermActivity termScreen = Robolectric.buildActivity(ExamTermActivity.class, term).setup().get();
        TableLayout table = termScreen.findViewById(R.id.table);
        // a header row and one row per subject
        assertTrue(StandInServer.await(() -> table.getChildCount() == 3));
    }
}
