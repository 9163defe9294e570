/*
 * Robolectric tests of circulars, each against a fresh server and each signing in by itself. Staff
 * add, edit and delete circulars, and pick departments, staff categories, sections and a file for
 * them; students and staff see only the circulars meant for them; a student opens a circular's
 * link, hears its text read aloud and opens its image, video and download. addScreen builds the
 * add screen from an intent and calls send, which fills in the title and publish date and presses
 * the send menu item. The checks read stored rows through server.records and on-screen text
 * through ScreenText.of. The seed holds 2 circulars, so a newly sent one is the record at index 2.
 */
package com.renrira.ssms.circulars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.common.PdfViewerActivity;
import com.renrira.ssms.common.WebViewLinkActivity;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;
import com.renrira.ssms.helper.AllClassesActivity;
import com.renrira.ssms.helper.AllDepartmentCategoriesActivity;
import com.renrira.ssms.helper.AllDepartmentsActivity;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayerActivity;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class CircularActivityTest {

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
     * Used when another screen supplies the intent, as for an edit; it returns the activity so
     * callers can wait for it to finish or read its field errors.
     */
    private static Activity addScreen(Intent intent, String title, String date) {
        return send(Robolectric.buildActivity(AddNewCircularActivity.class, intent).setup().get(), title, date);
    }

    /**
     * Sets only the title and publish date; callers set any message, audience or attachment before
     * calling, because pressing send uses what is on the screen at that moment.
     */
    private static Activity send(Activity add, String title, String date) {
        ((TextInputLayout) add.findViewById(R.id.title_input)).getEditText().setText(title);
        ((TextInputLayout) add.findViewById(R.id.publish_date_input)).getEditText().setText(date);
        shadowOf(add).clickMenuItem(R.id.send);
        return add;
    }

    @Test
    public void staffPublishEditAndDeleteCirculars() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        StaffCircularActivity list = Robolectric.buildActivity(StaffCircularActivity.class).setup().get();
        // Waits until a seeded circular shows, so the list has loaded before the add button is
        // pressed; the wait is not asserted.
        StandInServer.await(() -> ScreenText.of(list).contains("Annual day rehearsal"));

        list.findViewById(R.id.fab).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNewCircularActivity.class.getName(), addIntent.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(AddNewCircularActivity.class, addIntent).setup().get();
        add.findViewById(R.id.send_option_icon).performClick(); // sent by SMS and notification both
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ((TextInputLayout) add.findViewById(R.id.circular_message_input)).getEditText().setText("Science exhibition on Friday");
        send(add, "Science exhibition", "2026-12-22");
        // The add screen finishes after the save, so the record counts are read only after this
        // wait.
        StandInServer.await(add::isFinishing);
        List<JsonObject> circulars = server.records("circulars");
        // The 2 seeded circulars plus the new one make 3, with the new one last.
        assertEquals(3, circulars.size());
        assertEquals("Science exhibition", circulars.get(2).get("title").getAsString());
        assertEquals("both", circulars.get(2).get("notification_sms").getAsString());

        // circular_pk is passed as a String; editable set to true lets the detail screen offer the
        // edit action.
        Activity detail = Robolectric.buildActivity(CircularDetailActivity.class,
                new Intent().putExtra("circular_pk", "2").putExtra("editable", true)).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("Rehearsals for the annual day"));
        shadowOf(detail).clickMenuItem(R.id.edit_action);
        // The edit action starts the add screen for this circular; addScreen builds it from that
        // intent and sends a new title and date.
        Activity edit = addScreen(shadowOf(detail).getNextStartedActivity(), "Annual day dress rehearsal", "2026-12-10");
        assertEquals(View.GONE, edit.findViewById(R.id.circular_message_input).getVisibility()); // no SMS text is asked for an edit
        assertFalse(edit.findViewById(R.id.notice_autocomplete).isShown()); // nor an audience, which an edit does not send
        StandInServer.await(edit::isFinishing);
        // The record at index 1 is the circular with pk 2, which was just edited.
        assertEquals("Annual day dress rehearsal", server.records("circulars").get(1).get("title").getAsString());

        // The list screen built at the start is still alive; its list is scrolled and laid out by
        // hand into a fixed 1080 by 4000 box so that position 1 has a view holder to long-click.
        RecyclerView rows = list.findViewById(R.id.circular_list_rv);
        rows.scrollToPosition(1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // The long click starts selection mode, and the ActionMode is read from the adapter's
        // private actionMode field so that its delete item can be run directly.
        ActionMode selection = ReflectionHelpers.getField(rows.getAdapter(), "actionMode");
        selection.getMenu().performIdentifierAction(R.id.delete_action, 0);
        StandInServer.await(() -> !ScreenText.of(list).contains("Annual day rehearsal"));
        circulars = server.records("circulars");
        // Two records are left and the one at index 1 is the new circular, so the edited circular
        // with pk 2 was the one removed.
        assertEquals(2, circulars.size());
        assertEquals("Science exhibition", circulars.get(1).get("title").getAsString());

        // the published circular (its recipients posted as arrays) reads back in the student's list and detail
        StandInServer.signIn("aarav", "student123");
        Activity read = Robolectric.buildActivity(CircularActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> ScreenText.of(read).contains("Science exhibition")));
        // pk "3" is the circular sent earlier in this test, the third record stored.
        Activity readDetail = Robolectric.buildActivity(CircularDetailActivity.class, new Intent().putExtra("circular_pk", "3")).setup().get();
        assertTrue(StandInServer.await(() -> ScreenText.of(readDetail).contains("Science exhibition")));
    }

    @Test
    public void aCircularIsPublishedForADepartmentChosenInItsPickerWithAFile() throws Exception {
        // each test has its own app folders, but FileProvider keeps the roots of the first test in the JVM: set it up afresh
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Creates the provider again from its manifest entry and metadata, so getUriForFile below
        // resolves paths under this test's folders.
        Robolectric.buildContentProvider(FileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.renrira.eduCare.dissardulgarh.fileprovider", PackageManager.GET_META_DATA));
        StandInServer.signIn("teacher", "teacher123");
        Activity add = Robolectric.buildActivity(AddNewCircularActivity.class).setup().get();
        // The department field starts the picker for a result; the test builds the picker from
        // that intent and passes its result back by hand.
        add.findViewById(R.id.department_field).performClick();
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(AllDepartmentsActivity.class, request.intent).setup().get();
        StandInServer.await(() -> ScreenText.of(picker).contains("Administration"));
        ListView departments = picker.findViewById(R.id.departments_list);
        ((CheckBox) departments.getAdapter().getView(1, null, departments).findViewById(R.id.check_department)).setChecked(true);
        shadowOf(picker).clickMenuItem(R.id.menu_apply);
        shadowOf(add).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Administration", ((TextView) add.findViewById(R.id.all_departments_text)).getText().toString());

        shadowOf(add).clickMenuItem(R.id.attachment);
        request = shadowOf(add).getNextStartedActivityForResult();
        // A small file written to the app cache is returned as a content URI, just as the file
        // chooser would return it.
        File timings = new File(add.getCacheDir(), "timings.pdf");
        Files.write(timings.toPath(), "%PDF-1.4".getBytes());
        Intent picked = new Intent().setData(FileProvider.getUriForFile(add, "com.renrira.eduCare.dissardulgarh.fileprovider", timings));
        shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, picked);
        // Waits until the attachment's name shows on the add screen before sending.
        StandInServer.await(() -> ScreenText.of(add).contains("timings.pdf"));

        send(add, "Office timings", "2026-12-22");
        StandInServer.await(add::isFinishing);
        // Departments are stored as a JSON array holding pk 2, the department picked above.
        assertEquals("[2]", server.records("circulars").get(2).get("departments").toString());
        List<JsonObject> files = server.records("files");
        // The newest file record is the upload, and the circular's first attachment carries the
        // same name as its title.
        assertEquals("timings.pdf", files.get(files.size() - 1).get("name").getAsString());
        assertEquals("timings.pdf", server.records("circulars").get(2).getAsJsonArray("attachments").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void staffPickTheStaffCategoriesOfACircular() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Activity add = Robolectric.buildActivity(AddNewCircularActivity.class).setup().get();
        // The staff-category field follows the same pattern as the department picker, returning
        // its choice through an activity result.
        add.findViewById(R.id.department_cat_field).performClick();
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(AllDepartmentCategoriesActivity.class, request.intent).setup().get();
        assertTrue(StandInServer.await(() -> ScreenText.of(picker).contains("Contractual")));
        ListView categories = picker.findViewById(R.id.departments_list);
        ((CheckBox) categories.getAdapter().getView(0, null, categories).findViewById(R.id.check_department)).setChecked(true);
        shadowOf(picker).clickMenuItem(R.id.menu_apply);
        shadowOf(add).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Permanent", ((TextView) add.findViewById(R.id.all_depart_cat_text)).getText().toString());
    }

    @Test
    public void eachUserListsOnlyTheCircularsMeantForThem() throws Exception {
        // the annual day rehearsal is for Aarav (student-wise) and the teaching staff
        StandInServer.signIn("diya", "student123");
        Activity student = Robolectric.buildActivity(CircularActivity.class).setup().get();
        // Each user first waits for a circular that both can see, so the list has loaded before
        // assertFalse checks that the rehearsal is missing.
        assertTrue(StandInServer.await(() -> ScreenText.of(student).contains("Winter vacation")));
        assertFalse(ScreenText.of(student).contains("Annual day rehearsal"));
        StandInServer.signIn("principal", "principal123");
        Activity staff = Robolectric.buildActivity(StaffCircularActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> ScreenText.of(staff).contains("Winter vacation")));
        assertFalse(ScreenText.of(staff).contains("Annual day rehearsal"));
    }

    @Test
    public void aCircularGoesToTheSectionsAndStaffPicked() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Activity add = Robolectric.buildActivity(AddNewCircularActivity.class).setup().get();
        AutoCompleteTextView audience = add.findViewById(R.id.notice_autocomplete);
        audience.performClick(); // a tap opens its choices
        ((ListPopupWindow) ReflectionHelpers.getField(audience, "mPopup")).performItemClick(1); // "Students"; the list closes
        // Chooses section-wise grouping for students and the teaching role for staff; these are
        // stored as section_wise and Teaching.
        add.findViewById(R.id.section_wise).performClick();
        add.findViewById(R.id.teaching_wise).performClick();
        add.findViewById(R.id.classes_view).performClick();
        // The classes picker is taken only once its start has been recorded, so the test waits for
        // it instead of reading it at once.
        assertTrue(StandInServer.await(() -> shadowOf(add).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        // The flag asks the picker to list sections rather than classes.
        assertEquals(AllClassesActivity.FLAG_SECTION_LIST, request.intent.getIntExtra("flag", -1));
        Activity picker = Robolectric.buildActivity(AllClassesActivity.class, request.intent).setup().get();
        StickyListHeadersListView rows = picker.findViewById(R.id.classes_list);
        // Three section rows are expected; checking the first one selects Class V - A.
        assertTrue(StandInServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
        ((CheckBox) rows.getAdapter().getView(0, null, rows.getWrappedList()).findViewById(R.id.check_class)).setChecked(true);
        shadowOf(picker).clickMenuItem(R.id.menu_apply);
        shadowOf(add).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Class V - A", ((TextView) add.findViewById(R.id.common_option_value)).getText().toString());

        send(add, "Parents meeting", "2026-12-22");
        StandInServer.await(add::isFinishing);
        JsonObject saved = server.records("circulars").get(2);
        // Joins four stored fields with slashes: the audience Students, the grouping section_wise,
        // the section pk 11 and the staff role Teaching.
        assertEquals("Students/section_wise/11/Teaching", saved.get("circular_for").getAsString() + "/" + saved.get("student_grouping").getAsString() + "/"
                + saved.get("sections").getAsString() + "/" + saved.get("staff_role").getAsString());
    }

    @Test
    public void aCircularWithoutASubjectIsRefused() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        // An empty title sets the required error on the title field, and the record count stays at
        // the 2 seeded circulars.
        Activity add = addScreen(new Intent(), "", "2026-12-22");
        assertEquals("This field is required", String.valueOf(((TextInputLayout) add.findViewById(R.id.title_input)).getError()));
        assertEquals(2, server.records("circulars").size());
    }

    @Test
    public void aStudentReadsACircularAndOpensItsLink() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Activity list = Robolectric.buildActivity(CircularActivity.class).setup().get();
        // This wait is not asserted; the assertTrue on the next line fails if the list never
        // loaded.
        StandInServer.await(() -> ScreenText.of(list).contains("Annual day rehearsal"));
        assertTrue(ScreenText.of(list).contains("Winter vacation"));

        // Clicking the first row starts the detail screen, which is built from the intent the
        // click recorded.
        ScreenText.clickRow(list, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(CircularDetailActivity.class, intent).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("Holiday homework"));
        assertTrue(ScreenText.of(detail).contains("holidays.pdf"));

        // The open button starts the web view activity for the circular's link.
        detail.findViewById(R.id.button_open).performClick();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewLinkActivity.class.getName(), link.getComponent().getClassName());

        // The menu is read from the toolbar in the layout, where the speech item must be visible
        // before it is run.
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.tts_action).isVisible());
        menu.performIdentifierAction(R.id.tts_action, 0);
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow keeps the last text passed to the engine, which must be the circular's
        // message.
        assertEquals("School stays closed from 25 December to 5 January.", shadowOf(speech).getLastSpokenText());
    }

    @Test
    public void aCircularsAttachmentsOpenTheImageViewerThePlayerAndADownload() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Activity detail = Robolectric.buildActivity(CircularDetailActivity.class,
                new Intent().putExtra("circular_pk", "1")).setup().get();
        // Waits until the attachments have loaded, using the name of one attachment as the sign.
        StandInServer.await(() -> ScreenText.of(detail).contains("notice.png"));
        ViewGroup rows = detail.findViewById(R.id.attachments);

        // Child 2 is an image; tapping it opens the photo viewer at index 0.
        rows.getChildAt(2).findViewById(R.id.imageview_layout).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ScrollableAlbumPhotosViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("index", -1));

        // Child 3 is a video; tapping it opens the video player activity with this video_id.
        rows.getChildAt(3).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(YouTubeStandalonePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("9bZkp7q19f0", player.getStringExtra("video_id"));

        // Child 1 is a file; its download shows a toast when done, then opens the PDF viewer.
        rows.getChildAt(1).findViewById(R.id.download_button).performClick();
        StandInServer.await(() -> "File Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PdfViewerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
