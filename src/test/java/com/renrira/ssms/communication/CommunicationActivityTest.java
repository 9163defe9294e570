package com.renrira.ssms.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
public class CommunicationActivityTest {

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
    public void staffOpenAThreadAndReply() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Activity list = Robolectric.buildActivity(StaffCommunicationActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(list).contains("Leave for a family function"));

        ScreenText.clickRow(list, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity thread = Robolectric.buildActivity(CommunicationDetailActivity.class, intent).setup().get();
        StandInServer.await(() -> ScreenText.of(thread).contains("We will resend it today."));
        assertTrue(ScreenText.of(thread).contains("Aarav did not get the maths homework sheet."));
        assertEquals(View.VISIBLE, thread.findViewById(R.id.type_message_area).getVisibility());

        ((EditText) thread.findViewById(R.id.message_edit_view)).setText("The sheet is attached to today's homework.");
        thread.findViewById(R.id.send_btn).performClick();
        StandInServer.await(() -> server.records("communication_messages").size() == 4);
        List<JsonObject> messages = server.records("communication_messages");
        assertEquals("The sheet is attached to today's homework.", messages.get(3).get("message").getAsString());
        assertEquals(1, messages.get(3).get("communication_pk").getAsInt());
    }

    @Test
    public void theSchoolsThreadsAreReadOnly() throws Exception {
        StandInServer.signIn("principal", "principal123");
        Activity list = Robolectric.buildActivity(AllCommunicationActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(list).contains("Leave for a family function"));

        ScreenText.clickRow(list, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("isCommunication", true));
        Activity thread = Robolectric.buildActivity(CommunicationDetailActivity.class, intent).setup().get();
        StandInServer.await(() -> ScreenText.of(thread).contains("Diya will be absent on Friday."));
        assertEquals(View.GONE, thread.findViewById(R.id.type_message_area).getVisibility());
    }

    @Test
    public void aStudentStartsAThreadAndAnEmptySubjectIsRefused() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Activity list = Robolectric.buildActivity(StudentCommunicationActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(list).contains("Homework not received"));
        assertFalse(ScreenText.of(list).contains("Leave for a family function"));

        list.findViewById(R.id.add_fab).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.message)).setText("Can Aarav join the football team?");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("This field is required", String.valueOf(((EditText) form.findViewById(R.id.subject)).getError()));
        assertEquals(2, server.records("communications").size());

        ((EditText) form.findViewById(R.id.subject)).setText("Football team");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals("3", shadowOf(list).getNextStartedActivity().getStringExtra("communication_pk"));
        assertEquals("Football team", server.records("communications").get(2).get("subject").getAsString());
    }
}
