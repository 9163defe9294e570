/*
 * Robolectric tests of ClassmatesActivity, each run against a SchoolServer that setUp starts and
 * tearDown stops. The first test signs in as aarav and waits until the list holds two rows and has
 * laid them out. The second restarts the server with edited seed data, signs in as diya and checks
 * which names the screen shows.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ClassmatesActivityTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("aarav", "student123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheStudentsOfMySection() throws Exception {
        ClassmatesActivity activity = Robolectric.buildActivity(ClassmatesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Aarav and Diya of Class V - A; Kabir is in another class
        assertTrue(StandInServer.await(() -> list.getAdapter().getItemCount() == 2));
        // the window as laid out shows the rows
        assertTrue(StandInServer.await(() -> list.getChildCount() == 2));
        // A nonzero first-row height with two rows fitting inside the list's height shows the rows
        // are really visible, not just bound.
        assertTrue(list.getChildAt(0).getHeight() > 0 && list.getChildAt(0).getHeight() * 2 <= list.getHeight());
    }

    @Test
    public void leavesOutAClassmateWhoHasLeft() throws Exception {
        // tearDown stops whatever server the field holds, so the replacement started below is the
        // one stopped at the end.
        server.stop();
        // Kabir, who has left, was of Diya's section
        server = StandInServer.start(seed -> seed.getAsJsonArray("students").get(2).getAsJsonObject().addProperty("section_pk", 11));
        StandInServer.signIn("diya", "student123");
        ClassmatesActivity activity = Robolectric.buildActivity(ClassmatesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waiting for a known name shows the answer has arrived; only then are the count and the
        // missing name checked.
        assertTrue(StandInServer.await(() -> ScreenText.of(activity).contains("Aarav Gupta")));
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(ScreenText.of(activity).contains("Kabir Khan"));
    }
}
