/*
 * Exercises the press-clipping media screens under Robolectric against a local school server that
 * setUp starts and tearDown stops. A student lists clippings with the add button hidden, then
 * opens one through its detail carousel into a full-screen pager. A teacher sees the add button
 * and submits the form once empty to get the headline error, then again with text and a picked
 * image. The new clipping is checked in media_albums on the server and as a third row after
 * signing in as the student.
 */
package com.renrira.ssms.gallery.media;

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
public class MediaActivityTest {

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
    public void studentBrowsesPressClippingsAndOpensOne() throws Exception {
        StandInServer.signIn("aarav", "student123");
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, menu(MediaActivity.class, "Media Gallery")).setup().get();
        RecyclerView list = media.findViewById(R.id.list_rv);
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(ViewText.of(list).contains("School wins state science fair"));
        // Students get no add button; the staff test checks that staff do.
        assertEquals(View.GONE, media.findViewById(R.id.add_fab).getVisibility());

        ViewText.row(list, 0).performClick();
        Intent open = shadowOf(media).getNextStartedActivity();
        MediaDetailActivity detail = Robolectric.buildActivity(MediaDetailActivity.class, open).setup().get();
        assertTrue(StandInServer.await(() -> ViewText.of(detail.findViewById(android.R.id.content)).contains("The Daily Times")));
        ((android.view.ViewGroup) ((android.view.ViewGroup) detail.findViewById(R.id.carousel_view)).getChildAt(0)).getChildAt(0).performClick();
        // The carousel's first child is its pager, and that pager's first child is the first page;
        // clicking it started the clippings pager built here.
        ScrollableMediaGalleryActivity clippings = Robolectric.buildActivity(ScrollableMediaGalleryActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager pages = (androidx.viewpager.widget.ViewPager)
                ((android.view.ViewGroup) clippings.findViewById(R.id.scroll_gallery_view)).getChildAt(0);
        // This is checked without await, so the pager's adapter must be set during setup from the
        // intent it was given.
        assertEquals(1, pages.getAdapter().getCount());
    }

    @Test
    public void staffWithUploadPermissionSeesTheAddButton() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        StaffMediaActivity media = Robolectric.buildActivity(StaffMediaActivity.class, menu(StaffMediaActivity.class, "Media Gallery")).setup().get();
        assertEquals(View.VISIBLE, media.findViewById(R.id.add_fab).getVisibility());

        media.findViewById(R.id.add_fab).performClick();
        AddMediaActivity form = Robolectric.buildActivity(AddMediaActivity.class, shadowOf(media).getNextStartedActivity()).setup().get();
        com.google.android.material.textfield.TextInputLayout headline = form.findViewById(R.id.headline_input);
        // Submitting through the check menu item with an empty headline sets an error instead of
        // saving.
        shadowOf(form).clickMenuItem(R.id.menu_check);
        assertNotNull(headline.getError());

        headline.getEditText().setText("Annual day in the papers");
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.source_input)).getEditText().setText("City News");
        form.findViewById(R.id.add_images).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        java.io.File photo = java.io.File.createTempFile("clipping", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        java.util.ArrayList<com.nguyenhoanglam.imagepicker.model.Image> images = new java.util.ArrayList<>();
        images.add(new com.nguyenhoanglam.imagepicker.model.Image(photo.getName(), photo.getPath()));
        // The picker result returns one three-byte temp file under the ImagePickerImages key.
        shadowOf(form).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        shadowOf(form).clickMenuItem(R.id.menu_check);
        // Two seeded clippings plus the new one make three, and the new one is last.
        assertTrue(StandInServer.await(() -> server.records("media_albums").size() == 3));
        com.google.gson.JsonObject saved = server.records("media_albums").get(2);
        assertEquals("City News", saved.get("source").getAsString());
        assertTrue(StandInServer.await(form::isFinishing));

        // Signing in as the student again changes the user the next screen loads for.
        StandInServer.signIn("aarav", "student123");
        MediaActivity list = Robolectric.buildActivity(MediaActivity.class, menu(MediaActivity.class, "Media Gallery")).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_rv);
        assertTrue(StandInServer.await(() -> rows.getAdapter().getItemCount() == 3));
        ViewText.row(rows, 2).performClick();
        MediaDetailActivity detail = Robolectric.buildActivity(MediaDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.await(() -> ViewText.of(detail.findViewById(android.R.id.content)).contains("Annual day in the papers")));
        // The saved clipping carries the single picked image, shown as one carousel page.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) ((android.view.ViewGroup) detail.findViewById(R.id.carousel_view)).getChildAt(0)).getAdapter().getCount());
    }
}
