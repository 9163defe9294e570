/*
 * Exercises staff browsing and editing as the signed-in teacher. The tests cover the
 * department-grouped staff list and its department filter, a search by name, and another member's
 * profile with login details and a dial action. They also edit that member's mobile number,
 * checking it is refused when too short and saved when valid, before the profile reloads from the
 * saved record. Screens are built straight from the extras their callers would send, and outcomes
 * are read from the started intents and the server's staff records.
 */
package com.renrira.ssms.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.SearchStaffActivity;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class StaffProfileActivityTest {
    /**
     * Server handle started, with the teacher signed in, before each test.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("teacher", "teacher123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsStaffByDepartmentAndOpensTheProfile() throws Exception {
        StaffListActivity activity = Robolectric.buildActivity(StaffListActivity.class).setup().get();
        StickyListHeadersListView list = activity.findViewById(R.id.student_list);
        // With no department chosen the list holds all four staff members.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));

        // The filter spinner reuses the layout id class_section.
        Spinner departments = activity.findViewById(R.id.class_section);
        // the departments come in their own answer, which may land after the staff list
        assertTrue(StandInServer.await(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 3));
        // setSelection(1, false): the spinner tells its listener once, at layout (Robolectric's setSelection(int) tells it a
        // second time at once, and the two fetches' answers then list the teaching staff twice)
        departments.setSelection(1, false); // "Teaching"
        // Filtering to the second department, "Teaching", leaves two of the four staff members.
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 2));
        ListAdapter adapter = list.getAdapter();
        // The click goes to the wrapped ListView with the adapter's own id for position 0, as a
        // real tap would.
        list.getWrappedList().performItemClick(null, 0, adapter.getItemId(0));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaffProfileActivity.class.getName(), next.getComponent().getClassName());
        // The first teaching entry is staff pk 2.
        assertEquals(2L, next.getLongExtra("staff_pk", 0));
        // The "editable" flag is passed on to the profile the list opens.
        assertTrue(next.getBooleanExtra("editable", false));
    }

    @Test
    public void searchFindsStaffByName() throws Exception {
        SearchStaffActivity activity = Robolectric.buildActivity(SearchStaffActivity.class,
                new Intent().putExtra("editable", true)).setup().get();
        ((EditText) activity.findViewById(R.id.search_field)).setText("anita");
        StickyListHeadersListView list = activity.findViewById(R.id.student_list);
        // "anita" matches exactly one staff member.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        list.getWrappedList().performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaffProfileActivity.class.getName(), next.getComponent().getClassName());
        // The match opens staff pk 1.
        assertEquals(1L, next.getLongExtra("staff_pk", 0));
    }

    @Test
    public void showsAnotherStaffProfileAndCalls() throws Exception {
        // "show_credential" makes the screen show the login details, and "show_contact" enables
        // the call button checked below.
        StaffProfileActivity activity = Robolectric.buildActivity(StaffProfileActivity.class, new Intent()
                .putExtra("staff_pk", 1L).putExtra("editable", true).putExtra("show_contact", true)
                .putExtra("show_credential", true).putExtra("show_leave_history", false)).setup().get();
        TextView name = activity.findViewById(R.id.staff_name);
        assertTrue(StandInServer.await(() -> "Anita Sharma".contentEquals(name.getText())));
        // User name and password are joined on two lines with a newline.
        assertEquals("User name: principal\nPassword: principal123", ((TextView) activity.findViewById(R.id.credentials)).getText().toString());

        activity.findViewById(R.id.call_button).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a "tel:" URI opens the dialler with the number filled in, rather than
        // placing the call.
        assertEquals("tel:9876500001", dial.getDataString());
    }

    @Test
    public void editsAnotherStaffMembersRecordAndTheProfileShowsIt() throws Exception {
        StaffProfileActivity profile = Robolectric.buildActivity(StaffProfileActivity.class, new Intent()
                .putExtra("staff_pk", 1L).putExtra("editable", true)).setup().get();
        // The profile's text is searched for the current mobile number, which shows the record has
        // loaded before editing starts.
        assertTrue(StandInServer.await(() -> ScreenText.of(profile).contains("9876500001")));
        profile.findViewById(R.id.edit_button).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditStaffActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is built from the very intent the edit button started, so it carries the same
        // staff pk.
        EditStaffActivity activity = Robolectric.buildActivity(EditStaffActivity.class, edit).setup().get();
        TextView mobile = activity.findViewById(R.id.phone_no);
        assertTrue(StandInServer.await(() -> "9876500001".equals(String.valueOf(mobile.getText()))));

        // Five digits, "98765", is refused as a mobile number.
        mobile.setText("98765");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apply));
        assertEquals("Not a Valid Mobile Number", String.valueOf(mobile.getError()));
        // A refused value keeps the editor open, so nothing is sent.
        assertTrue(!activity.isFinishing());

        mobile.setText("9876511111");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apply));
        // The editor closes only after the server accepts the ten-digit number.
        assertTrue(StandInServer.await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Record index 0 is staff pk 1, the member edited here.
        JsonObject principal = server.records("staff").get(0);
        assertEquals("9876511111", principal.get("mobile").getAsString());
        // Record index 2 keeps its own number, showing only the edited record changed.
        assertEquals("9876500002", server.records("staff").get(2).get("mobile").getAsString());

        // Passing the editor's result back to the profile is what makes it reload the saved
        // record.
        shadowOf(profile).receiveResult(edit, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertTrue(StandInServer.await(() -> ScreenText.of(profile).contains("9876511111")));
        TabLayout tabs = profile.findViewById(R.id.profile_tabs);
        tabs.getTabAt(0).view.performClick();
        assertEquals("Personal Detail", String.valueOf(tabs.getTabAt(tabs.getSelectedTabPosition()).getText()));
        // After moving to the first tab, the old number appears nowhere on screen, so no stale
        // copy remains.
        assertFalse(ScreenText.of(profile).contains("9876500001"));
    }
}
