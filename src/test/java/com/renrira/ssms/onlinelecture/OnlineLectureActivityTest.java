/*
 * Drives online lectures against the StandInServer. Staff schedule, edit, filter, start and delete
 * lectures; students list and join them and open their resources. The helpers do the repeated form
 * steps: pickSection returns a ticked class section from the selector screen, choose picks from a
 * field's dialog once the server's items have loaded, pickTodayAt fills the date and time pickers,
 * and confirm presses a dialog's positive button. Saved lectures are read with
 * server.records("lectures"), where the two records the server starts with come first, so a new
 * lecture is at index 2. Tests that need other data stop the default server and start one with a
 * changed seed.
 */
package com.renrira.ssms.onlinelecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.renrira.ssms.fragments.MultipleDatePicker;
import com.renrira.ssms.helper.AllClassesActivity;
import com.renrira.ssms.helper.ClassSectionSelectorActivity;
import com.renrira.ssms.onlinelecture.dialogs.DurationPickerDialog;
import com.renrira.ssms.onlinelecture.model.OnlineLectureListItem;
import com.renrira.ssms.onlinelecture.model.StudentLecture;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.Util;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import us.zoom.sdk.ZoomSDK;

@RunWith(AppTestRunner.class)
public class OnlineLectureActivityTest {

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
     * Presses the positive button of the newest dialog, which must be an AppCompat AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads a TextInputLayout field's typed text as a String so it can be compared with equals.
     */
    private static String field(Activity form, int id) {
        return String.valueOf(((TextInputLayout) form.findViewById(id)).getEditText().getText());
    }

    /** The form's date field: today in the date picker, then the time picker. */
    private static void pickTodayAt(AddOrEditOnlineLectureActivity add, int hour, int minute) {
        // The tap adds a MultipleDatePicker fragment; it is found by type among the activity's
        // fragments.
        add.findViewById(R.id.date_time_text_view).performClick();
        MultipleDatePicker picker = null;
        for (Fragment f : add.getSupportFragmentManager().getFragments()) if (f instanceof MultipleDatePicker) picker = (MultipleDatePicker) f;
        ((CaldroidFragment) picker.getChildFragmentManager().findFragmentById(R.id.calendar)).getCaldroidListener().onSelectDate(new Date(), null);
        // Today is selected in the picker's Caldroid calendar, and OK is expected to open the time
        // picker as the newest dialog.
        picker.requireView().findViewById(R.id.ok_button).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker before its OK is pressed, so a call with 23 and 30 is saved
        // as today's date followed by 23:30.
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Ticks Class V - A, the first of the school's class sections, in the picker the form starts. */
    private static void pickSection(Activity form) throws InterruptedException {
        form.findViewById(R.id.sections_text_view).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        // The sections field must start ClassSectionSelectorActivity for a result; the selector is
        // built from that intent.
        assertEquals(ClassSectionSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(ClassSectionSelectorActivity.class, picker.intent).setup().get();
        RecyclerView rows = selector.findViewById(R.id.classes_list);
        assertTrue(StandInServer.await(() -> rows.getAdapter().getItemCount() == 3));
        // The three rows only become child views once the list is measured and laid out, which
        // lets row 0 be ticked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        // Row 0's selectable view is ticked, and the done action sets the selector's result. That
        // result is then handed to the form with the original request intent.
        rows.getChildAt(0).findViewById(R.id.selectable).performClick();
        selector.findViewById(R.id.selection_done_action).performClick();
        shadowOf(form).receiveResult(picker.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** Picks the item at a position in the choice dialog of a field, once the server's items have come. */
    private static void choose(View field, int position) throws InterruptedException {
        // The dialog's items come from the server. A dialog with no more than position items is
        // dismissed and the field tapped again, until one holds enough items.
        StandInServer.await(() -> {
            field.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog.getListView().getCount() > position) return true;
            dialog.dismiss();
            return false;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, 0);
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void staffScheduleALectureAndSeeItListed() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        // The controller is kept so the list can be paused and resumed later to reload.
        ActivityController<OnlineLectureActivity> list = Robolectric.buildActivity(OnlineLectureActivity.class).setup();
        list.get().findViewById(R.id.add_lecture).performClick();
        AddOrEditOnlineLectureActivity add = Robolectric.buildActivity(AddOrEditOnlineLectureActivity.class,
                shadowOf(list.get()).getNextStartedActivityForResult().intent).setup().get();
        // The form fills the meeting id from the server, so the test waits for it before typing
        // anything.
        StandInServer.await(() -> field(add, R.id.zoom_meeting_id_input_layout).equals("81234567890"));
        ((TextInputLayout) add.findViewById(R.id.lecture_name)).getEditText().setText("Decimals");
        pickSection(add);
        // The subject at position 1 is chosen, and the choice dialog stays reachable as the latest
        // dialog for the check below.
        choose(add.findViewById(R.id.subject_text_view), 1);
        assertEquals("Mathematics", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(1));

        pickTodayAt(add, 23, 30);
        add.findViewById(R.id.duration_text_view).performClick();
        DurationPickerDialog duration = (DurationPickerDialog) ShadowDialog.getLatestDialog();
        // A duration of 1 hour 30 minutes must be saved as 01:30.
        duration.updateDuration(1, 30);
        duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(add).clickMenuItem(R.id.menu_save);
        StandInServer.await(add::isFinishing);
        // The new lecture is at index 2, after the server's two starting lectures.
        JsonObject saved = server.records("lectures").get(2);
        assertEquals(LocalDate.now() + " 23:30", saved.get("startDateTime").getAsString());
        assertEquals("01:30", saved.get("duration").getAsString());
        assertEquals("zoom", saved.get("platform").getAsString());
        // section_pk is a JSON array holding 11, the id of the section that pickSection ticked.
        assertEquals("[11]", saved.get("section_pk").toString());
        // Pausing and resuming makes the list ask for lectures again, so the new lecture appears.
        list.pause().resume();
        StandInServer.await(() -> ScreenText.of(list.get()).contains("Decimals"));
        assertTrue(ScreenText.of(list.get()).contains("Mathematics"));
    }

    @Test
    public void aChapterLeftUnderAnEarlierSubjectIsNotSaved() throws Exception {
        // The default server is replaced by one whose chapters table puts chapter 1 under subject
        // 1 and chapter 2 under subject 2.
        server.stop();
        server = StandInServer.start(seed -> seed.add("chapters", com.google.gson.JsonParser.parseString(
                "[{\"pk\": 1, \"name\": \"Poems\", \"subject_pk\": 1}, {\"pk\": 2, \"name\": \"Fractions\", \"subject_pk\": 2}]")));
        StandInServer.signIn("teacher", "teacher123");
        ActivityController<OnlineLectureActivity> list = Robolectric.buildActivity(OnlineLectureActivity.class).setup();
        list.get().findViewById(R.id.add_lecture).performClick();
        AddOrEditOnlineLectureActivity add = Robolectric.buildActivity(AddOrEditOnlineLectureActivity.class,
                shadowOf(list.get()).getNextStartedActivityForResult().intent.putExtra(AddOrEditOnlineLectureActivity.KEY_ASK_CHAPTER, true)).setup().get();
        ((TextInputLayout) add.findViewById(R.id.lecture_name)).getEditText().setText("Decimals");
        // The form intent carries KEY_ASK_CHAPTER, and the chapter field is used here.
        pickSection(add);
        choose(add.findViewById(R.id.subject_text_view), 0);
        choose(add.findViewById(R.id.chapter_text_view), 0); // English's Poems
        choose(add.findViewById(R.id.subject_text_view), 1); // then Mathematics, its chapter left empty
        pickTodayAt(add, 22, 0);
        // Pressing the Live lecture button hides the duration field, as the recorded lecture test
        // checks, so this save needs no duration.
        ViewText.button(add.findViewById(R.id.scroll_view), "Live lecture").performClick();
        shadowOf(add).clickMenuItem(R.id.menu_save);
        StandInServer.await(add::isFinishing);
        // A chapter chosen under the first subject must not be sent once the subject changes, so
        // the saved chapter_pk is 0.
        assertEquals("Decimals/0", server.records("lectures").get(2).get("name").getAsString() + "/" + server.records("lectures").get(2).get("chapter_pk").getAsLong());
    }

    @Test
    public void staffKeepARecordedLectureUnpublished() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        ActivityController<OnlineLectureActivity> list = Robolectric.buildActivity(OnlineLectureActivity.class).setup();
        list.get().findViewById(R.id.add_lecture).performClick();
        AddOrEditOnlineLectureActivity add = Robolectric.buildActivity(AddOrEditOnlineLectureActivity.class,
                shadowOf(list.get()).getNextStartedActivityForResult().intent).setup().get();
        ((TextInputLayout) add.findViewById(R.id.lecture_name)).getEditText().setText("Fractions - revision");
        pickSection(add);
        choose(add.findViewById(R.id.subject_text_view), 1);
        pickTodayAt(add, 22, 0);

        View form = add.findViewById(R.id.scroll_view);
        // The Live lecture button turns the lecture into a recorded one, which later shows as
        // is_live false.
        ViewText.button(form, "Live lecture").performClick();
        assertEquals(View.GONE, add.findViewById(R.id.duration_view).getVisibility());
        // The Not published button must save the publish status as Not Published.
        ViewText.button(form, "Not published").performClick();
        shadowOf(add).clickMenuItem(R.id.menu_save);
        StandInServer.await(add::isFinishing);
        JsonObject saved = server.records("lectures").get(2);
        assertEquals("Fractions - revision", saved.get("name").getAsString());
        assertEquals("Not Published", saved.get("publishStatus").getAsString());
        assertFalse(saved.get("is_live").getAsBoolean());
    }

    @Test
    public void staffListTheLecturesOfAChosenSection() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        ActivityController<OnlineLectureActivity> list = Robolectric.buildActivity(OnlineLectureActivity.class).setup();
        // The list first shows its default lectures before a section is chosen.
        StandInServer.await(() -> ScreenText.of(list.get()).contains("Poem recitation"));
        list.get().findViewById(R.id.sections_text).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(list.get()).getNextStartedActivityForResult();
        AllClassesActivity picker = Robolectric.buildActivity(AllClassesActivity.class, pick.intent).setup().get();
        StickyListHeadersListView rows = picker.findViewById(R.id.classes_list);
        // Rows are built with getView against the wrapped list so that the first row's checkbox
        // can be reached and ticked.
        assertTrue(StandInServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
        ((CheckBox) rows.getAdapter().getView(0, null, rows.getWrappedList()).findViewById(R.id.check_class)).setChecked(true); // Class V - A
        // Apply sets the picker's result, which is handed back to the list with the same request
        // intent.
        shadowOf(picker).clickMenuItem(R.id.menu_apply);
        shadowOf(list.get()).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        list.pause().resume(); // back on the list, which asks for the chosen section's lectures
        assertTrue(StandInServer.await(() -> ScreenText.of(list.get()).contains("Poem recitation") && ScreenText.of(list.get()).contains("Fractions - part 1")));
    }

    @Test
    public void staffOpenAndApplyTheListsFilter() throws Exception {
        server.stop(); // Fractions - part 1, stored first, is tomorrow's, earlier in the day than today's Poem recitation
        // The first stored lecture is moved to the next day at an earlier time of day, using the
        // server's relative date and time strings.
        server = StandInServer.start(seed -> {
            JsonObject fractions = seed.getAsJsonArray("lectures").get(0).getAsJsonObject();
            fractions.addProperty("date", "today+1");
            fractions.addProperty("start_time", "now-30");
            fractions.addProperty("startDateTime", "today+1 now-30");
        });
        StandInServer.signIn("teacher", "teacher123");
        OnlineLectureActivity activity = Robolectric.buildActivity(OnlineLectureActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(activity).contains("Poem recitation"));
        activity.findViewById(R.id.edit_filter_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_view_large).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.filter_view_small).getVisibility());
        activity.findViewById(R.id.date_range_text).performClick(); // yesterday to the day after tomorrow, typed in the range picker
        // The range picker is the newest fragment. Its header toggle switches it to text entry so
        // both dates can be typed in M/d/yy form.
        View picker = activity.getSupportFragmentManager().getFragments().get(activity.getSupportFragmentManager().getFragments().size() - 1).requireView();
        picker.findViewById(R.id.mtrl_picker_header_toggle).performClick();
        java.time.format.DateTimeFormatter typed = java.time.format.DateTimeFormatter.ofPattern("M/d/yy");
        ((TextInputLayout) picker.findViewById(R.id.mtrl_picker_text_input_range_start)).getEditText().setText(LocalDate.now().minusDays(1).format(typed));
        ((TextInputLayout) picker.findViewById(R.id.mtrl_picker_text_input_range_end)).getEditText().setText(LocalDate.now().plusDays(2).format(typed));
        // Confirm sets the range. Apply then collapses the large filter panel into the small one
        // and reloads the list.
        picker.findViewById(R.id.confirm_button).performClick();
        activity.findViewById(R.id.apply_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.filter_view_large).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_view_small).getVisibility());
        assertTrue(StandInServer.await(() -> ScreenText.of(activity).contains("Fractions - part 1")));
        String shown = ScreenText.of(activity);
        // Today's lecture must be listed above tomorrow's, even though tomorrow's starts earlier
        // in the day, so the order must go by date before time.
        assertTrue(shown, shown.indexOf("Poem recitation") >= 0 && shown.indexOf("Poem recitation") < shown.indexOf("Fractions - part 1"));
    }

    @Test
    public void staffEditALectureFromItsDetail() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        OnlineLectureActivity activity = Robolectric.buildActivity(OnlineLectureActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(activity).contains("Poem recitation"));
        StickyListHeadersListView list = activity.findViewById(R.id.lecture_list);
        // The adapter is scanned for the item with pk 2, and its row view is clicked to start the
        // staff detail screen for a result.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((OnlineLectureListItem) list.getAdapter().getItem(i)).getPk() == 2) list.getAdapter().getView(i, null, list.getWrappedList()).performClick();
        }
        Activity detail = Robolectric.buildActivity(StaffOnlineLectureDetailActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // The test waits for the edit item to appear in the toolbar menu before triggering it.
        StandInServer.await(() -> ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_edit) != null);
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_edit, 0);
        AddOrEditOnlineLectureActivity edit = Robolectric.buildActivity(AddOrEditOnlineLectureActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        TextView subject = edit.findViewById(R.id.subject_text_view);
        // The edit form is filled from the server, and the subject text showing English is taken
        // as the sign that loading finished.
        StandInServer.await(() -> "English".contentEquals(subject.getText()));
        assertEquals("Poem recitation", field(edit, R.id.lecture_name));
        assertEquals("Class V - A", String.valueOf(((TextView) edit.findViewById(R.id.sections_text_view)).getText()));
        String date = String.valueOf(((TextView) edit.findViewById(R.id.date_time_text_view)).getText());
        String start = server.records("lectures").get(1).get("start_time").getAsString(); // running since the stand-in started
        String day = server.records("lectures").get(1).get("date").getAsString(); // yesterday's when started just after midnight
        // The form shows the date, a comma and the start time in hh:mm a form, so only the time
        // part is compared with the stored start time.
        assertTrue(date, date.contains(", " + Util.formatDate(Util.convertToDate(start, "HH:mm"), "hh:mm a")));

        ((TextInputLayout) edit.findViewById(R.id.lecture_name)).getEditText().setText("Poem recitation - revision");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        StandInServer.await(edit::isFinishing);
        // Saving an edit must update the existing record rather than add one. The count stays 2
        // and index 1 holds the new name, with its start and the 00:40 duration unchanged.
        assertEquals(2, server.records("lectures").size());
        JsonObject saved = server.records("lectures").get(1);
        assertEquals("Poem recitation - revision", saved.get("name").getAsString());
        assertEquals(day + " " + start, saved.get("startDateTime").getAsString());
        assertEquals("00:40", saved.get("duration").getAsString());
    }

    @Test
    public void staffStartALectureSeeWhoAttendedAndDeleteIt() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        OnlineLectureActivity activity = Robolectric.buildActivity(OnlineLectureActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(activity).contains("Poem recitation"));
        assertTrue(ScreenText.of(activity).contains("Fractions - part 1"));

        // Starting lecture 1 asks for confirmation. Once confirmed, its meeting link must open as
        // an ACTION_VIEW intent.
        activity.startOnlineLectureWithAlert(1);
        confirm();
        StandInServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, meeting.getAction());
        assertEquals("https://meet.greenvalley.example/fractions", meeting.getDataString());

        synchronized (server) { // a detail left before its lecture comes (the stand-in answers once it is let go), then opened again
            Robolectric.buildActivity(StaffOnlineLectureDetailActivity.class,
                    StaffOnlineLectureDetailActivity.createIntent(activity, "other", null, 2, false, false)).setup().pause().stop().destroy();
        }
        Activity detail = Robolectric.buildActivity(StaffOnlineLectureDetailActivity.class,
                StaffOnlineLectureDetailActivity.createIntent(activity, "other", null, 2, false, false)).setup().get();
        // The detail opened again must still load its attendee and its chapter after the earlier
        // instance was destroyed.
        StandInServer.await(() -> ScreenText.of(detail).contains("Diya Singh") && ScreenText.of(detail).contains("Poems"));

        StickyListHeadersListView list = activity.findViewById(R.id.lecture_list);
        OnlineLectureListItem first = (OnlineLectureListItem) list.getAdapter().getItem(0);
        // The first listed lecture is deleted; after confirmation the server's lecture records
        // must drop from two to one.
        activity.deleteLecture(first);
        confirm();
        StandInServer.await(() -> server.records("lectures").size() == 1);
        assertEquals(1, server.records("lectures").size());
    }

    @Test
    public void aStudentJoinsLecturesOfTheDayAndOpensTheirResources() throws Exception {
        StandInServer.signIn("aarav", "student123");
        StudentLecturesActivity lectures = Robolectric.buildActivity(StudentLecturesActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(lectures).contains("Poem recitation"));
        assertTrue(ScreenText.of(lectures).contains("Fractions - part 1"));

        StickyListHeadersListView list = lectures.findViewById(R.id.lecture_list);
        StudentLecture.Lecture zoomLecture = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StudentLecture.Lecture lecture = (StudentLecture.Lecture) list.getAdapter().getItem(i);
            if (lecture.getPk() == 2) zoomLecture = lecture;
        }
        // Joining lecture 2 asks for confirmation. The test then reads the meeting number from the
        // last join parameters held by ZoomSDK's meeting service.
        lectures.joinLectureWithAlert(zoomLecture);
        confirm();
        StandInServer.await(() -> ZoomSDK.getInstance().getMeetingService().getLastJoinParams() != null);
        assertEquals("81234567890", ZoomSDK.getInstance().getMeetingService().getLastJoinParams().meetingNo);

        // Opening lecture 1's student detail must show its notes and add a lecture_attendance
        // record for the signed-in student as the newest one.
        Activity detail = Robolectric.buildActivity(StudentLectureDetailActivity.class,
                StudentLectureDetailActivity.createIntent(lectures, 1)).setup().get();
        StandInServer.await(() -> ScreenText.of(detail).contains("Fractions notes"));
        assertTrue(ScreenText.of(detail).contains("Fractions - part 1"));
        List<JsonObject> seen = server.records("lecture_attendance");
        assertEquals("Aarav Gupta", seen.get(seen.size() - 1).get("name").getAsString());
    }

    @Test
    public void aStudentsLecturesOfTheDayShowEachTypesHeaderOnce() throws Exception {
        server.stop();
        server = StandInServer.start(seed -> { // after the seed's upcoming and ongoing lectures, one more of each
            JsonArray lectures = seed.getAsJsonArray("lectures");
            // Each added lecture is a deep copy of the first stored one with a new pk and start
            // time. One starts 30 minutes ahead and one began 10 minutes ago, so four lectures are
            // listed.
            for (String[] added : new String[][]{{"3", "now+30"}, {"4", "now-10"}}) {
                JsonObject lecture = lectures.get(0).getAsJsonObject().deepCopy();
                lecture.addProperty("pk", Integer.parseInt(added[0]));
                lecture.addProperty("start_time", added[1]);
                lectures.add(lecture);
            }
        });
        StandInServer.signIn("aarav", "student123");
        StudentLecturesActivity lectures = Robolectric.buildActivity(StudentLecturesActivity.class).setup().get();
        StickyListHeadersListView list = lectures.findViewById(R.id.lecture_list);
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        List<String> headers = new ArrayList<>();
        // Header lines are picked out of the wrapped list's text, so each group must show exactly
        // one header, with Ongoing before Upcoming.
        for (String line : ScreenText.of(list.getWrappedList()).split("\n")) if (line.equals("Ongoing") || line.equals("Upcoming")) headers.add(line);
        assertEquals("[Ongoing, Upcoming]", headers.toString());
    }

    @Test
    public void aLectureWithoutSectionsOrSubjectOrWithABadLinkIsRefused() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        OnlineLectureActivity activity = Robolectric.buildActivity(OnlineLectureActivity.class).setup().get();
        // addLecture(null) starts the form for a result, and the form is built from that intent.
        activity.addLecture(null);
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddOrEditOnlineLectureActivity add = Robolectric.buildActivity(AddOrEditOnlineLectureActivity.class, form).setup().get();
        // Saving the empty form must mark the sections field as required.
        shadowOf(add).clickMenuItem(R.id.menu_save);
        assertEquals("This field is required", String.valueOf(((TextView) add.findViewById(R.id.sections_text_view)).getError()));

        pickSection(add);
        TextInputLayout link = add.findViewById(R.id.lecture_link_input_layout);
        // With a section picked, a link that is not a URL and a missing subject must both be
        // flagged on one save, and no lecture reaches the server.
        link.getEditText().setText("meet at ten");
        shadowOf(add).clickMenuItem(R.id.menu_save);
        assertEquals("This field is required", String.valueOf(((TextView) add.findViewById(R.id.subject_text_view)).getError()));
        assertEquals("Incorrect Url", String.valueOf(link.getError()));
        assertEquals(2, server.records("lectures").size());
    }
}
