package com.renrira.ssms.thought;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(AppTestRunner.class)
public class ThoughtsListActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void everyoneReadsTheThoughtOfTheDay() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Activity activity = Robolectric.buildActivity(ThoughtOfTheDayActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(activity).contains("Nelson Mandela"));
        assertTrue(ScreenText.of(activity).contains("Education is the most powerful weapon"));
    }

    @Test
    public void staffAddEditAndDeleteThoughts() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        ThoughtsListActivity activity = Robolectric.buildActivity(ThoughtsListActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(activity).contains("B. B. King"));

        activity.findViewById(R.id.add_fab).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.thought_value)).setText("Well begun is half done.");
        ((EditText) form.findViewById(R.id.thought_by)).setText("Aristotle");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.await(() -> ScreenText.of(activity).contains("Well begun is half done."));
        assertEquals(3, server.records("thoughts").size());

        activity.editThought("Education is the key.", "Nelson Mandela", 1);
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.await(() -> ScreenText.of(activity).contains("Education is the key."));

        activity.deleteThought(2);
        StandInServer.await(() -> !ScreenText.of(activity).contains("B. B. King"));
        List<JsonObject> thoughts = server.records("thoughts");
        assertEquals(2, thoughts.size());
        assertEquals("Education is the key.", thoughts.get(0).get("thought").getAsString());
    }

    @Test
    public void anEmptyThoughtIsRefused() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        ThoughtsListActivity activity = Robolectric.buildActivity(ThoughtsListActivity.class).setup().get();
        activity.findViewById(R.id.add_fab).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(form.isShowing());
        assertEquals("Please enter the thought", String.valueOf(((EditText) form.findViewById(R.id.thought_value)).getError()));
        assertEquals(2, server.records("thoughts").size());
    }
}
