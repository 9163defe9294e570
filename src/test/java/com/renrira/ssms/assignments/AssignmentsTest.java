package com.renrira.ssms.assignments;

import static com.renrira.ssms.PhoneScreen.shownAfterScrolling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.gallery.video.VideoIdSelectorActivity;
import com.renrira.ssms.helper.AllClassesActivity;
import com.renrira.ssms.helper.ImageWithEditTextActivity;
import com.renrira.ssms.helper.SubjectSelectorActivity;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class AssignmentsTest {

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
     * The wrapped ListView creates row views only after a layout pass, and a 1000x4000 layout
     * gives every row of these short lists room, so getChildCount equals the row count.
     */
    private static ListView rows(AssignmentsActivity screen) {
        ListView list = ((StickyListHeadersListView) screen.findViewById(R.id.assignment_list)).getWrappedList();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** The card of a row (the list wraps each row with its header). */
    private static View card(ListView list, int position) {
        return (View) list.getChildAt(position).findViewById(R.id.name).getParent().getParent();
    }

    /** Ticks a class section in the picker (helper.AllClassesActivity) the form started, and hands its answer back to the form. */
    private static void pickSection(Activity form, int position) throws Exception {
        Intent started = shadowOf(form).getNextStartedActivity();
        AllClassesActivity picker = Robolectric.buildActivity(AllClassesActivity.class, started).setup().get();
        StickyListHeadersListView rows = picker.findViewById(R.id.classes_list);
        // The picker loads its three class sections before a row is built straight from the
        // adapter and its box is ticked.
        assertTrue(StandInServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
        ((CheckBox) rows.getAdapter().getView(position, null, rows.getWrappedList()).findViewById(R.id.check_class)).setChecked(true);
        // Applying makes the picker set its result, which is delivered to the form with the
        // original intent, as would happen after the picker closes.
        shadowOf(picker).clickMenuItem(R.id.menu_apply);
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Builds the answer a section picker gives: a "sections" list holding one ClassSection, for
     * example pk 21, "Class VI" and "A", named "Class VI - A".
     */
    private static Intent sections(int pk, String classname, String section) {
        ClassSection s = new ClassSection(classname + " - " + section);
        s.setPk(pk);
        s.setClassname(classname);
        s.setSection(section);
        ArrayList<ClassSection> list = new ArrayList<>(List.of(s));
        return new Intent().putParcelableArrayListExtra("sections", list);
    }

    /**
     * RecyclerView binds only the rows that fit, so an exact 1000x10000 space makes every row a
     * child, in adapter order.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    /**
     * Signs in the teacher and opens the staff list as the menu would, returning once its two rows
     * are shown.
     */
    private static AssignmentsActivity staffList() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), AssignmentsActivity.class).putExtra("menu_name", "Assignments");
        AssignmentsActivity screen = Robolectric.buildActivity(AssignmentsActivity.class, menu).setup().get();
        assertTrue(StandInServer.await(() -> rows(screen).getChildCount() == 2));
        return screen;
    }

    /** The submissions tab of an assignment as the staff list opens it. */
    private static RecyclerView submissions(long assignmentPk, int count) throws Exception {
        // Opens the detail straight on its submissions tab with editing allowed, using the extras
        // the staff list sends, and waits for count rows.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AssignmentDetailActivity.class)
                .putExtra("assignment_pk", assignmentPk).putExtra("edit_allowed", true).putExtra("submission", true);
        AssignmentDetailActivity screen = Robolectric.buildActivity(AssignmentDetailActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.submissions_list);
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == count));
        return laidOut(list);
    }

    private static SubmittedAssignmentDetailActivity diyasEssay() throws Exception {
        AssignmentsActivity screen = staffList();
        // The second card opens assignment pk 2, whose submissions tab lists two students before
        // any filter is applied.
        card(rows(screen), 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, detail.getLongExtra("assignment_pk", 0));
        RecyclerView list = submissions(2, 2);
        AssignmentDetailActivity tabs = (AssignmentDetailActivity) list.getContext();
        // Filtering to submitted work leaves one row; it opens the grading screen, which is
        // returned once the student's name has loaded.
        tabs.findViewById(R.id.submission_status_filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submitted).performClick();
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 1));
        laidOut(list).getChildAt(0).findViewById(R.id.card_view).performClick();
        SubmittedAssignmentDetailActivity check = Robolectric.buildActivity(SubmittedAssignmentDetailActivity.class, StandInServer.nextStarted()).setup().get();
        TextView student = check.findViewById(R.id.student_name);
        assertTrue(StandInServer.await(() -> "Diya Singh".contentEquals(student.getText())));
        return check;
    }

    /** Runs the picker the form started, picks its last row, and hands its answer back to the form. */
    private static void pick(Activity form, Class<? extends Activity> picker, int listId, int rowView, int count) throws Exception {
        Intent started = shadowOf(form).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(picker, started).setup().get();
        RecyclerView rows = screen.findViewById(listId);
        assertTrue(StandInServer.await(() -> rows.getAdapter().getItemCount() == count));
        // The last row, count - 1, is tapped; for example, the second of two subjects, which the
        // save later records as subject pk 2.
        laidOut(rows).getChildAt(count - 1).findViewById(rowView).performClick();
        // RESULT_OK is passed whatever code the picker set; only the picker's result data is
        // taken.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    @Test
    public void staffCreateEditAndDeleteAnAssignment() throws Exception {
        AssignmentsActivity screen = staffList();
        screen.findViewById(R.id.add_assignment).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        AddOrEditAssignmentActivity form = Robolectric.buildActivity(AddOrEditAssignmentActivity.class, add).setup().get();
        ((TextInputLayout) form.findViewById(R.id.assignment_name)).getEditText().setText("Map of India");
        form.findViewById(R.id.sections_text_view).performClick();
        pickSection(form, 2); // Class VI - A
        form.findViewById(R.id.subject_text_view).performClick();
        // The last of two subjects and then the last of two teachers are picked.
        pick(form, SubjectSelectorActivity.class, R.id.subject_rv, R.id.selectable, 2);
        form.findViewById(R.id.teacher_text_view).performClick();
        pick(form, AssignmentTeacherSelectorActivity.class, R.id.employee_rv, R.id.name, 2);
        shadowOf(form).clickMenuItem(R.id.save);
        assertTrue(StandInServer.await(form::isFinishing));
        assertEquals("Assignment saved", ShadowToast.getTextOfLatestToast());
        // Index 3 is the fourth record, the new one after the three seeded assignments; classes
        // holds the picked section pks as a JSON array, and subject 2 and teacher 3 are the last
        // rows of their pickers.
        JsonObject saved = server.records("assignments").get(3);
        assertEquals("[21] 2 3", saved.get("classes") + " " + saved.get("subject_pk") + " " + saved.get("teacher_pk"));
        submissions(4, 1); // Kabir, of Class VI - A

        // On this result the list reloads and shows the new assignment as its third row.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(StandInServer.await(() -> rows(screen).getChildCount() == 3));
        card(rows(screen), 2).performClick();
        AssignmentDetailActivity detail = Robolectric.buildActivity(AssignmentDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.name);
        assertTrue(StandInServer.await(() -> "Map of India".contentEquals(name.getText())));
        // The edit form loads the assignment back, section label included, before the title is
        // changed.
        detail.findViewById(R.id.edit_assignment).performClick();
        AddOrEditAssignmentActivity editForm = Robolectric.buildActivity(AddOrEditAssignmentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        EditText title = ((TextInputLayout) editForm.findViewById(R.id.assignment_name)).getEditText();
        assertTrue(StandInServer.await(() -> "Map of India".contentEquals(title.getText())));
        assertEquals("Class VI - A", String.valueOf(((TextView) editForm.findViewById(R.id.sections_text_view)).getText()));
        title.setText("Map of India and its rivers");
        shadowOf(editForm).clickMenuItem(R.id.save);
        assertTrue(StandInServer.await(editForm::isFinishing));
        // The same record at index 3 is updated in place, with the new name and the same section
        // and teacher.
        saved = server.records("assignments").get(3);
        assertEquals("Map of India and its rivers [21] 3", saved.get("name").getAsString() + " " + saved.get("classes") + " " + saved.get("teacher_pk"));

        // A long click opens the row's options, and deleting brings the server back to three
        // assignments.
        card(rows(screen), 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertTrue(StandInServer.await(() -> server.records("assignments").size() == 3));
    }

    /** Taps the Youtube choice, gives the video picker a link and a title, and hands its answer back to the screen. */
    private static void attachVideo(Activity screen, View youtube, String title) throws Exception {
        youtube.performClick();
        Intent video = StandInServer.nextStarted();
        VideoIdSelectorActivity selector = Robolectric.buildActivity(VideoIdSelectorActivity.class, video).setup().get();
        ((EditText) selector.findViewById(R.id.video_link)).setText("https://youtu.be/M7lc1UVf-VE");
        ((EditText) selector.findViewById(R.id.video_title)).setText(title);
        // Selecting sets the picker's result from the link and title; that result is handed back
        // to the screen that asked for it.
        selector.findViewById(R.id.select_video).performClick();
        shadowOf(screen).receiveResult(video, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
    }

    /** Tells whether an attachment grid holds rows of these titles, in order, each in full on the 360x640 screen after scrolling. */
    private static boolean rowsShownWhole(GridView grid, String... titles) {
        // Pending main-thread work runs first, so the grid shows the rows that were just added.
        shadowOf(Looper.getMainLooper()).idle();
        // Fails at once when the number of rows differs; the loop stops at the first row whose
        // title or visibility is wrong.
        boolean whole = grid.getChildCount() == titles.length;
        for (int i = 0; whole && i < titles.length; i++) {
            View row = grid.getChildAt(i);
            whole = titles[i].contentEquals(((TextView) row.findViewById(R.id.title)).getText()) && shownAfterScrolling(row);
        }
        return whole;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text wraps as on a phone
    public void aNewAssignmentGetsAVideoAndADocumentFromTheFormsOwnChoices() throws Exception {
        AssignmentsActivity screen = staffList();
        screen.findViewById(R.id.add_assignment).performClick();
        AddOrEditAssignmentActivity form = Robolectric.buildActivity(AddOrEditAssignmentActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((TextInputLayout) form.findViewById(R.id.assignment_name)).getEditText().setText("Rivers of India");
        ((TextInputLayout) form.findViewById(R.id.assignment_description)).getEditText().setText("Watch the video,\nthen mark the rivers on the map.");
        form.findViewById(R.id.sections_text_view).performClick();
        pickSection(form, 2); // Class VI - A
        form.findViewById(R.id.subject_text_view).performClick();
        pick(form, SubjectSelectorActivity.class, R.id.subject_rv, R.id.selectable, 2);
        shadowOf(Looper.getMainLooper()).idle();
        GridView options = form.findViewById(R.id.file_selector_grid);

        // On the 360x640 screen, each option is checked to be reachable by scrolling before it is
        // used.
        assertTrue(shownAfterScrolling(option(options, "Choose from gallery")) && shownAfterScrolling(option(options, "Capture using camera")));
        // A small file in the cache directory, starting like a PDF, is shared through the app's
        // FileProvider as the document a chooser would return.
        File map = new File(form.getCacheDir(), "map.pdf");
        Files.write(map.toPath(), "%PDF-1.4".getBytes());
        Uri picked = FileProvider.getUriForFile(form, fileProvider(), map);
        shadowOf(Looper.getMainLooper()).idle();
        View document = option(options, "Document");
        assertTrue(shownAfterScrolling(document));
        // The Document option starts a chooser; answering it with the file makes the form start
        // the caption screen, which is answered with the caption text.
        document.performClick();
        Intent chooser = StandInServer.nextStarted();
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent caption = StandInServer.nextStarted();
        assertEquals(ImageWithEditTextActivity.class.getName(), caption.getComponent().getClassName());
        shadowOf(form).receiveResult(caption, Activity.RESULT_OK, new Intent().putExtra("text", "Blank map"));

        View youtube = option(options, "Youtube");
        assertTrue(shownAfterScrolling(youtube));
        attachVideo(form, youtube, "The Ganga");
        // Both attachments are listed, document first, and each one is whole on screen.
        assertTrue(rowsShownWhole(form.findViewById(R.id.assignment_attachments), "Blank map", "The Ganga"));

        shadowOf(form).clickMenuItem(R.id.save);
        assertTrue(StandInServer.await(form::isFinishing));
        // Saved attachments keep their order: the document first, titled from its caption with
        // content tagged application/pdf, then the video, stored as the id taken from its link.
        JsonArray saved = server.records("assignments").get(3).getAsJsonArray("attachments");
        assertEquals("M7lc1UVf-VE", saved.get(1).getAsJsonObject().get("link").getAsString());
        assertEquals("Blank map", saved.get(0).getAsJsonObject().get("title").getAsString());
        assertTrue(saved.get(0).getAsJsonObject().get("attachment").getAsString().contains("application/pdf"));
    }

    @Test
    public void formRefusesAMissingTitleSectionOrSubject() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        AddOrEditAssignmentActivity form = Robolectric.buildActivity(AddOrEditAssignmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddOrEditAssignmentActivity.class).putExtra("ask_teacher", true)).setup().get();
        TextView sections = form.findViewById(R.id.sections_text_view);
        TextInputLayout name = form.findViewById(R.id.assignment_name);
        // Saving an empty form marks both the sections and the title as required.
        shadowOf(form).clickMenuItem(R.id.save);
        assertEquals("This field is required", String.valueOf(sections.getError()));
        assertEquals("This field is required", String.valueOf(name.getError()));

        name.getEditText().setText("Map of India");
        sections.performClick();
        // The section picker is not run; the form gets a built single-section answer with code
        // 221.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 221, sections(21, "Class VI", "A"));
        shadowOf(form).clickMenuItem(R.id.save);
        // With a title and a section filled in, only the missing subject is flagged, the form
        // stays open and no assignment is added.
        assertEquals(null, name.getError());
        assertEquals("This field is required", String.valueOf(((TextView) form.findViewById(R.id.subject_text_view)).getError()));
        assertFalse(form.isFinishing());
        assertEquals(3, server.records("assignments").size());
    }

    @Test
    public void staffGradeASubmission() throws Exception {
        SubmittedAssignmentDetailActivity check = diyasEssay();
        ((EditText) check.findViewById(R.id.marks)).setText("8");
        ((EditText) check.findViewById(R.id.teacher_remarks)).setText("Well written.");
        ((CheckBox) check.findViewById(R.id.submission_checked)).setChecked(true);
        // a page marked up in helper.DrawingActivity comes back as its answer names it
        File page = new File(check.getCacheDir(), "marked.jpg");
        // A 4x4 JPEG is written, so the Uri in the returned answer names a real image file.
        try (OutputStream out = new FileOutputStream(page)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The answer carries the file's Uri, its name and a title, which is saved as a checked
        // attachment.
        check.onActivityResult(SubmittedAssignmentDetailActivity.CHECK_ASSIGNMENT, Activity.RESULT_OK, new Intent()
                .putExtra("editedUri", Uri.fromFile(page)).putExtra("imageName", "marked.jpg").putExtra("title", "Corrections"));
        check.findViewById(R.id.update_assignment).performClick();
        // Waits until the only seeded submission, at index 0, is stored as checked, then reads its
        // marks, remarks and corrections page.
        assertTrue(StandInServer.await(() -> server.records("assignment_submissions").get(0).get("checked").getAsBoolean()));
        JsonObject graded = server.records("assignment_submissions").get(0);
        assertEquals(8, graded.get("marks").getAsInt());
        assertEquals("Well written.", graded.get("teacher_remarks").getAsString());
        JsonObject corrections = graded.getAsJsonArray("checked_attachments").get(0).getAsJsonObject();
        assertEquals("Corrections", corrections.get("title").getAsString());
        assertTrue(corrections.get("attachment").getAsString().contains("image/jpg"));
    }

    @Test
    public void marksThatAreNoNumberAreRefused() throws Exception {
        SubmittedAssignmentDetailActivity check = diyasEssay();
        ((EditText) check.findViewById(R.id.marks)).setText("eight");
        // Marks must parse as a number: "eight" is refused with a dialog, and the record gets no
        // marks field.
        check.findViewById(R.id.update_assignment).performClick();
        assertEquals("Invalid Marks Value.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        assertFalse(server.records("assignment_submissions").get(0).has("marks"));
    }

    /** The app's FileProvider; it keeps the file roots it first met (another test's files) in a static cache: a fresh one for this test. */
    private static String fileProvider() throws Exception {
        // The static cache is cleared, and a new provider with this authority is attached;
        // FileProvider refuses to attach unless grantUriPermissions is set.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ProviderInfo files = new ProviderInfo();
        files.authority = "com.renrira.eduCare.dissardulgarh.fileprovider";
        files.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        return files.authority;
    }

    private static View option(GridView options, String title) {
        // The grid creates child views only after a layout, which is done once while it has none.
        if (options.getChildCount() == 0) {
            options.measure(0, 0);
            options.layout(0, 0, 1000, 2000);
        }
        for (int i = 0; i < options.getChildCount(); i++) {
            if (title.contentEquals(((TextView) options.getChildAt(i).findViewById(R.id.title)).getText())) return options.getChildAt(i);
        }
        // The failure names the option that was not found.
        throw new AssertionError(title);
    }

    private static StudentAssignmentDetailActivity studentDetail(Intent open, String name) throws Exception {
        StudentAssignmentDetailActivity detail = Robolectric.buildActivity(StudentAssignmentDetailActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.name);
        // The detail loads its title from the server, so the title is awaited before the screen is
        // used.
        assertTrue(StandInServer.await(() -> name.contentEquals(title.getText())));
        return detail;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void studentSubmitsAnAssignmentAndTheStaffSeeIt() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Intent menu = new Intent(RuntimeEnvironment.getApplication(), StudentAssignmentsActivity.class).putExtra("menu_name", "Assignments");
        StudentAssignmentsActivity screen = Robolectric.buildActivity(StudentAssignmentsActivity.class, menu).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));
        laidOut(list).getChildAt(0).findViewById(R.id.card_view).performClick();
        // The first row opens the fractions worksheet, whose title shows its marks.
        StudentAssignmentDetailActivity detail = studentDetail(StandInServer.nextStarted(), "Fractions worksheet (20 Marks)");

        // A fresh FileProvider is attached before the camera option builds its output Uri.
        fileProvider();
        GridView options = detail.findViewById(R.id.file_selector_grid);
        option(options, "Capture using camera").performClick();
        Intent camera = StandInServer.nextStarted();
        // The camera's work is done by hand: a JPEG is written to the Uri the app passed in
        // EXTRA_OUTPUT, and the camera answers RESULT_OK with no data.
        try (OutputStream photo = detail.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        Intent caption = StandInServer.nextStarted();
        // the caption screen answers as ImageWithEditTextActivity does (Robolectric cannot decode its preview)
        assertEquals(ImageWithEditTextActivity.class.getName(), caption.getComponent().getClassName());
        shadowOf(detail).receiveResult(caption, Activity.RESULT_OK, new Intent().putExtra("text", "My worksheet"));

        attachVideo(detail, option(options, "Youtube"), "How I solved it");
        assertTrue(rowsShownWhole(detail.findViewById(R.id.submitted_attachments), "My worksheet", "How I solved it"));

        ((EditText) detail.findViewById(R.id.student_remarks)).setText("All done.");
        detail.findViewById(R.id.submit_assignment).performClick();
        // The new submission is the second record, after the seeded one; student pk 1 is the
        // signed-in student.
        assertTrue(StandInServer.await(() -> server.records("assignment_submissions").size() == 2));
        JsonObject sent = server.records("assignment_submissions").get(1);
        assertEquals(1, sent.get("student_pk").getAsInt());
        assertEquals("All done.", sent.get("student_remarks").getAsString());
        JsonArray attachments = sent.getAsJsonArray("submitted_attachments");
        assertEquals("My worksheet", attachments.get(0).getAsJsonObject().get("title").getAsString());
        assertTrue(attachments.get(0).getAsJsonObject().get("attachment").getAsString().contains("image/jpeg"));
        assertEquals("M7lc1UVf-VE", attachments.get(1).getAsJsonObject().get("link").getAsString());

        StandInServer.signIn("teacher", "teacher123");
        // Switching to the teacher, assignment 1 now lists two submissions; the first row is the
        // new one and shows a count of two attachments.
        View aarav = submissions(1, 2).getChildAt(0);
        assertEquals("Aarav Gupta", ((TextView) aarav.findViewById(R.id.student_name)).getText().toString());
        assertEquals("2", ((TextView) aarav.findViewById(R.id.submitted_attachment_count)).getText().toString());
        aarav.findViewById(R.id.card_view).performClick();
        SubmittedAssignmentDetailActivity check = Robolectric.buildActivity(SubmittedAssignmentDetailActivity.class, StandInServer.nextStarted()).setup().get();
        GridView submitted = check.findViewById(R.id.submitted_attachments);
        assertTrue(StandInServer.await(() -> submitted.getAdapter().getCount() == 2));
        assertTrue(rowsShownWhole(submitted, "My worksheet", "How I solved it"));
    }

    @Test
    public void aSubmissionWithoutAttachmentsIsRefused() throws Exception {
        StandInServer.signIn("aarav", "student123");
        // Opened straight through getIntent, with the assignment pk given as a string.
        StudentAssignmentDetailActivity detail = studentDetail(
                StudentAssignmentDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "2"), "Essay: my favourite festival (10 Marks)");
        // Submitting with nothing attached shows a dialog, and the server still holds only the
        // seeded submission.
        detail.findViewById(R.id.submit_assignment).performClick();
        assertEquals("Please attach at least one file.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        assertEquals(1, server.records("assignment_submissions").size());
    }
}
