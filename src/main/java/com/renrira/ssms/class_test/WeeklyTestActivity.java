/*
 * Shows one tab per subject, each holding a WeeklyTestSubjectTabFragment given that subject's pk
 * and name as arguments. onCreate starts an asynchronous subject fetch with the user's token; only
 * on success are the ViewPager and TabLayout built, and the progress dialog is hidden on either
 * result. Subjects whose is_activity flag is true get no tab. ViewPagerAdapter keeps fragments and
 * titles in two parallel lists that addFrag fills together, so one index picks a matching fragment
 * and title.
 */
package com.renrira.ssms.class_test;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.class_test.fragments.WeeklyTestSubjectTabFragment;
import com.renrira.ssms.student.model.Student;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class WeeklyTestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_test);
        setupViewPager();

        setupToolbar("Class Test", null, true);
    }

    private void setupViewPager() {
        User user = Util.getUser(getBaseContext());

        showProgress("Loading..");

        Student.fetchSubjects(this, user.getToken(), new Callback<Student.Subject[]>() {
            @Override
            public void onSuccess(Student.Subject[] subjects) {
                try {
                    // The finally block hides progress even if building the tabs throws.
                    updateView(subjects);
                } finally {
                    hideProgress();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // On failure no adapter is set, so the pager and tabs stay empty.
                hideProgress();
            }
        });
    }

    private void updateView(Student.Subject[] subjects) {
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager, subjects);

        TabLayout tabLayout = findViewById(R.id.weekly_test_tabs);
        // setupWithViewPager creates the tabs from the adapter's getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    private void setupViewPager(ViewPager viewPager, Student.Subject[] subjects) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (Student.Subject subject : subjects) {
            // Subjects flagged as activities are left out, so tab positions need not match
            // positions in the subjects array.
            if (subject.isIs_activity())
                continue;

            Bundle args = new Bundle();
            args.putInt("subject_pk", subject.getSubject_pk());
            args.putString("subject_name", subject.getSubject_name());
            WeeklyTestSubjectTabFragment fragment = new WeeklyTestSubjectTabFragment();
            fragment.setArguments(args);
            adapter.addFrag(fragment, subject.getSubject_name());
        }

        viewPager.setAdapter(adapter);
        // The limit is set to the full subject count so tab fragments are kept rather than
        // destroyed when swiped away.
        viewPager.setOffscreenPageLimit(subjects.length);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        ViewPager viewPager = findViewById(R.id.viewpager);

        // Moves the pager to the tab's index, which matches the adapter index because both come
        // from the same addFrag order.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both lists always hold the same number of entries, since addFrag and clear change them
         * together.
         */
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

        public void clear() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position comes from the pager and is valid for both lists because they grow in
            // step.
            return mFragmentTitleList.get(position);
        }
    }

}
