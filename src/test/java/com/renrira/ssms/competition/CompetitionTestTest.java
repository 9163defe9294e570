/*
 * Walks a signed-in student through the competition-test screens: the summary list, the options
 * screen for one test, then the score card and the compare screen. Each of the last two is built
 * from the intent the options screen started when its view was tapped. Every value read is filled
 * in only after the server answers, so each screen is awaited once before its figures are checked.
 */
package com.renrira.ssms.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
public class CompetitionTestTest {

    /**
     * Started and signed in as "aarav" before the only test, and stopped after it.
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
    public void studentReviewsSummaryScoreCardAndToppers() throws Exception {
        // The menu_name extra is passed the way a menu tap would pass it.
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), CompetitionTestActivity.class).putExtra("menu_name", "Competition Test");
        CompetitionTestActivity summary = Robolectric.buildActivity(CompetitionTestActivity.class, menu).setup().get();
        RecyclerView tests = summary.findViewById(R.id.test_recycler_view);
        // The adapter is set only once the server's list arrives, so waiting for it is waiting for
        // the data.
        assertTrue(StandInServer.await(() -> tests.getAdapter() != null));
        assertEquals(2, tests.getAdapter().getItemCount());
        // ranked 2nd of 2 in the first test and 1st in the second
        assertEquals("1", ((TextView) summary.findViewById(R.id.highest_rank)).getText().toString());

        // test_pk is put as a long (1L); the options screen is opened directly rather than through
        // the summary list.
        Intent options = new Intent(summary, CompetitionTestOptionsActivity.class).putExtra("test_pk", 1L);
        CompetitionTestOptionsActivity optionScreen = Robolectric.buildActivity(CompetitionTestOptionsActivity.class, options).setup().get();
        optionScreen.findViewById(R.id.score_card_view).performClick();
        CompetitionTestScoreCardActivity scoreCard = Robolectric.buildActivity(CompetitionTestScoreCardActivity.class,
                shadowOf(optionScreen).getNextStartedActivity()).setup().get();
        TextView rank = scoreCard.findViewById(R.id.rank);
        TextView myMarks = scoreCard.findViewById(R.id.my_marks);
        // Rank is awaited; marks are then read without a wait, relying on them being shown
        // together with the rank.
        assertTrue(StandInServer.await(() -> "2".equals(rank.getText().toString())));
        assertEquals("62", myMarks.getText().toString());

        optionScreen.findViewById(R.id.compare_yourself_view).performClick();
        CompetitionTestCompareResultActivity compare = Robolectric.buildActivity(CompetitionTestCompareResultActivity.class,
                shadowOf(optionScreen).getNextStartedActivity()).setup().get();
        LinearLayout toppers = compare.findViewById(R.id.topper_list);
        // Toppers are added as child views of a LinearLayout, so the child count is the number of
        // toppers shown.
        assertTrue(StandInServer.await(() -> toppers.getChildCount() == 2));
    }
}
