/*
 * Tests teachers' exam marks entry. Each test opens the exam list as a teacher, opens the first
 * exam's marks sheet and lays out its RecyclerView so that both student rows exist. The test then
 * types two marks and saves. One test checks the stored marks and that the student's result and
 * breakdown screens show them. The other checks that a mark above the maximum is refused and
 * nothing is stored.
 */
package com.renrira.ssms.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.student.AssessmentResultActivity;
import com.renrira.ssms.student.ExamResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ExamMarksActivityTest {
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

    private String marks(long pk) {
        // A linear scan of exam_marks by record pk; null when no record has it.
        for (JsonObject r : server.records("exam_marks")) if (r.get("pk").getAsLong() == pk) return r.get("marks").getAsString();
        return null;
    }

    /** Half Yearly - English's marks sheet of Class V - A, opened from the exam list. */
    private UploadExamResultMarksActivity openMarksSheet() throws Exception {
        ExamMarksActivity activity = Robolectric.buildActivity(ExamMarksActivity.class).setup().get();
        ListView exams = activity.findViewById(R.id.exam_list);
        assertTrue(StandInServer.await(() -> exams.getAdapter() != null && exams.getAdapter().getCount() == 3));

        // The first exam row, which the started intent's extras show to be exam 1 of section 11.
        exams.performItemClick(null, 0, 0);
        Intent upload = StandInServer.nextStarted();
        assertEquals(1L, upload.getLongExtra("exam_pk", 0));
        assertEquals(11L, upload.getLongExtra("section_pk", 0));
        // visible() attaches the window, so the list can be measured and laid out below.
        UploadExamResultMarksActivity marks = Robolectric.buildActivity(UploadExamResultMarksActivity.class, upload).setup().visible().get();
        RecyclerView list = marks.findViewById(R.id.test_marks_list_view);
        // a fresh row's status spinner reports its first selection and the adapter changes the row again: without
        // item animations (whose clock stands still here) the row is rebound in place instead of by a fresh row
        list.setItemAnimator(null);
        // Measuring and laying out the list by hand in a 1080x1920 area makes it create its row
        // views, so getChildAt finds both students.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        return marks;
    }

    /**
     * Rows 0 and 1 are the two students in display order; they exist only after openMarksSheet has
     * laid the list out.
     */
    private void enterMarks(UploadExamResultMarksActivity sheet, String first, String second) {
        RecyclerView list = sheet.findViewById(R.id.test_marks_list_view);
        ((EditText) list.getChildAt(0).findViewById(R.id.marks_gain)).setText(first);
        ((EditText) list.getChildAt(1).findViewById(R.id.marks_gain)).setText(second);
    }

    @Test
    public void staffEntersTheMarksOfAnExam() throws Exception {
        UploadExamResultMarksActivity marks = openMarksSheet();
        enterMarks(marks, "77", "64");
        // menu_check saves the sheet.
        shadowOf(marks).clickMenuItem(R.id.menu_check);
        assertTrue(StandInServer.await(() -> ShadowToast.showedToast("Result Uploaded Successfully")));
        // Records 1 and 2 hold the two rows' marks.
        assertEquals("77", marks(1));
        assertEquals("64", marks(2));

        // the student's Exam Result shows the mark entered
        StandInServer.signIn("aarav", "student123");
        // Signing in as a student against the same server reads back the records the teacher just
        // saved.
        ExamResultActivity result = Robolectric.buildActivity(ExamResultActivity.class).setup().get();
        // The total below is 36 + 77 + 87 = 200 of 50 + 100 + 100 = 250, and 200/250 is 80.
        assertTrue(StandInServer.await(() -> ScreenText.of(result).contains("Half Yearly - English\nMarks\n77/100 (77)")));
        // the term from Unit Test 1 (36/50), this exam and Half Yearly - Mathematics (87/100)
        assertTrue(ScreenText.of(result).contains("200/250 (80)"));
        // and its breakdown, the exam's row tapped, the mark entered
        ScreenText.clickRow(result, 1);
        // nextStarted gives the intent that tapping the row started.
        AssessmentResultActivity breakdown = Robolectric.buildActivity(AssessmentResultActivity.class, StandInServer.nextStarted()).setup().get();
        assertTrue(StandInServer.await(() -> ScreenText.of(breakdown).contains("77/100")));
    }

    @Test
    public void marksAboveTheMaximumAreRefused() throws Exception {
        UploadExamResultMarksActivity marks = openMarksSheet();
        // 120 is above the 100 maximum seen in the other test; 84 is within it.
        enterMarks(marks, "84", "120");
        shadowOf(marks).clickMenuItem(R.id.menu_check);
        // The error dialog is up straight after the click, with no wait on the server.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Some marks fields are invalid", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // The first row's mark is still empty even though 84 was valid, so nothing of the sheet
        // was saved.
        assertEquals("", marks(1));
    }
}
