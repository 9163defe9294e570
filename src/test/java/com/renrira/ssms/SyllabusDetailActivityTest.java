package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.student.StudentSyllabusDetailActivity;
import com.renrira.ssms.student.SyllabusActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SyllabusDetailActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void staffOpenASyllabusAndDownloadItsAttachment() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Activity list = Robolectric.buildActivity(StudentsSyllabusActivity.class).setup().get();
        // The await result is not asserted here; if the list never loads, the next assertion
        // fails.
        StandInServer.await(() -> ScreenText.of(list).contains("English term 2"));
        assertTrue(ScreenText.of(list).contains("Mathematics term 2"));

        // Row 0 opens the syllabus whose detail shows maths.pdf.
        ScreenText.clickRow(list, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SyllabusDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(SyllabusDetailActivity.class, intent).setup().get();
        assertTrue(ScreenText.of(detail).contains("maths.pdf"));

        detail.findViewById(R.id.syllabus_attachment).performClick();
        // The download completes off the main thread; the toast marks it done, and only after that
        // is the viewer intent looked for.
        StandInServer.await(() -> "File Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("File Downloaded", ShadowToast.getTextOfLatestToast());
        // After the download, the detail starts a further activity to show the file; only its
        // presence is checked.
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertNotNull(viewer);
    }

    @Test
    public void aStudentOpensASyllabusFromTheList() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Activity list = Robolectric.buildActivity(SyllabusActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(list).contains("English term 2"));
        // Science term 2 belongs to another class, so it must be absent from this student's list.
        org.junit.Assert.assertFalse(ScreenText.of(list).contains("Science term 2")); // Class VI's

        // Row 1 is the English syllabus, whose title and date range the detail must show.
        ScreenText.clickRow(list, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(StudentSyllabusDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(StudentSyllabusDetailActivity.class, intent).setup().get();
        String shown = ScreenText.of(detail);
        assertTrue(shown, shown.contains("English term 2") && shown.contains("2026-10-01 - 2027-03-15"));
    }
}
