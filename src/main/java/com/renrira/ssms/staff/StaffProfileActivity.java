/*
 * Loads one staff member by staffPk from AppService and, when the response arrives, fills the
 * header, the toolbar and a tab pager from the returned Staff. The intent flags read in onCreate
 * gate the edit button, the credentials line, the call button and the leave-balance tab. The edit
 * screen and the photo screen are both started for a result. When either one reports a change,
 * onActivityResult sets this screen's own result to RESULT_OK and fetches again, which rebuilds
 * the whole view.
 */
package com.renrira.ssms.staff;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.fragments.ProfileDetailTabFragment;
import com.renrira.ssms.staff.fragments.ProfileOfficeDetailTabFragment;
import com.renrira.ssms.staff.fragments.ProfileSubjectTabFragment;
import com.renrira.ssms.staff.fragments.StaffLeaveBalTabFragment;
import com.renrira.ssms.staff.model.Staff;
import com.renrira.ssms.ucrop.UpdateStaffImageActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Another staff member's profile, opened from the staff list and the staff search with
 * "staff_pk" (long), "editable", "show_contact", "show_credential" and "show_leave_history".
 */
public class StaffProfileActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell the edit screen's result apart from the photo
     * screen's.
     */
    private static final int EDIT_STAFF = 3;
    private static final int UPDATE_IMAGE = 4;

    private long staffPk;
    private boolean editable;
    private boolean showContact;
    private boolean showCredential;
    private boolean showLeaveHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_profile);
        // A missing extra leaves staffPk at -1 and every flag false, so nothing optional is shown.
        staffPk = getIntent().getLongExtra("staff_pk", -1);
        editable = getIntent().getBooleanExtra("editable", false);
        showContact = getIntent().getBooleanExtra("show_contact", false);
        showCredential = getIntent().getBooleanExtra("show_credential", false);
        showLeaveHistory = getIntent().getBooleanExtra("show_leave_history", false);
        fetchStaff();
    }

    private void fetchStaff() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // Every callback path hides this progress again; success does it in finally, so the
        // progress is hidden even if updateView throws.
        showProgress("Loading..");
        appService.staffDetail("mobile", user.getToken(), staffPk).enqueue(new CallbackHandler<Staff>(this, true, Staff.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }

            @Override
            protected void success(Staff staff) {
                try {
                    updateView(staff);
                } finally {
                    hideProgress();
                }
            }
        });
    }

    /**
     * Runs after each successful fetch, refetches included. It resets every view and listener from
     * the given Staff, so it must not depend on state left by an earlier call.
     */
    private void updateView(final Staff staff) {
        setupInternalToolbar(staff);
        setupViewPager(staff);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapse_toolbar);
        // Turns off the collapsing layout's own title; the name is shown through the toolbar title
        // view and staff_name instead.
        collapsingToolbarLayout.setTitleEnabled(false);

        ((TextView) findViewById(R.id.staff_name)).setText(staff.getName());
        ((TextView) findViewById(R.id.staff_code)).setText(String.valueOf(staff.getCode()));

        // The edit listener below is attached even when editing is off, but then the button is
        // GONE and cannot be tapped.
        findViewById(R.id.edit_profile_container).setVisibility(editable ? View.VISIBLE : View.GONE);
        findViewById(R.id.edit_button).setVisibility(editable ? View.VISIBLE : View.GONE);
        findViewById(R.id.edit_button).setOnClickListener(v -> {
            Intent intent = new Intent(this, EditStaffActivity.class);
            intent.putExtra("SID", staff.getPk());
            startActivityForResult(intent, EDIT_STAFF);
        });

        TextView credentials = findViewById(R.id.credentials);
        // Shown only when the flag is set and there is a user name; a null password prints as
        // nothing after "Password: ".
        if (showCredential && staff.getUser_name() != null) {
            credentials.setText(String.format("User name: %s\nPassword: %s", staff.getUser_name(),
                    staff.getPassword() == null ? "" : staff.getPassword()));
            credentials.setVisibility(View.VISIBLE);
        } else {
            credentials.setVisibility(View.GONE);
        }

        View callButton = findViewById(R.id.call_button);
        String mobile = staff.getMobile();
        // A blank number such as "  " hides the button. ACTION_DIAL only opens the dialer with the
        // number filled in, so no call permission is needed.
        if (showContact && mobile != null && mobile.trim().length() > 0) {
            callButton.setVisibility(View.VISIBLE);
            callButton.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile))));
        } else {
            callButton.setVisibility(View.GONE);
        }

        ImageView imageView = findViewById(R.id.imageView);
        Glide.with(getApplicationContext())
                .load(staff.getPhoto()).placeholder(R.drawable.default_staff)
                .into(imageView);
        // The photo screen opens whether or not editing is allowed; the editable flag and
        // update_for_current_staff=false go with it for that screen to act on.
        imageView.setOnClickListener(view -> {
            Intent intent = new Intent(this, UpdateStaffImageActivity.class);
            intent.putExtra("staff_image", staff.getPhoto());
            intent.putExtra("staff_user_pk", staff.getUser_pk());
            intent.putExtra("staff_name", staff.getName());
            intent.putExtra("editable", editable);
            intent.putExtra("update_for_current_staff", false);
            startActivityForResult(intent, UPDATE_IMAGE);
        });
    }

    private void setupInternalToolbar(Staff staff) {
        // Assigns the toolbar field inherited from BaseActivity before setSupportActionBar, so
        // getSupportActionBar is non-null on the next lines.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty title hides the action bar's default text. The name and designation go into
        // BaseActivity's title views instead, which may be absent and are null-checked.
        getSupportActionBar().setTitle("");
        TextView txtTitle = getTitleView();
        TextView txtSubTitle = getSubtitleView();
        if (txtTitle != null) {
            txtTitle.setText(staff.getName());
        }
        if (txtSubTitle != null) {
            txtSubTitle.setText(staff.getDesignation());
        }
        ImageView toolbarImage = toolbar.findViewById(R.id.staff_image);
        Glide.with(getApplicationContext())
                .load(staff.getPhoto()).placeholder(R.drawable.default_staff)
                .into(toolbarImage);
    }

    private void setupViewPager(Staff staff) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        MyProfileActivity.ViewPagerAdapter adapter = new MyProfileActivity.ViewPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        // One Bundle instance serves as the arguments of every tab fragment.
        bundle.putParcelable("staff", staff);

        // Each tab is added only when it has data; if all four conditions are false, the pager has
        // no pages.
        if (!staff.isPersonalDetailEmpty()) {
            ProfileDetailTabFragment fragment = new ProfileDetailTabFragment();
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, "Personal Detail");
        }
        if (!staff.isOfficialDetailEmpty()) {
            ProfileOfficeDetailTabFragment fragment = new ProfileOfficeDetailTabFragment();
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, "Official Detail");
        }
        if (staff.getSubjects() != null && staff.getSubjects().length > 0) {
            ProfileSubjectTabFragment fragment = new ProfileSubjectTabFragment();
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, "Subjects");
        }
        if (showLeaveHistory && staff.getLeave_bal() != null && staff.getLeave_bal().length > 0) {
            StaffLeaveBalTabFragment fragment = new StaffLeaveBalTabFragment();
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, "Leave Balance");
        }
        viewPager.setAdapter(adapter);
        // A limit of 4 covers the most tabs this screen can add, so every tab stays created once
        // loaded.
        viewPager.setOffscreenPageLimit(4);
        ((TabLayout) findViewById(R.id.profile_tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1, so the photo screen's 1 (RESULT_FIRST_USER) is a separate code,
        // accepted only for UPDATE_IMAGE. Cancels and any other codes are ignored.
        if ((requestCode == EDIT_STAFF && resultCode == RESULT_OK) || (requestCode == UPDATE_IMAGE && resultCode == 1)) {
            // Tells the screen that opened this one that the staff record changed.
            setResult(RESULT_OK);
            fetchStaff();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupInternalToolbar acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
