/*
 * Shows the user's leave requests in a ViewPager of LeaveRequestFragment pages, with one or two
 * pages chosen from the staff leave-request permissions read in onCreate. When both the leaves and
 * history permissions are on, a TabLayout with "Leaves" and "History" tabs drives the pager. When
 * only one is on, the tab strip is hidden and a single page is shown. When neither is on, only a
 * toast appears and the pager gets a null adapter. On restart, every page held by the adapter is
 * reset and reloaded, and leaveRequestDetail opens the detail screen with the sanction permission.
 */
package com.renrira.ssms.attendance.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.attendance.student.fragments.LeaveRequestFragment;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.LeaveRequest;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.StudentLeaveRequestPermission;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LeaveRequestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Values 0 and 1 are page kinds, passed to LeaveRequestFragment.newInstance and on to the
     * detail screen as its flag; value 2 is only an adapter mode meaning both pages.
     */
    public static final int FLAG_LEAVES_TAB = 0;
    public static final int FLAG_HISTORY_TAB = 1;
    public static final int FLAG_LEAVES_HISTORY_TAB = 2;
    private MyPagerAdapter mAdapter;
    private TabLayout mTabLayout;
    private ViewPager viewpager;
    /**
     * Whether the user may approve or reject leaves; it stays false unless a leave-request
     * permission sets it, and it is forwarded to the detail screen.
     */
    private boolean editable;
    /**
     * Both visibility flags start true, so a user with no permissions, or with no leave-request
     * entry, gets both tabs.
     */
    private boolean showHistory = true;
    private boolean showLeaves = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
        setupToolbar("Leaves", null, true);
        User user = Util.getUser(this);

        viewpager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The three fields are overwritten only when permissions exist and carry a leave-request
        // entry; the permissions object is cast to the staff type here.
        AppContextHelper.getUserPermissions(this, user)
                .ifPresent(userPermissions -> {
                    StudentLeaveRequestPermission studentLeaveRequest = ((StaffUserPermissions) userPermissions).getStudentLeaveRequest();
                    if (studentLeaveRequest != null) {
                        editable = studentLeaveRequest.isCanSanctionStudentLeave();
                        showHistory = studentLeaveRequest.isLeaveHistoryEnable();
                        showLeaves = studentLeaveRequest.isEnable();
                    }
                });

        // The permissions pick the adapter mode: both true gives two tabbed pages, and exactly one
        // true gives a single page with the tab strip gone.
        if (showHistory && showLeaves) {
            mTabLayout.setupWithViewPager(viewpager);
            mTabLayout.addOnTabSelectedListener(this);
            mAdapter = new MyPagerAdapter(getSupportFragmentManager(), FLAG_LEAVES_HISTORY_TAB);
        } else if(showHistory) {
            mTabLayout.setVisibility(View.GONE);
            mAdapter = new MyPagerAdapter(getSupportFragmentManager(), FLAG_HISTORY_TAB);
        } else if(showLeaves) {
            mTabLayout.setVisibility(View.GONE);
            mAdapter = new MyPagerAdapter(getSupportFragmentManager(),FLAG_LEAVES_TAB);
        } else {
            mTabLayout.setVisibility(View.GONE);
            Util.showToast(this, "You don't have permission to see leaves");
        }

        // This runs in every branch; in the no-permission branch mAdapter is still null, so the
        // pager stays empty.
        viewpager.setAdapter(mAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshFragment();
    }

    /**
     * The detail screen reads these same three extra keys and uses the flag to decide whether
     * approve and reject can appear.
     */
    public void leaveRequestDetail(LeaveRequest data, int flag) {
        Intent detailIntent = new Intent(this, LeaveRequestDetailActivity.class);
        detailIntent.putExtra("LeaveData", data);
        detailIntent.putExtra("editable", editable);
        detailIntent.putExtra("flag", flag);
        startActivity(detailIntent);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent intent) {
        super.onActivityResult(request, result, intent);
    }

    private void refreshFragment() {
        if (mAdapter != null) mAdapter.refresh();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Holds the fragments built for one mode, with titles at the same indices as the fragments;
     * titles exist only in the two-page mode, where the TabLayout asks for them.
     */
    private static class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<LeaveRequestFragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final int flag;

        MyPagerAdapter(FragmentManager manager, int flag) {
            super(manager);
            this.flag = flag;
            if (flag == FLAG_LEAVES_HISTORY_TAB) {
                mFragmentTitleList.add(0, "Leaves");
                mFragmentTitleList.add(1, "History");
                mFragmentList.add(0, LeaveRequestFragment.newInstance(FLAG_LEAVES_TAB));
                mFragmentList.add(1, LeaveRequestFragment.newInstance(FLAG_HISTORY_TAB));
            } else if(flag == FLAG_LEAVES_TAB) {
                mFragmentList.add(LeaveRequestFragment.newInstance(FLAG_LEAVES_TAB));
            } else if(flag == FLAG_HISTORY_TAB) {
                mFragmentList.add(LeaveRequestFragment.newInstance(FLAG_HISTORY_TAB));
            }
        }

        /**
         * Depends on the list built in the constructor: index 1 exists only in the two-page mode,
         * so the other modes touch index 0 alone. Each fragment is reset, emptied and asked to
         * load again.
         */
        private void refresh() {
            if (flag == FLAG_LEAVES_HISTORY_TAB) {
                mFragmentList.get(0).resetParameters().clearAdapter().getLeaves(true);
                mFragmentList.get(1).resetParameters().clearAdapter().getLeaves(true);
            } else {
                mFragmentList.get(0).resetParameters().clearAdapter().getLeaves(true);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Puts in the list the fragment the FragmentManager actually attached, which may be a
            // restored instance instead of the one built in the constructor, so refresh reaches
            // the live page.
            LeaveRequestFragment fragment = (LeaveRequestFragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }
        public void clear(){ mFragmentList.clear(); }

        @Override
        public int getCount() {
            // Two pages in the combined mode, one in either single mode, and zero only for a flag
            // outside the three constants.
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
