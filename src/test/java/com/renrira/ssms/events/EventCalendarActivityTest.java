package com.renrira.ssms.events;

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

    @Test
    public void staffListsTheMonthsEventsAndAddsOne() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        EventCalendarActivity calendar = Robolectric.buildActivity(EventCalendarActivity.class, menu(EventCalendarActivity.class, "Event Calendar")).setup().get();
        ListView events = calendar.findViewById(R.id.event_list);
        assertTrue(StandInServer.await(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2));
        assertTrue(ViewText.of(events.getAdapter().getView(0, null, events)).contains("Annual Day"));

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
        assertTrue(StandInServer.await(() -> server.records("events").size() == 3));
        assertEquals("Science Exhibition", server.records("events").get(2).get("name").getAsString());
        assertTrue(StandInServer.await(form::isFinishing));
        assertEquals(214, shadowOf(form).getResultCode());
    }
}
