/*
 * Drives the online-test screens end to end under Robolectric against the server that
 * StandInServer.start returns, which is signed in as a student before each test and stopped after
 * it. Each test starts a screen, clicks through its views and dialogs, and then checks both the
 * shown text and the records the server holds. Clicks that start another screen do not launch it
 * here, so the test builds the next activity from the intent that StandInServer.nextStarted hands
 * back. Server work finishes asynchronously, so state that depends on it is polled with
 * StandInServer.await rather than read at once.
 */
package com.renrira.ssms.onlinetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.renrira.ssms.onlinetest.dialog.DialogOnlineTestDetail;
import com.renrira.ssms.onlinetest.fragments.ActiveOnlineTestListFragment;
import com.renrira.ssms.onlinetest.fragments.PastOnlineTestListFragment;
import com.renrira.ssms.onlinetest.fragments.UpcomingOnlineTestListFragment;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class OnlineTestActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set afresh in setUp and stopped in tearDown, so no test sees another's attempts or issues.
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

    /**
     * Returns the first "online_test_attempts" record whose test_pk matches, or null when the test
     * has no attempt yet.
     */
    private JsonObject attempt(long testPk) {
        for (JsonObject a : server.records("online_test_attempts")) if (a.get("test_pk").getAsLong() == testPk) return a;
        return null;
    }

    /**
     * Each new dialog becomes the latest one, so callers fetch it again after every click instead
     * of holding on to an old instance.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The player as the instruction screen starts it, once its start (or resume) dialog shows. */
    private static OnlineTestActivity player(Intent intent) throws InterruptedException {
        // The start dialog and the resume dialog share the start_action id, so waiting for that
        // view covers both the fresh and the resumed entry.
        OnlineTestActivity player = Robolectric.buildActivity(OnlineTestActivity.class, intent).setup().get();
        assertTrue(StandInServer.await(() -> dialog() != null && dialog().findViewById(R.id.start_action) != null));
        return player;
    }

    /** A question's page as the player's pager shows it. */
    private static View page(OnlineTestActivity player, int question) {
        // Child 0 of a ViewPager2 is its inner RecyclerView, so a question's page is that list's
        // row at the question's index.
        return ViewText.row((RecyclerView) ((ViewPager2) player.findViewById(R.id.question_view_pager)).getChildAt(0), question);
    }

    /**
     * Option indexes follow the order of the children in options_layout, so 0 is the first option
     * shown.
     */
    private static void choose(OnlineTestActivity player, int question, int option) {
        ((ViewGroup) page(player, question).findViewById(R.id.options_layout)).getChildAt(option).performClick();
    }

    /**
     * A tab's fragment exists only once its page has been created, so this returns null until
     * then, and the awaits below test for null before they use the list.
     */
    private static RecyclerView list(OnlineTestDashboardActivity dashboard, Class<? extends Fragment> tab) {
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.requireView().findViewById(R.id.rv);
        }
        return null;
    }

    @Test
    public void takeATestFromTheDashboardSubmitItAndAnalyseTheResult() throws Exception {
        Intent menu = new Intent(app, OnlineTestDashboardActivity.class).putExtra("menu_name", "Online Test");
        OnlineTestDashboardActivity dashboard = Robolectric.buildActivity(OnlineTestDashboardActivity.class, menu).setup().get();
        assertTrue(StandInServer.await(() -> ScreenText.of(dashboard).contains("English Grammar Check")));
        assertTrue(ScreenText.of(dashboard).contains("Fractions and Nouns Quiz"));
        ViewPager2 tabs = dashboard.findViewById(R.id.view_pager);
        // Pager positions 0, 1 and 2 hold the active, upcoming and past lists; switching without a
        // smooth scroll creates the page right away.
        tabs.setCurrentItem(1, false);
        assertTrue(StandInServer.await(() -> list(dashboard, UpcomingOnlineTestListFragment.class) != null
                && list(dashboard, UpcomingOnlineTestListFragment.class).getAdapter().getItemCount() == 2));
        tabs.setCurrentItem(2, false);
        assertTrue(StandInServer.await(() -> list(dashboard, PastOnlineTestListFragment.class) != null
                && ScreenText.of(list(dashboard, PastOnlineTestListFragment.class)).contains("3/8")));
        tabs.setCurrentItem(0, false);

        RecyclerView active = list(dashboard, ActiveOnlineTestListFragment.class);
        ViewText.row(active, 0).findViewById(R.id.details).performClick();
        // The details click only records an intent; building the activity from it shows the detail
        // screen, whose marks arrive from the server later.
        DialogOnlineTestDetail detail = Robolectric.buildActivity(DialogOnlineTestDetail.class, StandInServer.nextStarted()).setup().get();
        assertTrue(StandInServer.await(() -> "16".contentEquals(((TextView) detail.findViewById(R.id.max_marks)).getText())));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.subjects)).getChildCount());

        ViewText.row(active, 0).findViewById(R.id.take_test).performClick();
        OnlineTestInstructionDetailActivity instructions = Robolectric.buildActivity(OnlineTestInstructionDetailActivity.class,
                StandInServer.nextStarted()).setup().get();
        View startTest = instructions.findViewById(R.id.start_test);
        assertTrue(StandInServer.await(() -> startTest.getVisibility() == View.VISIBLE));
        startTest.performClick();

        OnlineTestActivity player = player(StandInServer.nextStarted());
        dialog().findViewById(R.id.start_action).performClick();
        TextView queNo = player.findViewById(R.id.que_no);
        // The comments give the expected outcome for each question, and they account for the later
        // checks.
        choose(player, 0, 0); // 1/2 + 1/4 = 3/4: right
        player.findViewById(R.id.next_action).performClick();
        // Running the queued main-thread work lets the pager settle on the next page before the
        // counter is read; "2/4" shows there are four questions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/4", queNo.getText().toString());
        choose(player, 1, 1); // the largest is 3/5: wrong
        // Questions 0 and 2 are right, 1 is wrong and 3 is left blank, so three are attempted and
        // two of those are right.
        choose(player, 2, 0); // the noun is dog: right; the last one is left

        player.findViewById(R.id.submit_action).performClick();
        // The confirm dialog counts answered questions: the three chosen above.
        assertEquals("3", ((TextView) dialog().findViewById(R.id.attempted_questions)).getText().toString());
        dialog().findViewById(R.id.submit_action).performClick();
        // The score message waits until the attempt's status on the server turns to "Submitted".
        assertTrue(StandInServer.await(() -> "Submitted".equals(attempt(1).get("status").getAsString())));
        assertTrue(StandInServer.await(() -> dialog().findViewById(R.id.result_message) != null));
        assertEquals("You scored 7/16.", ((TextView) dialog().findViewById(R.id.result_message)).getText().toString());

        dialog().findViewById(R.id.show_result_action).performClick();
        OnlineTestResultAnalysisActivity analysis = Robolectric.buildActivity(OnlineTestResultAnalysisActivity.class,
                StandInServer.nextStarted()).setup().get();
        TextView obtained = analysis.findViewById(R.id.obtain_marks);
        assertTrue(StandInServer.await(() -> "7/16".contentEquals(obtained.getText())));
        // Accuracy is right over attempted: 2 / 3 = 0.6667, shown as 66.67%.
        assertEquals("66.67%", ((TextView) analysis.findViewById(R.id.accuracy_per)).getText().toString());

        GridView questions = analysis.findViewById(R.id.question_list_gv);
        // Clicking grid position 1 opens the solutions at the second question, which the intent
        // carries as question_index 1.
        questions.performItemClick(questions.getAdapter().getView(1, null, questions), 1, 1);
        Intent solution = StandInServer.nextStarted();
        assertEquals(1, solution.getIntExtra("question_index", -1));
        OnlineTestSolutionActivity solutions = Robolectric.buildActivity(OnlineTestSolutionActivity.class, solution).setup().get();
        // The solution pager holds all four questions, the unanswered one included.
        assertEquals(4, ((ViewPager2) solutions.findViewById(R.id.question_view_pager)).getAdapter().getItemCount());
    }

    @Test
    public void aResumedTestKeepsItsAnswersRefusesAnEarlySubmitAndIsSubmittedAtTimeUp() throws Exception {
        OnlineTestActivity player = player(new Intent(app, OnlineTestActivity.class).putExtra("test_pk", 2L).putExtra("resume", true));
        // a movement limit of 2, one sitting used
        assertEquals("Welcome back! this is your last attempt", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        dialog().findViewById(R.id.start_action).performClick();
        // The resumed sitting opens on question 2 of 2.
        assertEquals("2/2", ((TextView) player.findViewById(R.id.que_no)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.previous_action).getVisibility()); // no going back in this test

        player.findViewById(R.id.submit_action).performClick();
        assertEquals("1", ((TextView) dialog().findViewById(R.id.attempted_questions)).getText().toString());
        dialog().findViewById(R.id.submit_action).performClick();
        // With one of two answered, the confirm dialog's submit is refused with a toast, and the
        // server record stays "Attempted".
        assertEquals("Please answer all the questions before submitting the test.", ShadowToast.getTextOfLatestToast());
        assertEquals("Attempted", attempt(2).get("status").getAsString());

        // Advancing the main looper's clock by 300 seconds runs the timer out, and a new dialog
        // takes the place of the confirm dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300)); // the 5 minutes left run out
        // At time-up the submit goes through even though a question is still unanswered.
        dialog().findViewById(R.id.submit_action).performClick();
        assertTrue(StandInServer.await(() -> "Submitted".equals(attempt(2).get("status").getAsString())));
        JsonObject submitted = attempt(2);
        assertEquals("Pending", submitted.get("result_status").getAsString());
        // The answer saved in the earlier sitting (option 2011) is still sent with the submit.
        assertEquals(2011, submitted.getAsJsonArray("answers").get(0).getAsJsonObject().getAsJsonArray("selected_options").get(0).getAsInt());
        assertTrue(StandInServer.await(() -> dialog().findViewById(R.id.show_result_action) != null));
        assertEquals(View.GONE, dialog().findViewById(R.id.show_result_action).getVisibility()); // results wait for the school
    }

    @Test
    public void leavingATestKeepsItsAnswersForALaterResume() throws Exception {
        OnlineTestActivity player = player(new Intent(app, OnlineTestActivity.class).putExtra("test_pk", 1L));
        dialog().findViewById(R.id.start_action).performClick();
        choose(player, 0, 0);
        // Back opens a dialog, and cancel_action there leaves the test instead of dismissing the
        // dialog.
        player.onBackPressed();
        dialog().findViewById(R.id.cancel_action).performClick();
        assertTrue(StandInServer.await(player::isFinishing));
        JsonObject kept = attempt(1);
        assertEquals("Attempted", kept.get("status").getAsString());
        // Leaving counts as one sitting, and the answer chosen before leaving (option 1011) is
        // saved in the attempt record.
        assertEquals(1, kept.getAsJsonObject("resume").get("attempt_count").getAsInt());
        assertEquals(1011, kept.getAsJsonArray("answers").get(0).getAsJsonObject().getAsJsonArray("selected_options").get(0).getAsInt());

        player(new Intent(app, OnlineTestActivity.class).putExtra("test_pk", 1L).putExtra("resume", true));
        // After one sitting the resume dialog reports two attempts left.
        assertEquals("Welcome back! you have 2 attempts left", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aQuestionIssueIsReportedOnlyWithItsKindChosen() throws Exception {
        OnlineTestActivity player = player(new Intent(app, OnlineTestActivity.class).putExtra("test_pk", 1L));
        dialog().findViewById(R.id.start_action).performClick();
        page(player, 0).findViewById(R.id.report_issue).performClick();
        dialog().findViewById(R.id.submit_action).performClick();
        // Submitting with no issue kind checked is refused with a toast, and nothing is posted.
        assertEquals("Please select issue.", ShadowToast.getTextOfLatestToast());

        ((android.widget.RadioButton) dialog().findViewById(R.id.report_incorrect_option)).setChecked(true);
        ((TextView) dialog().findViewById(R.id.message)).setText("Two options look right");
        dialog().findViewById(R.id.submit_action).performClick();
        assertTrue(StandInServer.await(() -> !server.records("online_test_issues").isEmpty()));
        JsonObject issue = server.records("online_test_issues").get(0);
        assertEquals(101, issue.get("question_pk").getAsLong());
        // The checked radio button's label goes to reason_level2 and the typed message goes to
        // reason_level1, both tied to the first question's pk of 101.
        assertEquals("Incorrect option", issue.get("reason_level2").getAsString());
        assertEquals("Two options look right", issue.get("reason_level1").getAsString());
    }
}
