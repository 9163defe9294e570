/*
 * Drives the video picker screen for a signed-in teacher. An empty link is refused: the screen
 * stays open and the field shows an error. A full YouTube watch link then finishes the screen with
 * RESULT_OK, and the result carries the video id. The StandInServer is started and signed in
 * before the activity is built, and it is stopped at the end.
 */
package com.renrira.ssms.gallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class VideoIdSelectorActivityTest {

    @Test
    public void aYoutubeLinkIsAttachedAsItsVideoIdAndAnEmptyLinkIsRefused() throws Exception {
        SchoolServer server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
        Activity activity = Robolectric.buildActivity(VideoIdSelectorActivity.class).setup().get();
        EditText link = activity.findViewById(R.id.video_link);
        activity.findViewById(R.id.select_video).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("Please enter the YouTube link or video id", String.valueOf(link.getError()));

        // The id has to come from the v parameter alone, so the trailing t=10 timestamp must not
        // end up in it.
        link.setText("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=10");
        activity.findViewById(R.id.select_video).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("dQw4w9WgXcQ", shadowOf(activity).getResultIntent().getStringExtra("video_id"));
        // No title was typed, so the title extra must hold the same id as the video id extra.
        assertEquals("dQw4w9WgXcQ", shadowOf(activity).getResultIntent().getStringExtra("video_title"));
        server.stop();
    }
}
