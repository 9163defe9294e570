/*
 * Exercises the video gallery screens under Robolectric against a local school server that setUp
 * starts and tearDown stops. A student opens an album's video list, and clicking a video starts
 * the player activity. A teacher adds an album through an alert dialog, edits one through the same
 * dialog shown prefilled, and deletes one through a direct call whose callback reports success.
 * Each change is checked against video_albums on the server and then against the list the screen
 * shows.
 */
package com.renrira.ssms.gallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class VideoGalleryActivityTest {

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
     * Builds the menu intent the screens are opened with, carrying only the menu_name extra.
     */
    private static Intent menu(Class<?> screen, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("menu_name", name);
    }

    @Test
    public void studentOpensAnAlbumAndPlaysAVideo() throws Exception {
        StandInServer.signIn("aarav", "student123");
        VideoGalleryActivity albums = Robolectric.buildActivity(VideoGalleryActivity.class, menu(VideoGalleryActivity.class, "Video Gallery")).setup().get();
        RecyclerView list = albums.findViewById(R.id.gallery_list_rv);
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(ViewText.of(list).contains("Annual Day Highlights"));
        // Students get no add button.
        assertEquals(View.GONE, albums.findViewById(R.id.fab).getVisibility());

        ViewText.row(list, 0).performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        GalleryVideoListActivity videos = Robolectric.buildActivity(GalleryVideoListActivity.class, open).setup().get();
        RecyclerView videoList = videos.findViewById(R.id.gallery_list_rv);
        assertTrue(StandInServer.await(() -> videoList.getAdapter().getItemCount() == 2));
        assertTrue(ViewText.of(videoList).contains("Opening dance"));
        ViewText.row(videoList, 0).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        // The player is matched by class name only, so the player activity is never built.
        assertEquals("com.renrira.ssms.helper.youtube.YouTubeStandalonePlayerActivity", play.getComponent().getClassName());
    }

    @Test
    public void staffAddsEditsAndDeletesAlbums() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        StaffVideoGalleryActivity albums = Robolectric.buildActivity(StaffVideoGalleryActivity.class, menu(StaffVideoGalleryActivity.class, "Video Gallery")).setup().get();
        RecyclerView list = albums.findViewById(R.id.gallery_list_rv);
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));

        albums.findViewById(R.id.fab).performClick();
        StandInServer.await(() -> true); // the dialog's show listener runs from the main looper
        androidx.appcompat.app.AlertDialog form = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A positive click with an empty title sets the error and leaves the dialog open, so the
        // same dialog is filled and submitted again.
        form.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.title_input)).getError());
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.title_input)).getEditText().setText("Sports Day");
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.link_input)).getEditText().setText("https://youtu.be/abcdefghijk");
        // The saved album gets one video from the link, as the one-row list below shows.
        form.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandInServer.await(() -> server.records("video_albums").size() == 3));
        // The open screen's list refreshes in place without rebuilding the activity.
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 3));
        ViewText.row(list, 2).performClick(); // the new album's video, dated today
        GalleryVideoListActivity added = Robolectric.buildActivity(GalleryVideoListActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        RecyclerView addedList = added.findViewById(R.id.gallery_list_rv);
        assertTrue(StandInServer.await(() -> addedList.getAdapter().getItemCount() == 1));
        // LocalDate.now() prints as year-month-day, and the assertion's message is the list's full
        // text, so a mismatch shows what was rendered.
        assertTrue(ViewText.of(addedList), ViewText.of(addedList).contains("Sports Day\n" + java.time.LocalDate.now() + "\n"));

        albums.startAddNewVideoGalleryActivity(1); // the album row's edit item
        // The edit dialog is told apart from the earlier add dialog by identity, since both are
        // AlertDialogs.
        assertTrue(StandInServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != form
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        androidx.appcompat.app.AlertDialog edit = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The result is ignored; the call only lets the main looper run the dialog's show listener
        // before the fields are read.
        StandInServer.await(() -> true);
        com.google.android.material.textfield.TextInputLayout title = edit.findViewById(R.id.title_input);
        // The edit dialog opens prefilled with the album's current title.
        assertEquals("Annual Day Highlights", title.getEditText().getText().toString());
        title.getEditText().setText("Annual Day 2026");
        edit.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandInServer.await(() -> "Annual Day 2026".equals(server.records("video_albums").get(0).get("title").getAsString())));
        assertTrue(StandInServer.await(() -> ViewText.of(list).contains("Annual Day 2026")));
        // The edited album's row is searched for rather than assumed to keep its position.
        int row = 0;
        while (!ViewText.of(ViewText.row(list, row)).contains("Annual Day 2026")) row++;
        ViewText.row(list, row).performClick(); // the edited album still holds its two videos
        GalleryVideoListActivity videos = Robolectric.buildActivity(GalleryVideoListActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        RecyclerView videoList = videos.findViewById(R.id.gallery_list_rv);
        assertTrue(StandInServer.await(() -> videoList.getAdapter().getItemCount() == 2));
        assertTrue(ViewText.of(videoList).contains("Prize giving"));

        // A one-element array lets the lambda set a flag the test reads, since locals captured by
        // lambdas must be effectively final.
        boolean[] deleted = new boolean[1];
        // The flag is set only for a non-null response that reports success.
        albums.deleteVideoGallery(2, response -> deleted[0] = response != null && response.isSuccess());
        assertTrue(StandInServer.await(() -> deleted[0]));
        // Three albums less the deleted one leaves two.
        assertEquals(2, server.records("video_albums").size());
    }
}
