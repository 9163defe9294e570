/*
 * Covers students as seen by the signed-in teacher. The tests cover the class list with its
 * new-admission marker, a search by name, a profile with its tabs and login details, a photo
 * upload, and the profile editor's validation and save. Each screen is built with the extras its
 * caller would send. Results are checked through started intents, result codes, and the server's
 * "students" records. The two students used are pk 1 (Aarav) and pk 2 (Diya).
 */
package com.renrira.ssms.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.ScreenText;
import com.renrira.ssms.SearchStudentActivity;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.resultIntent.EditStudentResultIntent;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.student.EditStudentProfileActivity;
import com.renrira.ssms.student.StudentListActivity;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(AppTestRunner.class)
public class StudentProfileActivityTest {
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
    public void listsTheClassAndOpensAStudentProfile() throws Exception {
        StudentListActivity activity = Robolectric.buildActivity(StudentListActivity.class).setup().get();
        StickyListHeadersListView list = activity.findViewById(R.id.student_list);
        // The class list holds two students once the answer arrives.
        assertTrue(StandInServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Admission numbers are shown in parentheses beside the names.
        assertTrue(ScreenText.of(activity).contains("(GV2021002)"));
        // Diya is a new admission, Aarav is not
        assertEquals(android.view.View.GONE, list.getAdapter().getView(0, null, list.getWrappedList()).findViewById(R.id.new_student).getVisibility());
        // getView with a null convertView builds a fresh row for each position, so the two rows'
        // markers are read independently.
        assertEquals(android.view.View.VISIBLE, list.getAdapter().getView(1, null, list.getWrappedList()).findViewById(R.id.new_student).getVisibility());
        // Position 1 is Diya, student pk 2.
        list.getWrappedList().performItemClick(null, 1, list.getAdapter().getItemId(1));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("student_pk", 0));
        // Opening from this list turns on the credential view on the profile.
        assertTrue(next.getBooleanExtra("show_credential", false));
    }

    @Test
    public void searchFindsAStudentByName() throws Exception {
        // "student_list_for_profile" makes a picked result open a profile rather than return a
        // selection.
        SearchStudentActivity activity = Robolectric.buildActivity(SearchStudentActivity.class, new Intent()
                .putExtra("editable", true).putExtra("student_list_for_profile", true)).setup().get();
        ((EditText) activity.findViewById(R.id.search_field)).setText("diya");
        StickyListHeadersListView list = activity.findViewById(R.id.student_list);
        // "diya" matches one student.
        assertTrue(StandInServer.await(() -> list.getAdapter().getCount() == 1));
        list.getWrappedList().performItemClick(null, 0, list.getAdapter().getItemId(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("student_pk", 0));
    }

    @Test
    public void showsTheProfileWithItsTabsAndOpensTheEditor() throws Exception {
        StudentProfileActivity activity = Robolectric.buildActivity(StudentProfileActivity.class, new Intent()
                .putExtra("student_pk", 1L).putExtra("editable", true).putExtra("show_contact", true)
                .putExtra("show_credential", true)).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertTrue(StandInServer.await(() -> pager.getAdapter() != null));
        assertEquals("Aarav Gupta", ((TextView) activity.findViewById(R.id.student_name)).getText().toString());
        // Index 3 is the fourth tab.
        assertEquals("Subjects", pager.getAdapter().getPageTitle(3));
        TextView user = activity.findViewById(R.id.user);
        // The user name is awaited on its own even after the pager is ready, because it can fill
        // in later than the rest of the profile.
        assertTrue(StandInServer.await(() -> "aarav".contentEquals(user.getText())));
        assertEquals("student123", ((TextView) activity.findViewById(R.id.password)).getText().toString());

        activity.findViewById(R.id.edit_button).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditStudentProfileActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the student pk under the "SID" key.
        assertEquals(1L, edit.getLongExtra("SID", 0));
    }

    @Test
    public void uploadsTheStudentsPhoto() throws Exception {
        // Student pk, profile pk and user pk are all supplied for Diya (2, 2 and 4) so the upload
        // can address her record.
        UpdateStudentImageActivity activity = Robolectric.buildActivity(UpdateStudentImageActivity.class, new Intent()
                .putExtra("student_pk", 2L).putExtra("student_profile_pk", 2L).putExtra("student_user_pk", 4L)
                .putExtra("editable", true)).setup().get();
        File cropped = new File(activity.getCacheDir(), "diya.jpg");
        // Three bytes suffice; only the file's presence and upload matter.
        Files.write(cropped.toPath(), new byte[]{1, 2, 3});
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        // The screen finishes once the upload completes.
        assertTrue(StandInServer.await(activity::isFinishing));
        // Result code 207 is what this screen returns after a successful upload.
        assertEquals(207, shadowOf(activity).getResultCode());
        // Record index 1 is Diya, whose image now points under "files/".
        assertTrue(server.records("students").get(1).get("image").getAsString().startsWith("files/"));
    }

    @Test
    public void editorSavesTheStudentAndAnswers203() throws Exception {
        EditStudentProfileActivity activity = Robolectric.buildActivity(EditStudentProfileActivity.class,
                new Intent().putExtra("SID", 2L)).setup().get();
        TextView motherName = activity.findViewById(R.id.mother_name);
        // The mother's name arrives with the record, so the form is checked only after it has
        // loaded.
        assertTrue(StandInServer.await(() -> "Pooja Singh".contentEquals(motherName.getText())));

        motherName.setText("");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apply));
        // Unlike the staff editor, this one sets the required-field error on the field itself.
        assertEquals(activity.getString(R.string.error_field_required), String.valueOf(motherName.getError()));

        motherName.setText("Pooja K Singh");
        ((TextView) activity.findViewById(R.id.first_name)).setText("Diya K");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apply));
        assertTrue(StandInServer.await(activity::isFinishing));
        // A successful save returns result code 203 rather than RESULT_OK.
        assertEquals(203, shadowOf(activity).getResultCode());
        // The result intent is an EditStudentResultIntent carrying the saved student's pk.
        assertEquals(2L, ((EditStudentResultIntent) shadowOf(activity).getResultIntent()).getPk());
        assertEquals("Pooja K Singh", server.records("students").get(1).get("mother_name").getAsString());
        StudentProfileActivity profile = Robolectric.buildActivity(StudentProfileActivity.class, new Intent().putExtra("student_pk", 2L)).setup().get();
        TextView name = profile.findViewById(R.id.student_name);
        // A fresh profile refetches the record, so the first name "Diya K" plus "Singh" shows as
        // "Diya K Singh".
        assertTrue(StandInServer.await(() -> "Diya K Singh".contentEquals(name.getText())));
    }
}
