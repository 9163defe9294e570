/*
 * Tests the thought-of-the-day screens against a local server seeded with two thoughts. One test
 * has a student read today's thought. Another has a teacher add, edit and delete thoughts through
 * the list's dialogs, with each change confirmed both on screen and in the server's stored
 * thoughts records. A last test checks that an empty form is refused: the dialog stays open and
 * nothing is stored.
 */
package com.renrira.ssms.thought;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
        // today's is the seed's second thought (the first is yesterday's)
        StandInServer.await(() -> ScreenText.of(activity).contains("B. B. King"));
        assertTrue(ScreenText.of(activity).contains("The beautiful thing about learning"));
    }

    @Test
    public void staffAddEditAndDeleteThoughts() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        ThoughtsListActivity activity = Robolectric.buildActivity(ThoughtsListActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(activity).contains("B. B. King"));

        activity.findViewById(R.id.add_fab).performClick();
        // The add button opens an alert dialog, read as the latest one shown, whose two fields
        // take the thought and its author.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.thought_value)).setText("Well begun is half done.");
        ((EditText) form.findViewById(R.id.thought_by)).setText("Aristotle");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.await(() -> ScreenText.of(activity).contains("Well begun is half done."));
        // Two seeded thoughts plus the one just added.
        assertEquals(3, server.records("thoughts").size());

        // The row's edit button reopens the form for that thought; only the thought text is
        // replaced, so the author stays.
        row(activity, "Nelson Mandela").findViewById(R.id.edit_address_button).performClick();
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.thought_value)).setText("Education is the key.");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.await(() -> ScreenText.of(activity).contains("Education is the key."));

        // Deleting asks for confirmation in a second dialog before the record goes.
        row(activity, "B. B. King").findViewById(R.id.remove_address_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        StandInServer.await(() -> !ScreenText.of(activity).contains("B. B. King"));
        List<JsonObject> thoughts = server.records("thoughts");
        // Deleting one seeded thought leaves two, and the first stored record is the edited one,
        // changed in place.
        assertEquals(2, thoughts.size());
        assertEquals("Education is the key.", thoughts.get(0).get("thought").getAsString());
    }

    /** The list's row whose text holds the given words, laid out so that its buttons can be clicked. */
    private static View row(Activity activity, String words) {
        RecyclerView list = activity.findViewById(R.id.list_rv);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only the rows inside its laid-out window, so each position is
            // scrolled to and the list is measured and laid out at a fixed size before its view
            // holder is looked up; without that pass the holder lookup finds nothing.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (ScreenText.of(row).contains(words)) return row;
        }
        // Reached only when no bound row held the words.
        throw new AssertionError("no row with " + words);
    }

    @Test
    public void anEmptyThoughtIsRefused() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        ThoughtsListActivity activity = Robolectric.buildActivity(ThoughtsListActivity.class).setup().get();
        activity.findViewById(R.id.add_fab).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK is pressed with both fields left empty.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // A blank thought keeps the dialog open and sets an error on its field instead of sending
        // it.
        assertTrue(form.isShowing());
        assertEquals("Please enter the thought", String.valueOf(((EditText) form.findViewById(R.id.thought_value)).getError()));
        // Still the two seeded thoughts, so nothing was stored.
        assertEquals(2, server.records("thoughts").size());
    }
}
