/*
 * Shows one assignment in a swipeable pager built from the extras it was started with: the
 * assignment key, whether editing is allowed and whether a submissions page is wanted. The nested
 * adapter always builds a details page and adds a submissions page only when that flag is set.
 * With a single page the tab strip is hidden; with two, tab selection moves the pager. Pressing
 * back always returns RESULT_OK to the caller.
 */
package com.renrira.ssms.assignments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.assignments.fragments.AssignmentDetailFragment;
import com.renrira.ssms.assignments.fragments.AssignmentSubmissionsFragment;
import com.renrira.ssms.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AssignmentDetailActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assignment_detail);

        setupToolbar();

        viewPager = findViewById(R.id.view_pager);
        Intent intent = getIntent();

        // Falls back to -1 when the extra is missing, and this value goes unchanged to both
        // fragments.
        long assignmentPK = intent.getLongExtra("assignment_pk", -1);
        boolean editAllowed = intent.getBooleanExtra("edit_allowed", false);
        boolean submission = intent.getBooleanExtra("submission", false);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), assignmentPK, submission, editAllowed);
        viewPager.setAdapter(myPagerAdapter);
        // The pager holds at most two pages, so a limit of 2 keeps both fragments alive and
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Without submissions the adapter has only the details page, so a tab strip would add
        // nothing.
        if (!submission) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(this);
        }

    }


    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setUpToolbarAsActionBar(toolbar, true);
        setToolbarTitle("Assignment Detail");
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned even when nothing was changed, so a caller that reloads on
        // RESULT_OK always reloads after this screen closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Fragments and titles are created once, in the constructor, and share indexes: 0 is details
     * and 1 is submissions when present. getCount comes from the fragment list, so both lists must
     * stay the same length.
     */
    private static class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        MyPagerAdapter(FragmentManager supportFragmentManager, long assignmentPK, boolean submissions, boolean editAllowed) {
            // Only the page on screen is resumed; pages kept offscreen stay at most STARTED.
            super(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            titles.add(0, "DETAILS");
            mFragmentList.add(0, AssignmentDetailFragment.newInstance(assignmentPK, editAllowed));

            if (submissions) {
                titles.add(1, "SUBMISSIONS");
                mFragmentList.add(1, AssignmentSubmissionsFragment.newInstance(assignmentPK));
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in the constructor instead of creating a new one, so each
            // page keeps the arguments it was given.
            return mFragmentList.get(position);
        }

        public void clear() {
            mFragmentList.clear();
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
