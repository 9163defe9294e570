/*
 * Checks that LibraryBooksActivity shows each signed-in user only their own books. For a student,
 * that means current issues with days left or days overdue, plus their past history. For a
 * teacher, it means the book issued to them and none of the student's. Each test signs in before
 * building the screen, so the screen loads that user's books.
 */
package com.renrira.ssms.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LibraryBooksActivityTest {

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
    public void aStudentSeesIssuedBooksAndHistory() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Activity activity = Robolectric.buildActivity(LibraryBooksActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(activity).contains("Panchatantra") && ScreenText.of(activity).contains("The Jungle Book"));
        String shown = ScreenText.of(activity);
        assertTrue(shown, shown.contains("The Jungle Book") && shown.contains("Malgudi Days"));
        assertTrue(shown, shown.contains("4 days left") && shown.contains("over 3 days")); // from the return dates and today
        // The history title must appear, while the teacher's book must never reach the student's
        // screen.
        assertTrue(shown, shown.contains("Wings of Fire"));
        assertFalse(shown, shown.contains("Teaching English"));
    }

    @Test
    public void staffSeeTheBooksIssuedToThem() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Activity activity = Robolectric.buildActivity(LibraryBooksActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(activity).contains("Teaching English"));
        String shown = ScreenText.of(activity);
        assertTrue(shown, shown.contains("Teaching English"));
        // The student's book must not appear for the teacher.
        assertFalse(shown, shown.contains("The Jungle Book"));
    }
}
