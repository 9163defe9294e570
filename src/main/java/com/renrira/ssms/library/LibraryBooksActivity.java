/*
 * Shows a two-page tabbed library screen: a ViewPager holds two IssuedBookFragment instances, one
 * for issued books and one for book history. A TabLayout mirrors the pages, taking titles from the
 * adapter and icons set here. onCreate must find the views, link the TabLayout to the pager,
 * attach the adapter and only then set the icons. Selecting a tab also scrolls the pager to that
 * page.
 */
package com.renrira.ssms.library;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.fragments.IssuedBookFragment;
import com.renrira.ssms.model.Book;

import java.util.ArrayList;
import java.util.List;

public class LibraryBooksActivity extends BaseActivity implements IssuedBookFragment.OnListFragmentInteractionListener{
    /**
     * Set in onCreate and read by the tab listener.
     */
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_books);
        setupToolbar("Library", null, true);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager_2);
        tabLayout.setupWithViewPager(viewPager);
        // The listener is a field initialised at construction, so it is non-null here even though
        // it is declared below onCreate.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // The page count is the tab count read here, before the adapter is attached, while the
        // adapter only has fragments for positions 0 and 1.
        LibraryBooksPagerAdapter adapter = new LibraryBooksPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Runs after setAdapter so the icons land on the tabs produced from the pager's adapter.
        setUpTabIcons(tabLayout);
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (viewPager != null) {
                // Smooth-scrolls the pager to the tapped tab's page.
                viewPager.setCurrentItem(tab.getPosition(), true);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private void setUpTabIcons(TabLayout tabLayout) {
        // Tab 0 gets the books icon and every later tab gets the history icon.
        for (int i=0; i <tabLayout.getTabCount(); i++){
            if (i == 0) {
                tabLayout.getTabAt(i).setIcon(R.drawable.ic_library_books);
            }else{
                tabLayout.getTabAt(i).setIcon(R.drawable.ic_history);
            }
        }
    }

    @Override
    public void onListFragmentInteraction(Book book) {

    }

    /**
     * Static, so it holds no reference to the activity; both fragments are created up front in the
     * constructor and returned by index.
     */
    private static class LibraryBooksPagerAdapter extends FragmentPagerAdapter {
        private final List<BaseFragment> mFragmentList = new ArrayList<>();
        private int tabsCount;

        public LibraryBooksPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            tabsCount = count;
            // Index 0 is the issued-books tab and index 1 the history tab, matching getPageTitle.
            mFragmentList.add(0, IssuedBookFragment.newInstance(IssuedBookFragment.TAB_ISSUED_BOOKS));
            mFragmentList.add(1, IssuedBookFragment.newInstance(IssuedBookFragment.TAB_BOOKS_HISTORY));
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public void clear() {
            mFragmentList.clear();
        }

        @Override
        public int getCount() {
            // Returns the count passed in rather than the list size, so it must not exceed the two
            // fragments held.
            return tabsCount;
        }

        private void refresh() {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled Books and any other position History; setupWithViewPager uses
            // these as the tab text.
            if (position == 0) {
                return "Books";
            } else
                return "History";
        }
    }
}
