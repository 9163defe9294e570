/*
 * Shows the signed-in staff member's own profile. onCreate reads the my-profile edit permission,
 * then fetchProfile requests the Staff record, and updateView fills the collapsing header, the
 * toolbar and a tabbed pager from it. The editable flag is set synchronously before the fetch
 * starts, because updateView reads it to hide the edit controls and passes it on to the photo
 * screen. Returning from the edit screen with RESULT_OK, or from the photo screen with any result,
 * fetches the profile again and rebuilds the views.
 */
package com.renrira.ssms.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.staff.fragments.ProfileDetailTabFragment;
import com.renrira.ssms.staff.fragments.ProfileOfficeDetailTabFragment;
import com.renrira.ssms.staff.fragments.ProfileSubjectTabFragment;
import com.renrira.ssms.staff.fragments.StaffLeaveBalTabFragment;
import com.renrira.ssms.staff.model.Staff;
import com.renrira.ssms.ucrop.UpdateStaffImageActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.util.AppBarStateChangeListener;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyProfileActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Defaults to false, so the edit container stays hidden when no permissions are available or
     * they carry no my-profile entry.
     */
    private boolean editable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        User user = Util.getUser(this);
        // ifPresent skips the block when no permissions are found; the cast assumes they are staff
        // permissions and throws ClassCastException otherwise.
        AppContextHelper.getUserPermissions(this, user).ifPresent(userPermissions -> {
            StaffUserPermissions staffUserPermissions = (StaffUserPermissions) userPermissions;
            if (staffUserPermissions.getMyProfile() != null) {
                editable = staffUserPermissions.getMyProfile().isEditable();
            }
        });
        fetchProfile(user);
    }

    /**
     * Shows a progress indicator for the whole asynchronous request, and both the success and
     * failure callbacks hide it.
     */
    private void fetchProfile(User user) {
        showProgress("Loading..");
        Staff.myProfile(this, user.getToken(), new Callback<Staff>() {
            @Override
            public void onSuccess(final Staff staff) {
                // The finally block hides the progress indicator even if building the views
                // throws.
                try {
                    updateView(staff);
                } finally {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(final Throwable e) {
                hideProgress();
            }
        });
    }

    /**
     * Runs after each successful fetch, so every refetch replaces the pager adapter, rebinds the
     * header texts and image, and reassigns the click listeners so they capture the new Staff.
     */
    private void updateView(final Staff staff) {
        setupInternalToolbar(staff);
        setupViewPager(staff);
        setupCollapsingToolbar();
        TextView txtTitle = (TextView) findViewById(R.id.staff_name);
        TextView txtSubTitle = (TextView) findViewById(R.id.staff_code);
        ImageView profileImage = (ImageView) findViewById(R.id.imageView);
        View editProfileContainer = findViewById(R.id.edit_profile_container);
        View editButton = findViewById(R.id.edit_button);
        // When editing is not allowed, the whole edit container is removed from the layout rather
        // than disabled.
        if (!editable) {
            editProfileContainer.setVisibility(View.GONE);
        }
        // Request code 3 is matched in onActivityResult, where only a RESULT_OK result triggers a
        // reload.
        editButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, EditMyProfileActivity.class);
            intent.putExtra("SID", staff.getPk());
            startActivityForResult(intent, 3);
        });
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        final View headerLayout = findViewById(R.id.header_layout);
        // The compact header is visible only in the fully collapsed state; the expanded and
        // intermediate states both hide it.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                if (state == State.COLLAPSED) {
                    headerLayout.setVisibility(View.VISIBLE);
                } else {
                    headerLayout.setVisibility(View.GONE);
                }
            }
        });
        txtTitle.setText(staff.getName());
        // String.valueOf lets a code value that is not a string be shown as text.
        txtSubTitle.setText(String.valueOf(staff.getCode()));
        Glide.with(getApplicationContext())
                .load(staff.getPhoto()).placeholder(R.drawable.default_staff)
                .into(profileImage);
        // Request code 4 reloads the profile whatever result comes back, and the editable flag is
        // forwarded as an extra alongside the photo, user pk and name.
        profileImage.setOnClickListener(view -> {
            Intent intent = new Intent(this, UpdateStaffImageActivity.class);
            intent.putExtra("staff_image", staff.getPhoto());
            intent.putExtra("staff_user_pk", staff.getUser_pk());
            intent.putExtra("staff_name", staff.getName());
            intent.putExtra("editable", editable);
            intent.putExtra("update_for_current_staff", true);
            startActivityForResult(intent, 4);
        });
    }

    /**
     * Fills the custom title views and the toolbar image from the Staff, then blanks the standard
     * title and subtitle so only those custom views show the staff details.
     */
    private void setupInternalToolbar(Staff staff) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            TextView txtTitle = getTitleView();
            TextView txtSubTitle = getSubtitleView();

            if (txtTitle != null) {
                txtTitle.setText(staff.getName());
            }

            if (txtSubTitle != null) {
                txtSubTitle.setText(String.valueOf(staff.getCode()));
            }
            ImageView toolbarImage = toolbar.findViewById(R.id.staff_image);
            Glide.with(getApplicationContext())
                    .load(staff.getPhoto()).placeholder(R.drawable.default_staff)
                    .into(toolbarImage);
            toolbar.setTitle("");
            getSupportActionBar().setTitle("");
            getSupportActionBar().setSubtitle("");
            toolbar.setSubtitle("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit results refresh only on RESULT_OK, photo results always refresh, and any other
        // request code is ignored.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            fetchProfile(Util.getUser(this));
        } else if (requestCode == 4) {
            fetchProfile(Util.getUser(this));
        }
    }

    private void setupCollapsingToolbar() {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        // With the collapsing title disabled, the header texts and the toolbar views are the only
        // places the name appears.
        collapsingToolbarLayout.setTitleEnabled(false);
    }

    private void setupViewPager(Staff staff) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager, staff);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.profile_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * A tab is added only when its data is present, so there are between zero and four tabs and
     * positions shift with what is missing; for example, with no subjects, Leave Balance sits at
     * index 2 instead of 3. All fragments receive the same Bundle holding the Staff parcel.
     */
    private void setupViewPager(ViewPager viewPager, Staff staff) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putParcelable("staff", staff);

        if (!staff.isPersonalDetailEmpty()) {
            ProfileDetailTabFragment profileDetailTabFragment = new ProfileDetailTabFragment();
            profileDetailTabFragment.setArguments(bundle);
            adapter.addFrag(profileDetailTabFragment, "Personal Detail");
        }

        if (!staff.isOfficialDetailEmpty()) {
            ProfileOfficeDetailTabFragment profileOfficeDetailTabFragment = new ProfileOfficeDetailTabFragment();
            profileOfficeDetailTabFragment.setArguments(bundle);
            adapter.addFrag(profileOfficeDetailTabFragment, "Official Detail");
        }

        Staff.Subject[] subjects = staff.getSubjects();
        if (subjects != null && subjects.length > 0) {
            ProfileSubjectTabFragment profileFragment = new ProfileSubjectTabFragment();
            profileFragment.setArguments(bundle);
            adapter.addFrag(profileFragment, "Subjects");
        }
        if (staff.getLeave_bal() != null && staff.getLeave_bal().length > 0) {
            StaffLeaveBalTabFragment staffLeaveBalTabFragment = new StaffLeaveBalTabFragment();
            staffLeaveBalTabFragment.setArguments(bundle);
            adapter.addFrag(staffLeaveBalTabFragment, "Leave Balance");
        }
        viewPager.setAdapter(adapter);
        // At most four tabs exist, so a limit of 4 keeps every page's fragment alive once it has
        // been created.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with tab taps by looking the pager up again instead of holding a
        // reference to it.
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Holds fragments and titles in two parallel lists that addFrag keeps the same length, so
     * getItem and getPageTitle index them with the same position.
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return this.mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        public void clear() {
            this.mFragmentList.clear();
            this.mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
