/*
 * Exercises the photo gallery screens under Robolectric against a local school server that setUp
 * starts and tearDown stops. A student opens a category's album list and then an album's pager.
 * Staff create an album through the add screen, the image picker result and a save confirmation,
 * then delete a photo from one album and add a photo to another. Each step builds the next
 * activity from the intent the previous one started, and checks the rendered lists or the
 * photo_albums records on the server.
 */
package com.renrira.ssms.gallery.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
public class PhotoAlbumsActivityTest {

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
    public void studentBrowsesACategorysAlbumAndItsPhotos() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumsActivity.class)
                .putExtra("menu_name", "Gallery Category").putExtra("menu_parameters", "{\"gallery_category_pk\":2}");
        PhotoAlbumsActivity albums = Robolectric.buildActivity(PhotoAlbumsActivity.class, menu).setup().get();
        RecyclerView list = albums.findViewById(R.id.gallery_list_rv);
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(ViewText.of(list).contains("Sports Meet"));

        // Clicking the first row starts the album viewer, whose intent is taken next.
        ViewText.row(list, 0).performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        ScrollableAlbumPhotosViewActivity viewer = Robolectric.buildActivity(ScrollableAlbumPhotosViewActivity.class, open).setup().get();
        // The pager is the first child of scroll_gallery_view, and its adapter count is the
        // album's photo count.
        androidx.viewpager.widget.ViewPager pages = (androidx.viewpager.widget.ViewPager)
                ((android.view.ViewGroup) viewer.findViewById(R.id.scroll_gallery_view)).getChildAt(0);
        assertTrue(StandInServer.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1));
    }

    @Test
    public void staffPublishesAnAlbumAndDeletesAPhoto() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        PhotoGalleryForStaffAlbumsActivity albums = Robolectric.buildActivity(PhotoGalleryForStaffAlbumsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryForStaffAlbumsActivity.class).putExtra("menu_name", "Gallery")).setup().get();
        RecyclerView list = albums.findViewById(R.id.gallery_list_rv);
        // The teacher sees the two seeded albums before adding one.
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));
        albums.findViewById(R.id.fab).performClick();
        AddGalleryImagesActivity add = Robolectric.buildActivity(AddGalleryImagesActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.add_images).performClick();
        assertEquals(null, shadowOf(add).getNextStartedActivity()); // an empty title is refused
        ((com.google.android.material.textfield.TextInputLayout) add.findViewById(R.id.album_title)).getEditText().setText("Winter Carnival");
        // With a title set, the click starts the image picker, whose intent is needed to hand back
        // its result.
        add.findViewById(R.id.add_images).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        // A three-byte temp file gives the picker result a real path to upload.
        java.io.File photo = java.io.File.createTempFile("carnival", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        java.util.ArrayList<com.nguyenhoanglam.imagepicker.model.Image> images = new java.util.ArrayList<>();
        images.add(new com.nguyenhoanglam.imagepicker.model.Image(photo.getName(), photo.getPath()));
        // The picked list comes back under the ImagePickerImages key, after which the add screen
        // starts the viewer used for saving.
        shadowOf(add).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));

        ScrollableAlbumPhotosViewActivity viewer = Robolectric.buildActivity(ScrollableAlbumPhotosViewActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        StandInServer.await(() -> ViewText.button(viewer.findViewById(R.id.scroll_gallery_view), "Save") != null);
        // Save asks for confirmation in a dialog, so yes_action must be clicked before the album
        // reaches the server.
        ViewText.button(viewer.findViewById(R.id.scroll_gallery_view), "Save").performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes_action).performClick();
        // The new album is appended, so it sits at index 2 after the two seeded ones.
        assertTrue(StandInServer.await(() -> server.records("photo_albums").size() == 3));
        assertEquals("Winter Carnival", server.records("photo_albums").get(2).get("title").getAsString());
        assertTrue(StandInServer.await(viewer::isFinishing));
        // A fresh list screen built from the same intent fetches the albums again, since the first
        // one loaded before the upload.
        PhotoGalleryForStaffAlbumsActivity reread = Robolectric.buildActivity(PhotoGalleryForStaffAlbumsActivity.class, albums.getIntent()).setup().get();
        RecyclerView rows = reread.findViewById(R.id.gallery_list_rv);
        assertTrue(StandInServer.await(() -> rows.getAdapter().getItemCount() == 3));
        // Row 2 reports the single uploaded image.
        assertTrue(ViewText.of(ViewText.row(rows, 2)).contains("1 images"));
        ViewText.row(rows, 2).performClick();
        ScrollableAlbumPhotosViewActivity carnival = Robolectric.buildActivity(ScrollableAlbumPhotosViewActivity.class, shadowOf(reread).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager pages = (androidx.viewpager.widget.ViewPager)
                ((android.view.ViewGroup) carnival.findViewById(R.id.scroll_gallery_view)).getChildAt(0);
        assertTrue(StandInServer.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1));

        // The first list screen is still alive, so its row 0 opens the first album for the delete
        // step.
        ViewText.row(list, 0).performClick();
        ScrollableAlbumPhotosViewActivity annualDay = Robolectric.buildActivity(ScrollableAlbumPhotosViewActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.await(() -> ViewText.button(annualDay.findViewById(R.id.scroll_gallery_view), "Delete") != null));
        ViewText.button(annualDay.findViewById(R.id.scroll_gallery_view), "Delete").performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes_action).performClick();
        // After confirmation, the first album's record holds one image.
        assertTrue(StandInServer.await(() -> server.records("photo_albums").get(0).getAsJsonArray("images").size() == 1));

        ViewText.row(rows, 1).performClick(); // Sports Meet gets a second photo
        ScrollableAlbumPhotosViewActivity sports = Robolectric.buildActivity(ScrollableAlbumPhotosViewActivity.class, shadowOf(reread).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.await(() -> ViewText.button(sports.findViewById(R.id.scroll_gallery_view), "Add") != null));
        ViewText.button(sports.findViewById(R.id.scroll_gallery_view), "Add").performClick();
        android.widget.ListView options = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // Option 1 of the Add dialog starts an activity for a result, which is answered with the
        // temp file's URI.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        shadowOf(sports).receiveResult(shadowOf(sports).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        assertTrue(StandInServer.await(() -> ViewText.button(sports.findViewById(R.id.scroll_gallery_view), "Save") != null));
        ViewText.button(sports.findViewById(R.id.scroll_gallery_view), "Save").performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes_action).performClick();
        // Saving finishes the viewer; reopening row 1 afterwards shows the added photo as a second
        // page.
        assertTrue(StandInServer.await(sports::isFinishing));
        ViewText.row(rows, 1).performClick();
        ScrollableAlbumPhotosViewActivity reopened = Robolectric.buildActivity(ScrollableAlbumPhotosViewActivity.class, shadowOf(reread).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager sportsPages = (androidx.viewpager.widget.ViewPager)
                ((android.view.ViewGroup) reopened.findViewById(R.id.scroll_gallery_view)).getChildAt(0);
        assertTrue(StandInServer.await(() -> sportsPages.getAdapter() != null && sportsPages.getAdapter().getCount() == 2));
    }
}
