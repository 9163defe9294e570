/*
 * Shows online tests in three swipeable tabs (Active, Upcoming, Past). Each tab is an
 * OnlineTestListFragment given its tab flag and the test pk taken from the launching intent. Tab
 * labels come from the tabs array through TabLayoutMediator. A notification type passed in the
 * intent can choose which tab opens first.
 */
package com.renrira.ssms.onlinetest;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.onlinetest.fragments.OnlineTestListFragment;

public class OnlineTestDashboardActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    /**
     * The order fixes the page positions used by createFragment and getTabPosition, and the array
     * length is the page count.
     */
    private final String[] tabs = {"Active", "Upcoming", "Past"};

    private ViewPager2 viewPager2;

    /**
     * Stays 0 when the "test_pk" extra is missing or not a number, because the parse failure is
     * swallowed.
     */
    private long testPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test_dashboard);
        setupToolbar("Online Test", null, true);

        String pk = getIntent().getStringExtra("test_pk");
        String type = getIntent().getStringExtra("notification_type");
        try {
            testPk = Long.parseLong(pk);
        } catch (Exception ex) {

        }

        viewPager2 = findViewById(R.id.view_pager);
        final MyPagerAdapter adapter = new MyPagerAdapter(this);
        viewPager2.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabLayout, viewPager2,
                (tab, position) -> tab.setText(tabs[position])).attach();
        tabLayout.addOnTabSelectedListener(this);

        // Without a notification type, the pager stays on its default first page.
        if(!TextUtils.isEmpty(type)) {
            int position = getTabPosition(type);
            if(position != -1) {
                viewPager2.setCurrentItem(position);
            }
        }
    }

    /**
     * "NewTestUploaded" opens Active (0) and "TestResultPublished" opens Past (2); any other type
     * returns -1, and no tab is changed.
     */
    private int getTabPosition(String type) {
        if(type.equals("NewTestUploaded")) {
            return 0;
        } else if(type.equals("TestResultPublished")) {
            return 2;
        }
        return -1;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab's position; the mediator attached above links the two
        // as well.
        viewPager2.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    private class MyPagerAdapter extends FragmentStateAdapter {

        public MyPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return OnlineTestListFragment.newInstance(OnlineTestListFragment.FLAG_ACTIVE_TAB, testPk);
            } else if (position == 1) {
                return OnlineTestListFragment.newInstance(OnlineTestListFragment.FLAG_UPCOMING_TAB, testPk);
            } else if (position == 2) {
                return OnlineTestListFragment.newInstance(OnlineTestListFragment.FLAG_PAST_TAB, testPk);
            }
            // Fallback for a position outside the three tabs; getItemCount returns 3, so only
            // positions 0 to 2 are requested.
            return OnlineTestListFragment.newInstance();
        }

        @Override
        public int getItemCount() {
            return tabs.length;
        }
    }


}
