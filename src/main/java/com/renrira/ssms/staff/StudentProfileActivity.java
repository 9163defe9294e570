/*
 * Fetches a StudentProfile by studentPk and builds the header, the photo and a tab pager from it.
 * The photo screen and the edit screen both return through editLauncher. A result of 203 or 207 is
 * copied into this screen's own result and triggers a new fetch, which rebuilds the view. The
 * editable, show_contact and show_credential extras decide whether editing is offered, and all
 * three are forwarded to the personal-detail tab.
 */
package com.renrira.ssms.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.fragments.StudentAdditionalDetailTabFragment;
import com.renrira.ssms.staff.fragments.StudentProfileDetailTabFragment;
import com.renrira.ssms.staff.fragments.StudentProfileHealthTabFragment;
import com.renrira.ssms.staff.fragments.StudentProfileSubjectTabFragment;
import com.renrira.ssms.staff.fragments.StudentProfileTransportTabFragment;
import com.renrira.ssms.staff.fragments.StudentQualificationTabFragment;
import com.renrira.ssms.student.EditStudentProfileActivity;
import com.renrira.ssms.student.fragments.SStudentDocumentsTabFragment;
import com.renrira.ssms.ucrop.UpdateStudentImageActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * A student's profile as staff see it, opened from the student search with "student_pk" (long),
 * "editable", "show_contact", "show_credential" and "showBankDetails" (no tab shows bank details
 * here: SBankDetailTabFragment reads the student's own model). An edit (result 203) or a new
 * photo (result 207) is handed back to the caller.
 */
public class StudentProfileActivity extends BaseActivity {

    private long studentPk;
    private boolean editable;
    private boolean showContact;
    private boolean showCredential;

    /**
     * Registered in a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires; one launcher serves both the photo and edit screens.
     */
    private final ActivityResultLauncher<Intent> editLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == 203 || result.getResultCode() == 207) {
                    // Passes the child's code and data through unchanged, so the caller sees 203
                    // or 207 itself. Any other code, a cancel included, leaves both the result and
                    // the view alone.
                    setResult(result.getResultCode(), result.getData());
                    fetchProfile();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);
        setupToolbar("Student Profile", null, false);
        studentPk = getIntent().getLongExtra("student_pk", -1);
        editable = getIntent().getBooleanExtra("editable", false);
        // Unlike editable, contact and credential details default to shown when their extras are
        // missing; a missing student_pk leaves -1.
        showContact = getIntent().getBooleanExtra("show_contact", true);
        showCredential = getIntent().getBooleanExtra("show_credential", true);
        fetchProfile();
    }

    private void fetchProfile() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // Each callback path hides the progress; success uses finally, so an exception inside
        // updateView still hides it.
        showProgress("Loading..");
        appService.studentProfile("mobile", user.getToken(), studentPk).enqueue(new CallbackHandler<StudentProfile>(this, true, StudentProfile.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }

            @Override
            protected void success(StudentProfile profile) {
                try {
                    updateView(profile);
                } finally {
                    hideProgress();
                }
            }
        });
    }

    /**
     * Called after every successful fetch. The class line joins the section with " - ", so class
     * "10" with section "B" shows "10 - B", and a null section shows just "10".
     */
    private void updateView(StudentProfile profile) {
        ((TextView) findViewById(R.id.student_name)).setText(profile.getName());
        ((TextView) findViewById(R.id.student_class)).setText(profile.getClass_name()
                + (profile.getSection_name() != null ? " - " + profile.getSection_name() : ""));

        ImageView imageView = findViewById(R.id.imageView);
        // Glide loads the value returned by Util.getUrlFromBucket, while the photo screen below
        // receives the raw image value.
        Glide.with(getApplicationContext())
                .load(Util.getUrlFromBucket(profile.getImage())).placeholder(R.drawable.ic_user)
                .into(imageView);
        // The photo screen opens even when editing is off; the editable flag goes with it for that
        // screen to act on.
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(this, UpdateStudentImageActivity.class);
            intent.putExtra("image", profile.getImage());
            intent.putExtra("student_profile_pk", profile.getStudent_profile_pk());
            intent.putExtra("student_user_pk", profile.getUser_pk());
            intent.putExtra("student_pk", studentPk);
            intent.putExtra("student_name", profile.getName());
            intent.putExtra("title", "Update Image");
            intent.putExtra("editable", editable);
            editLauncher.launch(intent);
        });

        View editButton = findViewById(R.id.edit_button);
        // Hidden when editing is off, though the listener is attached either way.
        editButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, EditStudentProfileActivity.class);
            intent.putExtra("SID", studentPk);
            editLauncher.launch(intent);
        });

        setupViewPager(profile);
    }

    private void setupViewPager(StudentProfile profile) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        MyProfileActivity.ViewPagerAdapter adapter = new MyProfileActivity.ViewPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putParcelable("student", profile);

        // Personal Detail is built through its factory with the three flags; every other tab reads
        // only the shared bundle.
        adapter.addFrag(StudentProfileDetailTabFragment.newInstance(profile, showContact, showCredential, editable), "Personal Detail");
        adapter.addFrag(withArguments(new StudentAdditionalDetailTabFragment(), bundle), "Additional Detail");
        // The first three tabs always appear and the rest need data, so a profile with no
        // subjects, transport, qualifications or documents gets three tabs.
        adapter.addFrag(withArguments(new StudentProfileHealthTabFragment(), bundle), "Health");
        if (profile.getSubjects() != null && profile.getSubjects().length > 0) {
            adapter.addFrag(withArguments(new StudentProfileSubjectTabFragment(), bundle), "Subjects");
        }
        if (profile.getTransport() != null) {
            adapter.addFrag(withArguments(new StudentProfileTransportTabFragment(), bundle), "Transport");
        }
        if (profile.getQualifications() != null && profile.getQualifications().length > 0) {
            adapter.addFrag(withArguments(new StudentQualificationTabFragment(), bundle), "Qualification");
        }
        if (profile.getDocuments() != null && profile.getDocuments().length > 0) {
            adapter.addFrag(withArguments(new SStudentDocumentsTabFragment(), bundle), "Documents");
        }
        viewPager.setAdapter(adapter);
        // The limit equals the tab count, so no tab is destroyed when the user moves away; seven
        // tabs give a limit of 7.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        ((TabLayout) findViewById(R.id.profile_tabs)).setupWithViewPager(viewPager);
    }

    /**
     * Every caller passes the same Bundle, so all these fragments share one arguments instance.
     */
    private static Fragment withArguments(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
