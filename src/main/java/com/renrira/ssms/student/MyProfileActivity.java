/*
 * Shows the signed-in student's own profile. onCreate reads the my-profile permissions and then
 * fetches the Student; updateView fills the header, the photo tap behaviour, the edit button and a
 * tab pager. The permission flags must be set before updateView runs, which holds because they are
 * read synchronously before the fetch starts. A new photo from the image contract recreates the
 * activity, so the whole load runs again. ViewPagerAdapter keeps fragments and titles in parallel
 * lists indexed by position.
 */
package com.renrira.ssms.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.student.GeneralSetting;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.student.activityResultContracts.UpdateStudentImageContract;
import com.renrira.ssms.student.edit.EditableStudentProfileActivity;
import com.renrira.ssms.student.fragments.SAdditionalDetailTabFragment;
import com.renrira.ssms.student.fragments.SBankDetailTabFragment;
import com.renrira.ssms.student.fragments.SProfileDetailTabFragment;
import com.renrira.ssms.student.fragments.SProfileSubjectTabFragment;
import com.renrira.ssms.student.fragments.SProfileTransportTabFragment;
import com.renrira.ssms.student.fragments.SQualificationTabFragment;
import com.renrira.ssms.student.fragments.StudentDocumentsTabFragment;
import com.renrira.ssms.student.fragments.StudentSiblingsTabFragment;
import com.renrira.ssms.student.model.Student;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.student.MyProfilePermission;
import com.renrira.ssms.user.student.StudentUserPermissions;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in student's own profile (menu "Profile", the account sheet and Settings).
 */
public class MyProfileActivity extends BaseActivity {

    private boolean editable;
    private boolean photoChangeEnabled;
    private boolean guardianPhotoChangeEnabled;
    private Student student;

    /**
     * Recreates only on a non-empty result; a null or empty result leaves the screen as it is.
     */
    private final ActivityResultLauncher<Student> updateImageLauncher =
            registerForActivityResult(new UpdateStudentImageContract(), file -> {
                if (file != null && !file.isEmpty()) {
                    recreate();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_my_profile);
        setupToolbar("My Profile", null, false);
        User user = Util.getUser(this);
        // With no permissions, or no my-profile entry, all three flags stay false, so editing and
        // photo changes stay off. The cast assumes the permissions belong to a student user.
        AppContextHelper.getUserPermissions(this, user).ifPresent(userPermissions -> {
            MyProfilePermission permission = ((StudentUserPermissions) userPermissions).getMyProfile();
            if (permission != null) {
                editable = permission.isMyProfileEditEnabled();
                photoChangeEnabled = permission.isMyPhotoChangeEnable();
                guardianPhotoChangeEnabled = permission.isGuardianPhotoChangeEnable();
            }
        });
        // Progress is hidden on both outcomes; onSuccess uses finally, so an exception in
        // updateView still hides it.
        showProgress("Loading..");
        Student.myProfile(this, user.getToken(), new Callback<Student>() {
            @Override
            public void onSuccess(Student result) {
                try {
                    updateView(result);
                } finally {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        });
    }

    private void updateView(Student student) {
        this.student = student;
        ((TextView) findViewById(R.id.student_name)).setText(student.getName());
        ((TextView) findViewById(R.id.student_class)).setText(student.getClass_name());

        ImageView imageView = findViewById(R.id.imageView);
        Glide.with(getApplicationContext())
                .load(Util.getUrlFromBucket(student.getImage())).placeholder(R.drawable.ic_user)
                .into(imageView);
        imageView.setOnClickListener(v -> {
            // With photo change on, a tap always opens the image contract. Otherwise a tap opens
            // the full-size viewer only when an image exists, and does nothing when the image is
            // null or empty.
            if (photoChangeEnabled) {
                updateImageLauncher.launch(student);
            } else if (student.getImage() != null && !student.getImage().isEmpty()) {
                Intent intent = new Intent(this, ProfilePictureActivity.class);
                intent.putExtra("image", Util.getUrlFromBucket(student.getImage()));
                intent.putExtra("imageInfo", student.getName());
                startActivity(intent);
            }
        });

        View editButton = findViewById(R.id.edit_button);
        // Shown only when my-profile editing is enabled.
        editButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(v -> startActivity(new Intent(this, EditableStudentProfileActivity.class)));

        setupViewPager(student);
    }

    private void setupViewPager(Student student) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putParcelable("student", student);
        // Every tab receives this one Bundle, so the guardian-photo and hide-teacher flags reach
        // each of them.
        bundle.putBoolean("updateGuardianImage", guardianPhotoChangeEnabled);
        StudentAppSetting setting = (StudentAppSetting) AppContextHelper.getModuleSettings(this, Util.getUser(this).getRole());
        GeneralSetting generalSetting = setting != null ? setting.getGeneralSetting() : null;
        // False when the module settings or their general setting are missing.
        bundle.putBoolean("hideTeacherInSubjects", generalSetting != null && generalSetting.isHide_teacher_in_subjects());

        adapter.addFrag(withArguments(new SProfileDetailTabFragment(), bundle), "Personal Detail");
        adapter.addFrag(withArguments(new SAdditionalDetailTabFragment(), bundle), "Additional Detail");
        // The bank tab appears if either field has non-blank text; a blank bank name with account
        // "123" still shows it.
        if (notEmpty(student.getBank_name()) || notEmpty(student.getBank_account_no())) {
            adapter.addFrag(withArguments(new SBankDetailTabFragment(), bundle), "Bank Detail");
        }
        if (student.getSubjects() != null && student.getSubjects().length > 0) {
            adapter.addFrag(withArguments(new SProfileSubjectTabFragment(), bundle), "Subjects");
        }
        if (student.getTransport() != null) {
            adapter.addFrag(withArguments(new SProfileTransportTabFragment(), bundle), "Transport");
        }
        if (student.getQualifications() != null && student.getQualifications().length > 0) {
            adapter.addFrag(withArguments(new SQualificationTabFragment(), bundle), "Qualification");
        }
        if (student.getDocuments() != null && student.getDocuments().length > 0) {
            adapter.addFrag(withArguments(new StudentDocumentsTabFragment(), bundle), "Documents");
        }
        // Siblings is a List rather than an array, and its fragment is built from that list
        // instead of the shared bundle.
        if (student.getSiblings() != null && !student.getSiblings().isEmpty()) {
            adapter.addFrag(StudentSiblingsTabFragment.newInstance(student.getSiblings()), "Siblings");
        }
        viewPager.setAdapter(adapter);
        // Keeps every tab alive, since the limit equals the number of tabs added above.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        ((TabLayout) findViewById(R.id.profile_tabs)).setupWithViewPager(viewPager);
    }

    private static Fragment withArguments(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Whitespace-only text counts as empty, so "  " returns false.
     */
    private static boolean notEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragments and titles sit in two lists that addFrag keeps the same length, so one position
     * indexes both. addFrag does not notify the adapter, so every tab is added before setAdapter.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter calls this only for positions
            // whose fragment is not already in the manager.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
