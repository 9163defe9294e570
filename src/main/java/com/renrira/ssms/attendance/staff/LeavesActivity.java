/*
 * Shows staff leaves in a two-tab pager, Leaves and History, with each page a LeavesFragment
 * created with its tab flag. On creation it reads the user's staff leave-request permission into
 * editable, which leavesDetail forwards to the detail screen. When the activity is restarted, for
 * example after returning from a detail screen, the selected tab's fragment is reset and reloaded.
 * Tab changes and reloads may show that fragment's message in a toast, which is cancelled on
 * pause.
 */
package com.renrira.ssms.attendance.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.attendance.student.fragments.LeavesFragment;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.StaffLeaveRequestPermission;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LeavesActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayout;
    private MyPagerAdapter mAdapter;
    private ViewPager viewpager;
    private final boolean showLeaves = true;
    private final boolean showHistory = true;

    /**
     * Stays false unless the permissions are present and include a staff leave-request entry; the
     * lookup result is cast to StaffUserPermissions.
     */
    private boolean editable = false;

    /**
     * The last message toast, kept so onPause can cancel it before the screen leaves.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
        setupToolbar("Staff Leaves", null, true);

        AppContextHelper.getUserPermissions(LeavesActivity.this, Util.getUser(LeavesActivity.this)).ifPresent(p->{
            StaffUserPermissions permissions = (StaffUserPermissions)p;
            StaffLeaveRequestPermission staffLeaveRequestPermission = permissions.getStaffLeaveRequest();
            if(staffLeaveRequestPermission!=null) {
                editable = staffLeaveRequestPermission.isEditAllowed();
            }
        });

        viewpager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        mTabLayout.setupWithViewPager(viewpager);
        // FLAG_LEAVES_HISTORY_TAB selects the two-page layout with titles; the other flags build
        // one page and add no titles.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), Constants.FLAG_LEAVES_HISTORY_TAB);

        mTabLayout.addOnTabSelectedListener(this);
        viewpager.setAdapter(mAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshFragment();
    }

    @Override
    protected void onPause() {
        if (mToast != null) {
            mToast.cancel();
        }
        super.onPause();
    }

    /**
     * Opens the detail screen for one leave, passing the leave, the edit permission and the tab
     * flag; for flag 0 it also sets hide_cancel to true.
     */
    public void leavesDetail(Leaves leaves, int flag) {
        Intent intent = new Intent(this, LeavesDetailActivity.class);
        intent.putExtra("LeaveData", leaves);
        intent.putExtra("editable", editable);
        intent.putExtra("flag", flag);

        if(flag == 0){
            intent.putExtra("hide_cancel",true);
        }

        // flag 0-> upcoming Leave 1-> Leave History
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshFragment() {
        if (mAdapter != null) {
            // Reloads only the page behind the selected tab; the other page keeps its current
            // contents.
            mAdapter.refresh(mTabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Besides moving the pager, shows the newly selected fragment's message if it has one.
        viewpager.setCurrentItem(tab.getPosition());
        mAdapter.checkMessage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled in the constructor; instantiateItem may replace entries so they point at the
         * fragments the fragment manager actually shows.
         */
        private final List<LeavesFragment> mFragmentList = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        // tabs: 2 -> leaves and history, 0 -> leaves only, 1 -> history only
        MyPagerAdapter(FragmentManager manager, int tabs) {
            super(manager);
            if (tabs == Constants.FLAG_LEAVES_HISTORY_TAB) {
                titles.add(0, "Leaves");
                titles.add(1, "History");
                mFragmentList.add(0, LeavesFragment.newInstance(Constants.FLAG_LEAVES_TAB));
                mFragmentList.add(1, LeavesFragment.newInstance(Constants.FLAG_HISTORY_TAB));
            } else if (tabs == Constants.FLAG_LEAVES_TAB) {
                mFragmentList.add(LeavesFragment.newInstance(Constants.FLAG_LEAVES_TAB));
            } else if (tabs == Constants.FLAG_HISTORY_TAB) {
                mFragmentList.add(LeavesFragment.newInstance(Constants.FLAG_HISTORY_TAB));
            }
        }

        /**
         * Calls resetParameters, clearAdapter and getLeaves(true) in a chain on the fragment, so
         * each of the first two must return that fragment; any message is shown afterwards.
         */
        private void refresh(int position) {
            mFragmentList.get(position).resetParameters().clearAdapter().getLeaves(true);
            checkMessage(position);
        }

        private void checkMessage(int position) {
            if (!mFragmentList.get(position).getMesssage().isEmpty()) {
                mToast = Toast.makeText(getApplicationContext(), mFragmentList.get(position).getMesssage(), Toast.LENGTH_SHORT);
                mToast.show();
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LeavesFragment fragment = (LeavesFragment) super.instantiateItem(container, position);
            // After recreation the fragment manager returns its existing fragment instead of the
            // one built in the constructor; storing it here makes refresh and checkMessage act on
            // the visible page.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        public void clear() {
            mFragmentList.clear();
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
