/*
 * Covers homework from both sides against the StandInServer. A teacher picks a class, types
 * homework for one subject, attaches a YouTube video through VideoIdSelectorActivity and saves.
 * The saved record is read back from the server. A student then signs in, sees the text, and finds
 * that the video opens the player. A second test checks a student's classwork list. Robolectric
 * only records started intents, so each screen is built by hand from the intent before it, and the
 * picker's result is handed back with receiveResult.
 */
package com.renrira.ssms.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.classwork.ClassWorkActivity;
import com.renrira.ssms.gallery.video.VideoIdSelectorActivity;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayerActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class HomeworkTest {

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
     * Builds the intent a menu tap would give, carrying the label as the menu_name extra.
     */
    private static Intent menu(Class<?> screen, String label) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("menu_name", label);
    }

    @Test
    public void staffAssignsHomeworkWithAVideoAndTheStudentSeesIt() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        UploadHomeworkActivity classes = Robolectric.buildActivity(UploadHomeworkActivity.class, menu(UploadHomeworkActivity.class, "Homework")).setup().get();
        RecyclerView list = classes.findViewById(R.id.list_rv);
        // Three class rows are expected; measure(0, 0) and layout give the list child views so its
        // first row can be clicked.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(classes).getNextStartedActivity();
        // The first class row must open the detail for class pk 11; the same intent's date extra
        // is later compared with the saved record.
        assertEquals(11, detail.getIntExtra("class_pk", 0));

        UploadHomeworkDetailActivity screen = Robolectric.buildActivity(UploadHomeworkDetailActivity.class, detail).setup().get();
        LinearLayout subjects = screen.findViewById(R.id.homework_detail_list);
        // Two subject rows are expected, and homework is typed only into the second.
        assertTrue(StandInServer.await(() -> subjects.getChildCount() == 2));
        ((EditText) subjects.getChildAt(1).findViewById(R.id.homework_detail_item_edit_text)).setText("Learn the 12 times table.");

        // selectYoutubeVideo starts the picker. Its result intent is handed back with
        // receiveResult, which is how the detail screen learns the chosen video.
        screen.selectYoutubeVideo();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        VideoIdSelectorActivity selector = Robolectric.buildActivity(VideoIdSelectorActivity.class, picker).setup().get();
        ((EditText) selector.findViewById(R.id.video_link)).setText("https://youtu.be/M7lc1UVf-VE");
        ((EditText) selector.findViewById(R.id.video_title)).setText("Tables song");
        selector.findViewById(R.id.select_video).performClick();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        shadowOf(screen).clickMenuItem(R.id.menu_save);
        assertTrue(StandInServer.await(screen::isFinishing));
        assertEquals("Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        // The new homework is read at index 2, after the records the server started with.
        JsonObject saved = server.records("homework").get(2);
        assertEquals(detail.getStringExtra("date"), saved.get("date").getAsString());
        // Only the id from the short youtu.be link is stored as the attachment's link, not the
        // whole link.
        assertEquals("M7lc1UVf-VE", saved.getAsJsonArray("attachments").get(0).getAsJsonObject().get("link").getAsString());

        // The teacher's token is kept so the wait below can tell when the student's sign-in has
        // reached the stored user.
        String teacherToken = Util.getUser(screen).getToken();
        StandInServer.signIn("aarav", "student123");
        assertTrue(StandInServer.await(() -> !teacherToken.equals(Util.getUser(screen).getToken())));
        StudentHomeworkActivity student = Robolectric.buildActivity(StudentHomeworkActivity.class, menu(StudentHomeworkActivity.class, "Homework")).setup().get();
        LinearLayout homework = student.findViewById(R.id.homework_list);
        // The wait's result is not asserted; the count is asserted on the next line, so a failure
        // reports the actual count.
        StandInServer.await(() -> homework.getChildCount() == 1);
        assertEquals(1, homework.getChildCount());
        assertEquals("Learn the 12 times table.", ((TextView) homework.getChildAt(0).findViewById(R.id.homework_assigned)).getText().toString());
        LinearLayout videos = student.findViewById(R.id.attachments_layout);
        // Tapping the first attachment must start the YouTube player screen.
        videos.getChildAt(0).performClick();
        Intent player = shadowOf(student).getNextStartedActivity();
        assertEquals(YouTubeStandalonePlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void studentSeesTheLatestClassworkOfTheSection() throws Exception {
        StandInServer.signIn("diya", "student123");
        ClassWorkActivity screen = Robolectric.buildActivity(ClassWorkActivity.class, menu(ClassWorkActivity.class, "Classwork")).setup().get();
        LinearLayout homework = screen.findViewById(R.id.homework_list);
        // Two classwork entries are expected, and the first row must hold the newest one's text.
        assertTrue(StandInServer.await(() -> homework.getChildCount() == 2));
        assertEquals("Read chapter 4 aloud.", ((TextView) homework.getChildAt(0).findViewById(R.id.homework_assigned)).getText().toString());
    }
}
