package com.renrira.ssms.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

@RunWith(AppTestRunner.class)
public class CommunicationActivityTest {

    /**
     * Assigned by setUp before every test and stopped by tearDown after it.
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

    @Test
    public void staffOpenAThreadAndReply() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Activity list = Robolectric.buildActivity(StaffCommunicationActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(list).contains("Leave for a family function"));

        // Clicking the first row starts the thread screen, which the test builds from the started
        // intent.
        ScreenText.clickRow(list, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity thread = Robolectric.buildActivity(CommunicationDetailActivity.class, intent).setup().get();
        StandInServer.await(() -> ScreenText.of(thread).contains("We will resend it today."));
        assertTrue(ScreenText.of(thread).contains("Aarav did not get the maths homework sheet."));
        // On the teacher's own thread the compose area is shown.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.type_message_area).getVisibility());

        ((EditText) thread.findViewById(R.id.message_edit_view)).setText("The sheet is attached to today's homework.");
        thread.findViewById(R.id.send_btn).performClick();
        // The wait ends once the reply is stored as the fourth message after the three seeded
        // ones.
        StandInServer.await(() -> server.records("communication_messages").size() == 4);
        List<JsonObject> messages = server.records("communication_messages");
        assertEquals("The sheet is attached to today's homework.", messages.get(3).get("message").getAsString());
        // The reply is linked to thread 1, the thread that was opened.
        assertEquals(1, messages.get(3).get("communication_pk").getAsInt());
    }

    @Test
    public void staffReplyWithAVoiceNoteAndAttachments() throws Exception {
        // each test has its own app folders, but FileProvider keeps the roots of the first test in the JVM
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Granting RECORD_AUDIO lets the long press start recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StandInServer.signIn("teacher", "teacher123");
        // The thread's pk is passed as a string extra.
        Intent open = new Intent().putExtra("communication_pk", "1");
        Activity thread = Robolectric.buildActivity(CommunicationDetailActivity.class, open).setup().get();
        StandInServer.await(() -> ScreenText.of(thread).contains("We will resend it today."));
        ViewGroup compose = thread.findViewById(R.id.compose_attach_container);

        View mic = thread.findViewById(R.id.record_btn);
        mic.performLongClick();
        // Reads the activity's private recorder field to find where it writes the audio.
        MediaRecorder recorder = ReflectionHelpers.getField(thread, "recorder");
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), new byte[]{1, 2, 3}); // what the microphone recorded
        // Lifting the finger ends the recording, which adds one attachment view to the compose
        // area.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        StandInServer.await(() -> compose.getChildCount() == 1);

        thread.findViewById(R.id.attachment_btn).performClick();
        // The main looper is run 250 ms ahead before the popup window is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pick_file).performClick();
        // The file picker is started for a result, which is answered below with two files.
        ShadowActivity.IntentForResult picker = shadowOf(thread).getNextStartedActivityForResult();
        File pdf = new File(thread.getCacheDir(), "sheet.pdf");
        File png = new File(thread.getCacheDir(), "sheet.png");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // A ClipData with two items stands for a multi-file selection.
        ClipData picked = ClipData.newRawUri("files", Uri.fromFile(pdf));
        picked.addItem(new ClipData.Item(Uri.fromFile(png)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(thread).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // The compose area now holds three attachments: the voice note and the two files.
        StandInServer.await(() -> compose.getChildCount() == 3);

        ((EditText) thread.findViewById(R.id.message_edit_view)).setText("The sheet and a note on it.");
        thread.findViewById(R.id.send_btn).performClick();
        StandInServer.await(() -> server.records("communication_messages").size() == 4);
        JsonArray sent = server.records("communication_messages").get(3).getAsJsonArray("attachments");
        assertEquals(3, sent.size());
        // The attachments keep their order: the audio comes first and the PNG last.
        assertTrue(sent.toString(), sent.get(0).toString().contains("audio/") && sent.get(2).toString().contains("image/png"));

        // Reopening with the same intent reloads the thread from the server, so the attachment
        // names shown come from stored data.
        Activity reopened = Robolectric.buildActivity(CommunicationDetailActivity.class, open).setup().get();
        StandInServer.await(() -> ScreenText.of(reopened).contains("sheet.pdf"));
        assertTrue(ScreenText.of(reopened).contains(new File(shadowOf(recorder).getOutputPath()).getName()));
    }

    @Test
    public void theSchoolsThreadsAreReadOnly() throws Exception {
        StandInServer.signIn("principal", "principal123");
        Activity list = Robolectric.buildActivity(AllCommunicationActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(list).contains("Leave for a family function"));

        // Row 1 is another family's thread, not the teacher's.
        ScreenText.clickRow(list, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The default is true, so reading false shows that the extra was explicitly set to false.
        assertFalse(intent.getBooleanExtra("isCommunication", true));
        Activity thread = Robolectric.buildActivity(CommunicationDetailActivity.class, intent).setup().get();
        StandInServer.await(() -> ScreenText.of(thread).contains("Diya will be absent on Friday."));
        // The compose area is hidden, so the thread cannot be replied to.
        assertEquals(View.GONE, thread.findViewById(R.id.type_message_area).getVisibility());
    }

    @Test
    public void aStudentStartsAThreadAndAnEmptySubjectIsRefused() throws Exception {
        StandInServer.signIn("aarav", "student123");
        Activity list = Robolectric.buildActivity(StudentCommunicationActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(list).contains("Homework not received"));
        // The student sees only their own threads.
        assertFalse(ScreenText.of(list).contains("Leave for a family function"));

        list.findViewById(R.id.add_fab).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.message)).setText("Can Aarav join the football team?");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty subject is refused with a field error, and the dialog stays open.
        assertEquals("This field is required", String.valueOf(((EditText) form.findViewById(R.id.subject)).getError()));
        // Still two threads, so nothing was stored.
        assertEquals(2, server.records("communications").size());

        ((EditText) form.findViewById(R.id.subject)).setText("Football team");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The new thread gets pk 3, passed to its screen as a string.
        assertEquals("3", shadowOf(list).getNextStartedActivity().getStringExtra("communication_pk"));
        assertEquals("Football team", server.records("communications").get(2).get("subject").getAsString());

        StandInServer.signIn("teacher", "teacher123"); // Class V - A's teacher gets it
        Activity teacher = Robolectric.buildActivity(StaffCommunicationActivity.class).setup().get();
        assertTrue(StandInServer.await(() -> ScreenText.of(teacher).contains("Football team")));
        StandInServer.signIn("principal", "principal123");
        Activity principal = Robolectric.buildActivity(StaffCommunicationActivity.class).setup().get();
        // The wait ends once the principal's list reports no more data to load, so the absence
        // checked next reflects the whole list.
        assertTrue(StandInServer.await(() -> !(boolean) ReflectionHelpers.getField(principal, "hasMoreData"))); // answered
        assertFalse(ScreenText.of(principal).contains("Football team"));
    }
}
