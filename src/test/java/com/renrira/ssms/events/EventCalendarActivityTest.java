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
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("menu_name", name);
    }

    /** The calendar's cell of a date of the month it shows, as its grid draws it. */
    private static android.widget.TextView cell(CaldroidFragment month, String date) {
        for (com.roomorama.caldroid.CaldroidGridAdapter grid : month.getDatePagerAdapters()) {
            java.util.List<DateTime> days = grid.getDatetimeList();
            for (int at = 0; at < days.size(); at++) {
                if (days.get(at).format("YYYY-MM-DD").equals(date) && days.get(15).getMonth().equals(days.get(at).getMonth())) {
                    return grid.getView(at, null, null).findViewById(R.id.tv);
                }
            }
        }
        return null;
    }

    private static boolean marked(android.widget.TextView cell) {
        return cell.getBackground() != null && shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.btn_round_event;
    }

    @Test
    public void staffSeesTheMonthWithItsEventDaysAndAddsOne() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        EventCalendarActivity calendar = Robolectric.buildActivity(EventCalendarActivity.class, menu(EventCalendarActivity.class, "Event Calendar")).setup().get();
        ListView events = calendar.findViewById(R.id.event_list);
        assertTrue(StandInServer.await(() -> events.getAdapter() != null));
        CaldroidFragment month = (CaldroidFragment) calendar.getSupportFragmentManager().findFragmentById(R.id.event_calendar);
        // the seed's events are in December 2026: the calendar is turned to that month
        while (month.getMonth() != 12 || month.getYear() != 2026) {
            android.widget.ListAdapter shown = events.getAdapter();
            month.moveToDate(Util.convertToDate("2026-12-20")); // a month on, and that month's answer
            StandInServer.await(() -> events.getAdapter() != shown);
        }
        assertTrue(StandInServer.await(() -> events.getAdapter().getCount() == 2));
        assertEquals("20", cell(month, "2026-12-20").getText().toString());
        assertTrue(marked(cell(month, "2026-12-20")));
        assertFalse(marked(cell(month, "2026-12-21")));

        month.getCaldroidListener().onSelectDate(Util.convertToDate("2026-12-20"), null);
        android.app.Dialog day = ShadowDialog.getLatestDialog();
        assertEquals("20-Dec-2026", ((android.widget.TextView) day.findViewById(R.id.title)).getText().toString());
        assertTrue(ViewText.of(day.findViewById(R.id.event_list_rv)).contains("Annual Day"));
        day.dismiss();

        calendar.findViewById(R.id.add_fab).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult add = shadowOf(calendar).getNextStartedActivityForResult();
        AddNewCalenderEventActivity form = Robolectric.buildActivity(AddNewCalenderEventActivity.class, add.intent).setup().get();
        StandInServer.await(() -> false);
        shadowOf(form).clickMenuItem(R.id.menu_apply);
        com.google.android.material.textfield.TextInputLayout title = form.findViewById(R.id.event_title_input);
        assertNotNull(title.getError());

        title.getEditText().setText("Science Exhibition");
        ((android.widget.TextView) form.findViewById(R.id.from_date)).setText("2026-12-22");
        ((android.widget.TextView) form.findViewById(R.id.to_date)).setText("2026-12-22");
        ((android.widget.TextView) form.findViewById(R.id.event_for_value)).setText(R.string.all);
        ((android.widget.TextView) form.findViewById(R.id.event_type_value)).setText("Event");
        shadowOf(form).clickMenuItem(R.id.menu_apply);
        assertTrue(StandInServer.await(form::isFinishing));
        assertEquals("Science Exhibition", server.records("events").get(2).get("name").getAsString());

        shadowOf(calendar).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(StandInServer.await(() -> events.getAdapter().getCount() == 3));
        assertTrue(marked(cell(month, "2026-12-22")));
    }
}
