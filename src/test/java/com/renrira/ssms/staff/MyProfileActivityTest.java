/*
 * Covers the signed-in teacher's own profile. The profile screen shows the teacher's name and tab
 * titles, and its photo tap opens UpdateStaffImageActivity for staff user pk 2. The editor rejects
 * an empty first name and saves a changed one. A cropped image uploads, and its stored path comes
 * back to the user as a full URL. setUp signs in the teacher for each test, so every screen acts
 * for staff pk 2, and teacher() reads that record from the server to check what was saved.
 */
package com.renrira.ssms.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.ucrop.UpdateStaffImageActivity;
import com.renrira.ssms.util.Util;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class MyProfileActivityTest {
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

    /**
     * Scans the staff records for pk 2, the signed-in teacher. It returns null if none matches, so
     * callers that chain get() would then fail with a NullPointerException.
     */
    private JsonObject teacher() {
        for (JsonObject s : server.records("staff")) if (s.get("pk").getAsLong() == 2) return s;
        return null;
    }

    @Test
    public void showsMyProfileWithSubjectsAndLeaveBalance() throws Exception {
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager gets its adapter only after the profile answer arrives, so name and tab checks
        // wait for it.
        assertTrue(StandInServer.await(() -> pager.getAdapter() != null));
        assertEquals("Rahul Verma", ((TextView) activity.findViewById(R.id.staff_name)).getText().toString());
        StringBuilder titles = new StringBuilder();
        // Each page title is followed by ';', so the four tabs give one string ending in a
        // semicolon. Both the order and the count of pages are checked at once.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.append(pager.getAdapter().getPageTitle(i)).append(';');
        assertEquals("Personal Detail;Official Detail;Subjects;Leave Balance;", titles.toString());

        activity.findViewById(R.id.imageView).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateStaffImageActivity.class.getName(), photo.getComponent().getClassName());
        // The default of 0 makes a missing "staff_user_pk" extra fail the check instead of passing
        // silently.
        assertEquals(2L, photo.getLongExtra("staff_user_pk", 0));
    }

    @Test
    public void editsMyProfileAndRefusesAnEmptyFirstName() throws Exception {
        // "SID" of 2 makes the editor load the teacher's own record.
        EditMyProfileActivity activity = Robolectric.buildActivity(EditMyProfileActivity.class,
                new Intent().putExtra("SID", 2L)).setup().get();
        TextInputEditText firstName = activity.findViewById(R.id.first_name);
        // The form fills only when the record's answer arrives; an empty field before then would
        // make the validation step below meaningless.
        assertTrue(StandInServer.await(() -> "Rahul".equals(String.valueOf(firstName.getText()))));

        firstName.setText("");
        // Calling onOptionsItemSelected with a RoboMenuItem stands for tapping the apply action in
        // the toolbar.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apply));
        // The error is set on the surrounding TextInputLayout, not on the edit text, and the
        // screen stays open.
        assertEquals(activity.getString(R.string.error_field_required),
                ((TextInputLayout) activity.findViewById(R.id.first_name_layout)).getError());

        firstName.setText("Rahul K");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_apply));
        // The editor finishes only after the save succeeds, so waiting on isFinishing also waits
        // for the server write.
        assertTrue(StandInServer.await(activity::isFinishing));
        assertEquals("Rahul K", teacher().get("first_name").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A fresh profile screen refetches the record, so "Rahul K" plus the last name "Verma"
        // shows as "Rahul K Verma".
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView name = profile.findViewById(R.id.staff_name);
        assertTrue(StandInServer.await(() -> "Rahul K Verma".contentEquals(name.getText())));
    }

    @Test
    public void uploadsMyCroppedPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "update_for_current_staff" marks the upload as the signed-in user's own photo. The later
        // check that Util.getUser reports the new photo relies on this.
        UpdateStaffImageActivity activity = Robolectric.buildActivity(UpdateStaffImageActivity.class, new Intent()
                .putExtra("staff_user_pk", 2L).putExtra("editable", true).putExtra("update_for_current_staff", true))
                .setup().get();
        File cropped = new File(activity.getCacheDir(), "cropped.jpg");
        // Three bytes are enough: only the file's presence and upload matter, not its image
        // content.
        Files.write(cropped.toPath(), new byte[]{1, 2, 3});
        // Calling onActivityResult with UCrop.REQUEST_CROP and an output URI mimics the crop
        // screen returning its result.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        // Both the server record and the locally stored user must show the photo before the paths
        // are compared.
        assertTrue(StandInServer.await(() -> teacher().has("photo") && Util.getUser(activity).getPhoto() != null));
        // The server stores uploads under a relative "files/" path.
        assertTrue(teacher().get("photo").getAsString().startsWith("files/"));
        // the server answers its stored files by their full URL
        assertEquals(server.baseUrl() + teacher().get("photo").getAsString(), Util.getUser(activity).getPhoto());

        // the new photo then shows full size from the same screen
        UpdateStaffImageActivity viewer = Robolectric.buildActivity(UpdateStaffImageActivity.class, new Intent()
                .putExtra("staff_image", "files/1").putExtra("staff_name", "Rahul Verma")).setup().get();
        // Tapping the image opens the full-size viewer.
        viewer.findViewById(R.id.image).performClick();
        Intent full = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ProfilePictureActivity.class.getName(), full.getComponent().getClassName());
        // The stored relative path "files/1" is passed on unchanged as the "image" extra.
        assertEquals("files/1", full.getStringExtra("image"));
    }
}
