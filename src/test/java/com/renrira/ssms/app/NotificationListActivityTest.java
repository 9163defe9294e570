/*
 * Follows the staff dashboard's notification icon to the notification list, taps the first
 * notification and checks that it opens the linked circular. The stored badge count then settles
 * at 1. setUp clears the local broadcast manager and reruns the application's start-up before
 * starting the server and signing in the teacher, so the badge receiver is registered with this
 * test's application.
 */
package com.renrira.ssms.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.CustomApplication;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.circulars.CircularDetailActivity;
import com.renrira.ssms.dashboard.StaffDashboardActivity;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class NotificationListActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // LocalBroadcastManager keeps the first application of this JVM in a static: start with none, and
        // register the badge receiver as this test's application does at start
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ((CustomApplication) RuntimeEnvironment.getApplication()).onCreate();
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsMyNotificationsAndATapOpensItsScreen() throws Exception {
        StaffDashboardActivity home = Robolectric.buildActivity(StaffDashboardActivity.class).setup().get();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The notification action appears in the toolbar menu only after loading, so its presence
        // is awaited before its action view is clicked.
        StandInServer.await(() -> toolbar.getMenu().findItem(R.id.notification_action) != null);
        toolbar.getMenu().findItem(R.id.notification_action).getActionView().performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationListActivity.class.getName(), intent.getComponent().getClassName());

        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();
        RecyclerView rv = list.findViewById(R.id.notification_rv);
        // Two notifications come from the server.
        assertTrue(StandInServer.await(() -> rv.getAdapter().getItemCount() == 2));
        // RecyclerView creates item views only on layout, so the list is measured and laid out
        // before the first view holder is asked for.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 100, 2000);
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        assertEquals("Winter vacation", ((TextView) first.itemView.findViewById(R.id.notification_title)).getText().toString());
        // Tapping the row's selectable area opens the notification's target, here a circular.
        first.itemView.findViewById(R.id.selectable).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CircularDetailActivity.class.getName(), next.getComponent().getClassName());
        // The count is read with -1 as its default, so an unset key never passes; opening this
        // notification brings it to 1.
        assertTrue(StandInServer.await(() -> PreferencesUtil.readInteger(list, "badge_count", -1) == 1));
    }
}
