/*
 * Tests the download screens as the signed-in student, against a server started with its default
 * seed before each test and stopped after it. The category and list activities are checked by
 * their visible text. Detail activities are built straight from a download_pk string extra. Their
 * buttons are then tapped to check the intent each one starts: the PDF viewer, a video player, a
 * web link, or the Vimeo fullscreen and standalone players.
 */
package com.renrira.ssms.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerActivity;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;
import com.renrira.ssms.common.PdfViewerActivity;
import com.renrira.ssms.helper.Vimeo.VimeoStandalonePlayer;
import com.renrira.ssms.helper.Vimeo.VimeoStandalonePlayerActivity;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AllDownloadsActivityTest {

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
    public void aCategoryListsItsDownloadsAndAFileIsDownloaded() throws Exception {
        Activity categories = Robolectric.buildActivity(AllDownloadsActivity.class).setup().get();
        // The wait's result is not asserted; the next check reads the screen again and fails if
        // the categories never loaded.
        StandInServer.await(() -> ScreenText.of(categories).contains("Study Material"));
        assertTrue(ScreenText.of(categories).contains("Worksheets"));

        // Row 0 is the first category; the intent it starts is read back and used to build the
        // list screen, so the category choice travels only through that intent's extras.
        ScreenText.clickRow(categories, 0);
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals(ShowDownloadsActivity.class.getName(), intent.getComponent().getClassName());
        Activity downloads = Robolectric.buildActivity(ShowDownloadsActivity.class, intent).setup().get();
        StandInServer.await(() -> ScreenText.of(downloads).contains("Fractions worksheet"));
        // The video download must be absent, which shows the list is limited to the chosen
        // category.
        assertFalse(ScreenText.of(downloads).contains("Water cycle video"));

        Activity detail = Robolectric.buildActivity(DownloadDetailActivity.class,
                new Intent().putExtra("download_pk", "1")).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("fractions.pdf"));
        detail.findViewById(R.id.download_icon).performClick();
        StandInServer.await(() -> "File Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("File Downloaded", ShadowToast.getTextOfLatestToast());
        // A finished download both shows the toast and starts the PDF viewer, whose file_type
        // extra carries the MIME type.
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("application/pdf", viewer.getStringExtra("file_type"));
    }

    @Test
    public void theDownloadsMenuListsEveryKindOfDownload() throws Exception {
        Activity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(downloads).contains("Science museum"));
        String shown = ScreenText.of(downloads);
        // The screen text is the failure message, so a missing title shows what was listed
        // instead.
        assertTrue(shown, shown.contains("Fractions worksheet") && shown.contains("Water cycle video"));

        Activity video = Robolectric.buildActivity(DownloadDetailActivity.class, new Intent().putExtra("download_pk", "2")).setup().get();
        StandInServer.await(() -> ScreenText.of(video).contains("Water cycle video"));
        video.findViewById(R.id.youtube_thumbnail).performClick();
        // The thumbnail tap must pass the download's video id unchanged as the video_id extra.
        assertEquals("dQw4w9WgXcQ", shadowOf(video).getNextStartedActivity().getStringExtra("video_id"));

        Activity link = Robolectric.buildActivity(DownloadDetailActivity.class, new Intent().putExtra("download_pk", "3")).setup().get();
        StandInServer.await(() -> ScreenText.of(link).contains("Science museum"));
        link.findViewById(R.id.open_link_view).performClick();
        // The started intent carries the link as its data, and the string must match it exactly.
        assertEquals("https://museum.example/kids", shadowOf(link).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVimeoVideoPlaysWithItsId() throws Exception {
        Activity detail = Robolectric.buildActivity(DownloadDetailActivity.class, new Intent().putExtra("download_pk", "4")).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("Photosynthesis explained"));
        VimeoPlayerView player = detail.findViewById(R.id.vimeoPlayer);
        assertTrue(player.isShown());
        // The Vimeo id is read back as an int from the player view, so the download's id must
        // parse as a number.
        assertEquals(76979871, player.getVideoId());
        ViewText.button(player, "Fullscreen").performClick();
        Intent fullscreen = shadowOf(detail).getNextStartedActivity();
        assertEquals(VimeoPlayerActivity.class.getName(), fullscreen.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing or has another type, which would
        // fail this check.
        assertEquals(76979871, fullscreen.getIntExtra("video_id", 0));

        // homework and circular attachments open a Vimeo id in the app's own player
        Activity standalone = Robolectric.buildActivity(VimeoStandalonePlayerActivity.class,
                VimeoStandalonePlayer.createVideoIntent(detail, "76979871")).setup().get();
        // The same id, given as a String to createVideoIntent, must come out as the same int in
        // the standalone player.
        assertEquals(76979871, ((VimeoPlayerView) standalone.findViewById(R.id.vimeo_player_view)).getVideoId());
    }
}
