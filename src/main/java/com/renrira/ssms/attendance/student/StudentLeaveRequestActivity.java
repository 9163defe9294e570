/*
 * Hosts two leave tabs in a ViewPager, with "Apply Leave" first and "Requests" second. The apply
 * fragment is given the requests fragment instance before both are added to the adapter. The
 * TabLayout takes its tab labels from the adapter's page titles, and selecting a tab also moves
 * the pager to that position.
 */
package com.renrira.ssms.attendance.student;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.student.fragments.StudentLeaveApplyTabFragment;
import com.renrira.ssms.attendance.student.fragments.StudentLeaveRequestsTabFragment;
import com.renrira.ssms.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StudentLeaveRequestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_leave_request);
        setupToolbar("Leave Requests", null, true);

        setupViewPager();

    }

    private void setupViewPager(){
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        StudentLeaveRequestsTabFragment studentLeaveRequestsTabFragment = new StudentLeaveRequestsTabFragment();
        StudentLeaveApplyTabFragment applyTabFragment = new StudentLeaveApplyTabFragment();
        // Gives the apply fragment the same requests instance that is shown in the second tab.
        applyTabFragment.setLeaveRequestFragment(studentLeaveRequestsTabFragment);
        adapter.addFrag(applyTabFragment, "Apply Leave");
        adapter.addFrag(studentLeaveRequestsTabFragment, "Requests");
        viewPager.setAdapter(adapter);
    }

    /**
     * setupWithViewPager already links the tabs to the pager; this listener also sets the pager
     * position from the tab index.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((ViewPager) findViewById(R.id.viewpager)).setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Keeps fragments and titles in two parallel lists, so addFrag and clear always change both
     * lists to keep positions aligned. getItem and getPageTitle read the same index from each
     * list, so a position outside the list size throws from ArrayList.get.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void clear(){
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
