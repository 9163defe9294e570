package com.renrira.ssms.achievements;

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
public class AchievementActivityTest {

    /**
     * Started before and stopped after every test, so records added by one test never reach the
     * next.
     */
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
     * Builds the launch intent the menu would send, carrying the "menu_name" extra the list
     * screens receive, here always "Achievements".
     */
    private static Intent menu(Class<?> screen, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("menu_name", name);
    }

    @Test
    public void studentBrowsesAchievementsAndOpensOne() throws Exception {
        StandInServer.signIn("aarav", "student123");
        AchievementActivity screen = Robolectric.buildActivity(AchievementActivity.class, menu(AchievementActivity.class, "Achievements")).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_rv);
        // The list fills only after the server answers, so the count is polled; 2 matches the two
        // seeded achievements.
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(ViewText.of(list).contains("Chess Champions"));

        // Robolectric records a started activity without running it, so the detail screen is built
        // by hand from the intent the row tap started.
        ViewText.row(list, 0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        AchievementDetailActivity detail = Robolectric.buildActivity(AchievementDetailActivity.class, open).setup().get();
        // Waits for the description of the first achievement to load, then taps the first image in
        // the carousel's first child, which starts the full-screen gallery.
        assertTrue(StandInServer.await(() -> ViewText.of(detail.findViewById(android.R.id.content)).contains("First prize at the state science fair.")));
        ((android.view.ViewGroup) ((android.view.ViewGroup) detail.findViewById(R.id.carousel_view)).getChildAt(0)).getChildAt(0).performClick();
        ScrollableAchievementActivity photos = Robolectric.buildActivity(ScrollableAchievementActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager pages = (androidx.viewpager.widget.ViewPager)
                ((android.view.ViewGroup) photos.findViewById(R.id.scroll_gallery_view)).getChildAt(0);
        // The gallery's pager holds one page, for that achievement's single photo.
        assertEquals(1, pages.getAdapter().getCount());
    }

    @Test
    public void aMissingTitleIsRefused() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        StaffAchievementsActivity list = Robolectric.buildActivity(StaffAchievementsActivity.class, menu(StaffAchievementsActivity.class, "Achievements")).setup().get();
        // The add button starts the form, which is then built from that intent and given only a
        // description.
        list.findViewById(R.id.add_fab).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddAchievementActivity form = Robolectric.buildActivity(AddAchievementActivity.class, add).setup().get();
        assertNotNull(form);
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.achievement_description_input))
                .getEditText().setText("District chess championship");
        shadowOf(form).clickMenuItem(R.id.menu_check);
        // The condition can never become true, so this wait serves only as a delay for any request
        // the save might send, and its result is ignored.
        StandInServer.await(() -> false);
        assertNotNull(((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.achievement_title_input)).getError());
        // Still the two seeded records: the empty title stopped the save before anything reached
        // the server.
        assertEquals(2, server.records("achievements").size());
    }

    @Test
    public void staffPostsAnAchievementWithAPhotoAndSeesItListed() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        StaffAchievementsActivity list = Robolectric.buildActivity(StaffAchievementsActivity.class, menu(StaffAchievementsActivity.class, "Achievements")).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_rv);
        assertTrue(StandInServer.await(() -> rows.getAdapter().getItemCount() == 2));
        list.findViewById(R.id.add_fab).performClick();
        // Taken as a start-for-result so that the same intent can be used later to deliver the
        // form's answer back to the list.
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddAchievementActivity form = Robolectric.buildActivity(AddAchievementActivity.class, add.intent).setup().get();
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.achievement_title_input)).getEditText().setText("Debate Winners");
        ((com.google.android.material.textfield.TextInputLayout) form.findViewById(R.id.achievement_description_input)).getEditText().setText("Inter-school debate trophy.");

        // The camera icon starts an image picker for a result; the test answers it with a
        // three-byte temp file instead of a real photo.
        form.findViewById(R.id.camera_icon).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        java.io.File photo = java.io.File.createTempFile("debate", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Robolectric's MimeTypeMap starts empty, so the jpg extension is mapped before the app
        // looks up the picked file's type.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(form).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        shadowOf(form).clickMenuItem(R.id.menu_check);
        // The form finishes once the server has accepted the save.
        assertTrue(StandInServer.await(form::isFinishing));
        // Index 2 is the third record, the one added after the two seeded achievements.
        com.google.gson.JsonObject saved = server.records("achievements").get(2);
        assertEquals("Debate Winners", saved.get("title").getAsString());

        // Hands the form's result code and data to the list as its activity result; the list is
        // then expected to reload to three rows.
        shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(StandInServer.await(() -> rows.getAdapter().getItemCount() == 3));
        assertTrue(ViewText.of(rows).contains("Debate Winners"));
        // Row 2 is the new achievement, the last row after the two seeded ones.
        ViewText.row(rows, 2).performClick();
        AchievementDetailActivity detail = Robolectric.buildActivity(AchievementDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.await(() -> ViewText.of(detail.findViewById(android.R.id.content)).contains("Inter-school debate trophy.")));
        // The detail carousel's pager has one page, for the single attached photo.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) ((android.view.ViewGroup) detail.findViewById(R.id.carousel_view)).getChildAt(0)).getAdapter().getCount());
    }
}
