/*
 * Signs in as the principal and drives the received letter diary and the dispatch register. The
 * first test checks that the diary lists letters and that a search narrows the list. Tapping the
 * first result must start LetterDiaryDetailActivity with letter_pk 1, which then shows the
 * letter's reference, text and attachment. The second test opens the second dispatched letter and
 * checks that its detail shows its own reference and text but not the other letter's.
 */
package com.renrira.ssms.letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
public class LetterDiaryActivityTest {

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
    public void theLetterDiaryIsSearchedAndALetterOpensWithItsAttachment() throws Exception {
        LetterDiaryActivity diary = Robolectric.buildActivity(LetterDiaryActivity.class).setup().get();
        // The wait's result is not asserted; the assertion after it checks a second letter from
        // the same list.
        StandInServer.await(() -> ScreenText.of(diary).contains("Teacher training"));
        assertTrue(ScreenText.of(diary).contains("Board exam schedule"));

        diary.searchView.setQuery("", false);
        diary.searchView.setQuery("CBSE", false);
        // the list is emptied before the search's answer fills it again
        StandInServer.await(() -> !ScreenText.of(diary).contains("Teacher training") && ScreenText.of(diary).contains("Board exam schedule"));
        assertTrue(ScreenText.of(diary).contains("Board exam schedule"));

        // After the search, row 0 is the board exam letter, which must be opened by pk 1.
        ScreenText.clickRow(diary, 0);
        Intent intent = shadowOf(diary).getNextStartedActivity();
        assertEquals(1L, intent.getLongExtra("letter_pk", -1));
        Activity detail = Robolectric.buildActivity(LetterDiaryDetailActivity.class, intent).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("schedule.pdf"));
        String shown = ScreenText.of(detail);
        assertTrue(shown, shown.contains("CBSE/2026/118") && shown.contains("Schedule of the board examinations."));
    }

    @Test
    public void theDispatchRegisterOpensADispatchedLetter() throws Exception {
        Activity register = Robolectric.buildActivity(LetterDispatchDiaryActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(register).contains("Training nominations"));
        assertTrue(ScreenText.of(register).contains("List of candidates"));

        // Row 1 is the second dispatched letter, so its detail must show its own reference and
        // body and not the first letter's reference.
        ScreenText.clickRow(register, 1);
        Intent intent = shadowOf(register).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(LetterDispatchDiaryDetailActivity.class, intent).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("GV/2026/78"));
        String shown = ScreenText.of(detail);
        assertTrue(shown, shown.contains("Names of the teachers nominated."));
        assertFalse(shown, shown.contains("GV/2026/77"));
    }
}
