/*
 * Checks the push-message path from token to opened screen. A new device token is stored in
 * preferences and registered on the server once per signed-in account. A message addressed to an
 * account that is not signed in posts nothing. A circular for the signed-in teacher posts a
 * notification, and tapping it opens the staff dashboard, which switches the current user to the
 * teacher and then forwards to the circular's detail screen. A server is started before and
 * stopped after the test, and its records are read to confirm what the app sent.
 */
package com.renrira.ssms.pushnotificatons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.circulars.CircularDetailActivity;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class AppMessagingServiceTest {

    /**
     * Server handle for the test; its "devices" records show which token registrations reached it.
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
    public void aPushedMessageOpensTheAddressedAccountsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signing in the teacher and then the student leaves two accounts on the device. That is
        // why two device records are expected below, and why a message for the teacher is still
        // shown while the student is current.
        StandInServer.signIn("teacher", "teacher123");
        StandInServer.signIn("aarav", "student123"); // the current account: a student
        // Robolectric creates the service and runs its creation callbacks, so the calls below
        // reach a fully set-up instance.
        AppMessagingService service = Robolectric.setupService(AppMessagingService.class);

        // the push host hands the device its token: kept, and registered for both accounts
        service.onNewToken("device-token-1");
        // A null default makes the assertion fail if nothing was written under "FCM_TOKEN".
        assertEquals("device-token-1", PreferencesUtil.readString(app, "FCM_TOKEN", null));
        // Registration reaches the server asynchronously, so the test waits until one record per
        // signed-in account (two here) has arrived.
        assertTrue(StandInServer.await(() -> server.records("devices").size() == 2));
        // The first record pairs user pk 2 with the token, giving "2:device-token-1". User pk 2 is
        // the account the dashboard later switches to.
        assertEquals("2:device-token-1", server.records("devices").get(0).get("user").getAsString() + ":"
                + server.records("devices").get(0).get("device").getAsString());

        // a message for the principal, who is not signed in here, is dropped; then a circular for the teacher
        Map<String, String> data = new HashMap<>();
        // User pk 1 belongs to neither signed-in account, so this message must not become a
        // notification.
        data.put("notification_user_pk", "1");
        data.put("org_id", "1");
        data.put("title", "Staff meeting");
        service.onMessageReceived(new RemoteMessage.Builder("100000000000@fcm.googleapis.com").setData(data).build());
        // Zero posted notifications shows the first message was dropped rather than shown.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // The same map is reused: "org_id" carries over, "title" is overwritten, and the new keys
        // turn it into a circular for user pk 2.
        data.put("notification_user_pk", "2");
        data.put("type", "Circular");
        data.put("title", "Winter vacation");
        data.put("message", "School stays closed from 25 December.");
        // The "data" value is itself a JSON string, and its "circular_pk" of "1" comes back later
        // as an extra on the detail screen's intent.
        data.put("data", "{\"circular_pk\":\"1\"}");
        service.onMessageReceived(new RemoteMessage.Builder("100000000000@fcm.googleapis.com").setData(data).build());
        // Index 0 is this circular's notification, because the earlier message posted none.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Winter vacation", shadowOf(shown).getContentTitle().toString());

        // The saved intent is what the notification's PendingIntent would launch on a tap.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // The tap goes to the dashboard first, not straight to the circular.
        assertEquals(StaffDashboardActivity.class.getName(), tapped.getComponent().getClassName());
        StaffDashboardActivity home = Robolectric.buildActivity(StaffDashboardActivity.class, tapped).setup().get();
        // The dashboard must make user pk 2 current before it forwards anywhere, since the
        // circular belongs to the teacher and not to the student who was current.
        assertTrue(StandInServer.await(() -> Util.getUser(app).getUser_pk() == 2));
        assertTrue(StandInServer.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CircularDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("circular_pk"));
    }
}
