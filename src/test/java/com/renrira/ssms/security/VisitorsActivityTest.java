package com.renrira.ssms.security;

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
public class VisitorsActivityTest {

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
    public void staffSeesTheVisitorLogAndOpensTheNewVisitorForm() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        VisitorsActivity screen = Robolectric.buildActivity(VisitorsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.app_form);
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));
        assertTrue(ViewText.of(list).contains("Amit Joshi"));

        screen.findViewById(R.id.add_fab).performClick();
        Intent create = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateVisitorActivity.class.getName(), create.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(CreateVisitorActivity.class, create).setup().get().findViewById(R.id.toolbar));
    }
}
