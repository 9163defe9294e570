/*
 * Opens StaffDashboardActivity the way a tapped notification would, with a payload map of type,
 * title and optional data plus the pk of the user it is addressed to. The first test checks the
 * dashboard switches the cached user to that pk, starts the screen the type points to with ids
 * taken from the data JSON, and marks the notification read on the server. The second checks that
 * a type with no screen shows a dialog titled with the notification's title and starts nothing.
 * setUp signs in as the teacher; the first test then signs in as the principal so the switch to pk
 * 2 is visible.
 */
package com.renrira.ssms.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.circulars.CircularDetailActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(AppTestRunner.class)
public class NotificationRoutingTest {

    private SchoolServer server;
    /**
     * Used to build the intent, read the institute_id resource and read the cached user.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        StandInServer.signIn("teacher", "teacher123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home as a tapped notification opens it: the payload in "data", the addressed user in "user_pk_by_notification". */
    private StaffDashboardActivity openFromNotification(String userPk, String type, String title, String data) {
        // A HashMap is put as a Serializable extra, so the dashboard reads the payload back as a
        // map.
        HashMap<String, String> payload = new HashMap<>();
        payload.put("type", type);
        payload.put("title", title);
        // With null data the key is left out entirely rather than stored as null.
        if (data != null) payload.put("data", data);
        Intent intent = new Intent(app, StaffDashboardActivity.class)
                .putExtra("user_pk_by_notification", userPk)
                .putExtra("org_id", app.getString(R.string.institute_id))
                .putExtra("data", payload);
        return Robolectric.buildActivity(StaffDashboardActivity.class, intent).setup().get();
    }

    @Test
    public void switchesToTheAddressedUserAndOpensTheTargetScreen() throws Exception {
        StandInServer.signIn("principal", "principal123"); // now the current user
        StaffDashboardActivity home = openFromNotification("2", "Circular", "Winter vacation", "{\"circular_pk\":\"1\"}");
        // The switch happens asynchronously, so the cached user's pk is polled until it becomes 2.
        assertTrue(StandInServer.await(() -> Util.getUser(app).getUser_pk() == 2));
        // peek leaves the intent in place so the next line can take it.
        assertTrue(StandInServer.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CircularDetailActivity.class.getName(), next.getComponent().getClassName());
        // The circular pk travels from the data JSON to the intent as the string "1".
        assertEquals("1", next.getStringExtra("circular_pk"));

        // marked read on the server
        assertTrue(StandInServer.await(() -> server.records("notifications").stream()
                .anyMatch(n -> n.get("pk").getAsInt() == 1 && n.get("read").getAsBoolean())));
    }

    @Test
    public void aNotificationWithoutAScreenShowsItsText() throws Exception {
        StaffDashboardActivity home = openFromNotification("2", "Thought", "Thought of the day", null);
        // The title view is found by the AlertDialog id alertTitle; both checks are needed because
        // the dialog may exist before its title view does.
        assertTrue(StandInServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle) != null));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("Thought of the day", title.getText().toString());
        // No activity was started, so the dialog is the whole handling of a "Thought"
        // notification.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
