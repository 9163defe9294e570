/*
 * Signs in as aarav, opens NewsActivity and waits for its text to show the news titles. It then
 * taps the first row and follows each started intent by hand: the detail screen must show the body
 * and date, and tapping its picture must start ProfilePictureActivity with the news title as
 * imageInfo.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class NewsActivityTest {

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
    public void newsListOpensTheDetailAndItsPicture() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Activity list = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // The result is not asserted; if the list never loads, the assertTrue below fails.
        StandInServer.await(() -> ScreenText.of(list).contains("Science fair winners"));
        assertTrue(ScreenText.of(list).contains("Annual sports day"));

        ScreenText.clickRow(list, 0);
        // The row tap only records an intent under Robolectric, so the detail screen is built from
        // that intent below to receive its extras.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(NewsDetailActivity.class, detailIntent).setup().get();
        String shown = ScreenText.of(detail);
        // Passing the screen text as the message prints everything shown when the check fails.
        assertTrue(shown, shown.contains("Sports day is on 20 December.") && shown.contains("12 Dec 2026"));

        detail.findViewById(R.id.image).performClick();
        Intent picture = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProfilePictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("Annual sports day", picture.getStringExtra("imageInfo"));
    }
}
