/*
 * Drives the event calendar screen with Robolectric against a SchoolServer that StandInServer
 * starts before each test and stops after it. The helpers sign in as staff, open the calendar,
 * page it to December 2026 and find day cells in Caldroid's grid adapters; others choose list
 * items and dates in the dialogs on top. One test checks that the month's last days fit whole on a
 * 360x640 screen. The other checks the event marks and the day dialog, then adds an event through
 * the form and the class picker, and checks both the stored record and the new mark.
 */
package com.renrira.ssms.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.ViewText;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.Util;
import com.roomorama.caldroid.CaldroidFragment;

import hirondelle.date4j.DateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class EventCalendarActivityTest {

    /**
     * Assigned before each test and stopped after it.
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

    private static Intent menu(Class<?> screen, String name) {
        // The launch intent the calendar test builds: the target screen plus a "menu_name" extra
        // with the screen's title.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("menu_name", name);
    }

    /** The calendar's cell of a date of the month it shows, as its grid draws it. */
    private static android.widget.TextView cell(CaldroidFragment month, String date) {
        // Each grid adapter of the date pager is searched in turn.
        for (com.roomorama.caldroid.CaldroidGridAdapter grid : month.getDatePagerAdapters()) {
            java.util.List<DateTime> days = grid.getDatetimeList();
            for (int at = 0; at < days.size(); at++) {
                // A grid also draws the spill-over days of the months before and after it, so the
                // same date can sit in two grids. Cell 15 (the third row) always belongs to the
                // grid's own month, so comparing months against it keeps only the cell drawn as
                // part of that month. For example, 30 November shown at the top of December's grid
                // is skipped there.
                if (days.get(at).format("YYYY-MM-DD").equals(date) && days.get(15).getMonth().equals(days.get(at).getMonth())) {
                    // Without a recycled view, getView builds a fresh cell; R.id.tv is its
                    // day-number text.
                    return grid.getView(at, null, null).findViewById(R.id.tv);
                }
            }
        }
        // Null when no grid holds the date in its own month; callers use the result directly, so
        // such a date fails the test with a NullPointerException.
        return null;
    }

    private static boolean marked(android.widget.TextView cell) {
        // A day counts as marked only when its background was inflated from btn_round_event, which
        // Robolectric's drawable shadow records as the resource id it came from.
        return cell.getBackground() != null && shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.btn_round_event;
    }

    /** The list dialog on top (the progress dialog may be over it). */
    private static androidx.appcompat.app.AlertDialog listDialog() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog downwards, with no lower bound: if no AlertDialog is
        // shown, the index goes below zero and get throws.
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof androidx.appcompat.app.AlertDialog) return (androidx.appcompat.app.AlertDialog) shown.get(i);
        }
    }

    private static void choose(int item) {
        // With a null view, the position is passed as both the position and the id.
        listDialog().getListView().performItemClick(null, item, item);
    }

    /** Sets the date picker on top to a date (month from 0) and confirms it. */
    private static void pickDate(int year, int month, int day) {
        // Relies on the click just before having opened this picker as the latest dialog; if it
        // opened something else, the cast fails.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // Only the positive button delivers the date to the screen's listener; updateDate alone
        // changes just the picker.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The staff's calendar, turned to December 2026, where the seed's events are. */
    private static EventCalendarActivity december() throws Exception {
        // Sign-in comes before the activity is built, so the screen starts with the teacher's
        // session.
        StandInServer.signIn("teacher", "teacher123");
        EventCalendarActivity calendar = Robolectric.buildActivity(EventCalendarActivity.class, menu(EventCalendarActivity.class, "Event Calendar")).setup().get();
        ListView events = calendar.findViewById(R.id.event_list);
        // An adapter appears with the first month's answer; waiting for it keeps the paging below
        // from racing the initial load.
        assertTrue(StandInServer.await(() -> events.getAdapter() != null));
        CaldroidFragment month = (CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.event_calendar);
        // Ends at once if December 2026 is already shown; otherwise it repeats until it is.
        while (month.getMonth() != 12 || month.getYear() != 2026) {
            // Keeps the current adapter so the wait can tell when the next month's answer replaces
            // it.
            android.widget.ListAdapter shown = events.getAdapter();
            month.moveToDate(Util.convertToDate("2026-12-20")); // a month on, and that month's answer
            StandInServer.await(() -> events.getAdapter() != shown);
        }
        return calendar;
    }

    /** Whether the cell of a day of the shown month lies in full on a 360x640 screen. */
    private static boolean shownInFull(View view, String day) {
        // Depth-first over the view tree; true as soon as any leaf matches.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shownInFull(((android.view.ViewGroup) view).getChildAt(i), day)) return true;
            }
            return false;
        }
        android.graphics.Rect shown = new android.graphics.Rect();
        // A leaf matches when it is a day text with this number, it is shown, its visible
        // rectangle has the view's full height (not clipped) and that rectangle lies within the
        // 360x640 screen.
        return view.getId() == R.id.tv && day.contentEquals(((android.widget.TextView) view).getText()) && view.isShown()
                && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && new android.graphics.Rect(0, 0, 360, 640).contains(shown);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-mdpi")
    public void showsTheMonthsLastWeekInFullOnAPhone() throws Exception {
        // With the w360dp-h640dp-mdpi qualifiers one dp is one pixel, so the window is the 360x640
        // pixel area that shownInFull tests against.
        View screen = december().getWindow().getDecorView();
        // The 27th to the 31st are the month's last days, drawn in the grid's lowest rows, which a
        // short screen would clip first.
        for (int day = 27; day <= 31; day++) {
            assertTrue(day + " December is shown in full", shownInFull(screen, String.valueOf(day)));
        }
    }

    @Test
    public void staffSeesTheMonthWithItsEventDaysAndAddsOne() throws Exception {
        EventCalendarActivity calendar = december();
        ListView events = calendar.findViewById(R.id.event_list);
        CaldroidFragment month = (CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.event_calendar);
        // December's answer holds two events.
        assertTrue(StandInServer.await(() -> events.getAdapter().getCount() == 2));
        assertEquals("20", cell(month, "2026-12-20").getText().toString());
        // The 20th has an event, so its cell carries the event background.
        assertTrue(marked(cell(month, "2026-12-20")));
        // The 21st has none, so its cell stays plain.
        assertFalse(marked(cell(month, "2026-12-21")));

        // Calls the calendar's listener directly, as a tap on the date would, which opens that
        // day's dialog.
        month.getCaldroidListener().onSelectDate(Util.convertToDate("2026-12-20"), null);
        android.app.Dialog day = ShadowDialog.getLatestDialog();
        assertEquals("20-Dec-2026", ((android.widget.TextView) day.findViewById(R.id.title)).getText().toString());
        assertTrue(ViewText.of(day.findViewById(R.id.event_list_rv)).contains("Annual Day"));
        day.dismiss();

        calendar.findViewById(R.id.add_fab).performClick();
        // The add button starts the form for a result; the intent is kept so the form's result can
        // be handed back later.
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(calendar).getNextStartedActivityForResult();
        AddNewCalenderEventActivity form = Robolectric.buildActivity(AddNewCalenderEventActivity.class, add.intent).setup().get();
        // The form shows a progress dialog while it loads the event types; once that dialog hides,
        // the types are there.
        assertTrue(StandInServer.await(() -> !ShadowDialog.getLatestDialog().isShowing())); // the event types' answer
        shadowOf(form).clickMenuItem(R.id.menu_apply);
        com.google.android.material.textfield.TextInputLayout title = form.findViewById(R.id.event_title_input);
        // Applying with an empty title is refused, with an error on the title field.
        assertNotNull(title.getError());

        title.getEditText().setText("Science Exhibition");
        form.findViewById(R.id.event_for_action).performClick();
        choose(0); // All
        form.findViewById(R.id.from_date).performClick();
        // Months count from 0, so 11 is December; from and to are both the 22nd.
        pickDate(2026, 11, 22);
        form.findViewById(R.id.to_date).performClick();
        pickDate(2026, 11, 22);
        form.findViewById(R.id.event_type_action).performClick();
        assertEquals(2, listDialog().getListView().getCount()); // the types the stand-in answered
        choose(0);
        form.findViewById(R.id.classes_option_icon).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        com.renrira.ssms.helper.AllClassesActivity classes = Robolectric.buildActivity(com.renrira.ssms.helper.AllClassesActivity.class, pick).setup().get();
        ListView classList = classes.findViewById(R.id.classes_list);
        assertTrue(StandInServer.await(() -> classList.getAdapter().getCount() == 2));
        // Ticking the row's checkbox selects the class.
        classList.getAdapter().getView(1, null, classList).findViewById(R.id.check_class).performClick(); // Class VI
        shadowOf(classes).clickMenuItem(R.id.menu_apply);
        // Robolectric does not pass results between activities built separately, so the picker's
        // result is delivered to the form by hand.
        shadowOf(form).receiveResult(pick, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        assertEquals("Class VI", ((android.widget.TextView) form.findViewById(R.id.classes_option_value)).getText().toString());

        shadowOf(form).clickMenuItem(R.id.menu_apply);
        // The form finishes once the server has taken the event.
        assertTrue(StandInServer.await(form::isFinishing));
        // Index 4, the fifth record, is taken to be the event just added.
        com.google.gson.JsonObject saved = server.records("events").get(4);
        assertEquals("Science Exhibition", saved.get("name").getAsString());
        assertEquals("2026-12-22", saved.get("from_date").getAsString());
        // Type pk 1 is the first type chosen; class pk 2 is Class VI.
        assertEquals(1, saved.get("event_type_pk").getAsInt());
        assertEquals(2, saved.get("classes").getAsJsonArray().get(0).getAsJsonObject().get("pk").getAsInt());

        // Handing the form's result to the calendar makes it reload, so the list grows to three
        // and the 22nd gains its mark.
        shadowOf(calendar).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(StandInServer.await(() -> events.getAdapter().getCount() == 3));
        assertTrue(marked(cell(month, "2026-12-22")));
    }
}
