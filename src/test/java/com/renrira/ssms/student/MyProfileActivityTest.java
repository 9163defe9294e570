/*
 * Covers the signed-in student's own profile. The profile screen shows the student's tab titles,
 * and its photo and edit buttons open their editors. The editable profile shows stored details and
 * opens the personal-info form with the saved gender preselected. The father's photo upload is
 * saved on the server and its full URL is returned to the caller. setUp signs in the student for
 * each test, so every screen acts for student profile pk 1.
 */
package com.renrira.ssms.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.AppTestRunner;
import com.renrira.ssms.R;
import com.renrira.ssms.StandInServer;
import com.renrira.ssms.server.SchoolServer;
import com.renrira.ssms.student.edit.EditPersonalInfoActivity;
import com.renrira.ssms.student.edit.EditableStudentProfileActivity;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class MyProfileActivityTest {
    /**
     * Server handle started, with the student signed in, before each test.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        StandInServer.signIn("aarav", "student123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsMyProfileTabsAndOpensThePhotoAndProfileEditors() throws Exception {
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager is set only after the profile answer arrives, so the name and tab checks wait
        // for it.
        assertTrue(StandInServer.await(() -> pager.getAdapter() != null));
        assertEquals("Aarav Gupta", ((TextView) activity.findViewById(R.id.student_name)).getText().toString());
        StringBuilder titles = new StringBuilder();
        // Titles are joined with ';', so the four tabs give one string ending in a semicolon. Both
        // their order and their count are checked.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.append(pager.getAdapter().getPageTitle(i)).append(';');
        assertEquals("Personal Detail;Additional Detail;Subjects;Siblings;", titles.toString());

        activity.findViewById(R.id.imageView).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateStudentImageActivity.class.getName(), photo.getComponent().getClassName());
        // The photo editor is addressed by the profile pk, 1 for this student.
        assertEquals(1L, photo.getLongExtra("student_profile_pk", 0));

        activity.findViewById(R.id.edit_button).performClick();
        // The edit button opens the editable profile screen, not the staff-side editor.
        assertEquals(EditableStudentProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editableProfileShowsMyDetailsAndOpensThePersonalInfoForm() throws Exception {
        EditableStudentProfileActivity activity = Robolectric.buildActivity(EditableStudentProfileActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.nameTextView);
        assertTrue(StandInServer.await(() -> "Aarav Gupta".contentEquals(name.getText())));
        // The left and right values are shown together on one line in this exact form.
        assertTrue(com.renrira.ssms.ScreenText.of(activity).contains("Left: 6/6, Right: 6/9"));

        activity.findViewById(R.id.editPersonalInfoButton).performClick();
        // The form is built from the intent the button started, so it carries the same profile
        // data.
        EditPersonalInfoActivity form = Robolectric.buildActivity(EditPersonalInfoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        AutoCompleteTextView gender = (AutoCompleteTextView) ((TextInputLayout) form.findViewById(R.id.genderTextInput)).getEditText();
        assertEquals("Male", gender.getText().toString());
        // The gender dropdown offers three choices, with the saved "Male" preselected.
        assertEquals(3, gender.getAdapter().getCount());
    }

    @Test
    public void uploadsTheFathersPhoto() throws Exception {
        // "isFatherImage" sends the upload to the father's photo instead of the student's own.
        UpdateStudentImageActivity activity = Robolectric.buildActivity(UpdateStudentImageActivity.class, new Intent()
                .putExtra("student_profile_pk", 1L).putExtra("parent_name", "Sanjay Gupta")
                .putExtra("isFatherImage", true).putExtra("editable", true)).setup().get();
        File cropped = new File(activity.getCacheDir(), "father.jpg");
        // Three bytes suffice; only the upload of the file matters.
        Files.write(cropped.toPath(), new byte[]{1, 2, 3});
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        // The screen finishes only after the upload completes.
        assertTrue(StandInServer.await(activity::isFinishing));
        // Record index 0 is Aarav, the signed-in student.
        JsonObject aarav = server.records("students").get(0);
        assertTrue(aarav.get("father_image").getAsString().startsWith("files/"));
        assertEquals(207, shadowOf(activity).getResultCode());
        // The "file" extra returns the full URL: the server's base URL followed by the stored
        // "files/" path.
        assertEquals(server.baseUrl() + aarav.get("father_image").getAsString(), shadowOf(activity).getResultIntent().getStringExtra("file"));
    }
}
