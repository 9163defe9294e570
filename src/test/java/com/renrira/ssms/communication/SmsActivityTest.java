/*
 * Drives the SMS screens through Robolectric against a SchoolServer that StandInServer starts
 * before each test and that is stopped after it. Each test signs in as a teacher or a student,
 * builds an activity, and waits with StandInServer.await for text that only appears once the
 * server has answered. It then taps views and either answers a started-for-result request itself
 * or builds the next activity from the intent the screen started. Assertions read rendered text
 * through ScreenText and the server's stored collections through server.records.
 */
package com.renrira.ssms.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.helper.ContactBookActivity;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.student.SearchStudentsContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(AppTestRunner.class)
public class SmsActivityTest {

    /**
     * Replaced for every test by setUp and stopped in tearDown; the tests read its sms_inbox and
     * sms_sent collections to see what the screens stored.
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
    public void staffSendAnSmsToAClassAndSeeItsRecipients() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Activity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();
        // Waiting for a seeded message makes sure the screen has finished its first load before
        // the contact picker is opened.
        StandInServer.await(() -> ScreenText.of(activity).contains("Please bring the science project file tomorrow."));

        activity.findViewById(R.id.select_contacts).performClick();
        // The button starts ContactBookActivity for a result, so the test takes the pending
        // request and answers it instead of running the contact book.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactBookActivity.class.getName(), request.intent.getComponent().getClassName());
        ClassSection section = new ClassSection();
        section.setPk(11);
        section.setName("Class V - A");
        ContactDataHolder contacts = new ContactDataHolder();
        contacts.addClassSection(section);
        // Result code 201 with a ContactDataHolder under "contacts" is the answer the SMS form
        // takes as chosen recipients; here it holds the single section pk 11, "Class V - A".
        shadowOf(activity).receiveResult(request.intent, 201, new Intent().putExtra("contacts", contacts));
        assertTrue(ScreenText.of(activity).contains("Class V - A"));

        ((EditText) activity.findViewById(R.id.sms_message)).setText("School closes early today.");
        activity.findViewById(R.id.send_sms).performClick();
        // The sent message is listed only after the server round trip, so this wait also orders
        // the record checks below after the send.
        StandInServer.await(() -> ScreenText.of(activity.findViewById(R.id.list_rv)).contains("School closes early today."));
        List<JsonObject> inbox = server.records("sms_inbox");
        // Five records after the send, with the new body at index 4, shows the send added its
        // record at the end of sms_inbox.
        assertEquals(5, inbox.size());
        assertEquals("School closes early today.", inbox.get(4).get("body").getAsString());

        ScreenText.clickRow(activity, 2);
        // The detail screen is built from the intent the row tap started, so it gets exactly the
        // extras the list passed.
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(SmsDetailActivity.class, detailIntent).setup().get();
        // Recipients load after setup, so one of their numbers is awaited before the whole screen
        // text is checked.
        StandInServer.await(() -> ScreenText.of(detail).contains("9876500011"));
        String shown = ScreenText.of(detail);
        assertTrue(shown, shown.contains("Aarav Gupta") && shown.contains("Diya Singh") && shown.contains("9876500012"));
    }

    @Test
    public void staffSearchStudentsByNameFromTheSmsForm() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Activity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();
        activity.findViewById(R.id.search_students).performClick();
        // The search screen is started for a result; building it from that intent gives it the
        // same extras the form sent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(SearchStudentsContactActivity.class, intent).setup().get();

        EditText field = search.findViewById(R.id.search_field);
        assertTrue(field.isShown());
        field.setText("Diya");
        // Only text is typed and no button is pressed, so the lookup must start from the field
        // itself.
        assertTrue(StandInServer.await(() -> ScreenText.of(search.findViewById(R.id.student_list)).contains("Diya Singh")));
    }

    @Test
    public void anEmptyMessageIsRefused() throws Exception {
        StandInServer.signIn("teacher", "teacher123");
        Activity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();
        activity.findViewById(R.id.send_sms).performClick();
        // The empty body is rejected on the form with a toast.
        assertEquals("Please enter the message", ShadowToast.getTextOfLatestToast());
        // sms_sent still holds only its two seeded records, so the refused message never reached
        // the server.
        assertEquals(2, server.records("sms_sent").size());
    }

    @Test
    public void aStudentReadsTheSmsInbox() throws Exception {
        // A student account sees the receiving side of the same seeded messages.
        StandInServer.signIn("aarav", "student123");
        Activity inbox = Robolectric.buildActivity(SMSInboxActivity.class).setup().get();
        StandInServer.await(() -> ScreenText.of(inbox).contains("Please bring the science project file tomorrow."));
        assertTrue(ScreenText.of(inbox).contains("Parent-teacher meeting on Saturday at 10 am."));

        ScreenText.clickRow(inbox, 1);
        Intent intent = shadowOf(inbox).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(SMSInboxDetailActivity.class, intent).setup().get();
        // The date is awaited because the detail loads from the server after setup.
        StandInServer.await(() -> ScreenText.of(detail).contains("2026-12-16"));
        String shown = ScreenText.of(detail);
        assertTrue(shown, shown.contains("Rahul Verma") && shown.contains("Please bring the science project file tomorrow."));
    }
}
