/*
 * Shows one online lecture to staff as two swipeable tabs, lecture details and lecture reports,
 * and can let them edit it. onCreate reads the lecture key and the editing context from the
 * launching Intent. It then reuses any tab fragments the FragmentManager restored after
 * recreation, or creates new ones, and hands them to ViewPagerAdapter. The edit menu item is shown
 * only when EDIT_LECTURE was true and opens the add/edit screen for a result. On RESULT_OK,
 * onActivityResult asks the adapter to make both tabs reload their data.
 */
package com.renrira.ssms.onlinelecture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.onlinelecture.fragments.StaffLectureDetailsTabFragment;
import com.renrira.ssms.onlinelecture.fragments.StaffLectureReportTabFragment;
import com.renrira.ssms.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.List;

public class StaffOnlineLectureDetailActivity extends BaseActivity {

    /**
     * Intent extra keys. createIntent sets only LECTURE_PK, PLATFORM, TYPE, ASK_CHAPTER and
     * CHAPTER_REQUIRED, so PLATFORMS, REPEAT_MODES and EDIT_LECTURE must be put by the caller, or
     * they read as null or false.
     */
    public static final String LECTURE_PK = "lecture_pk";
    public static final String PLATFORM = "platform";
    public static final String TYPE = "type";
    public static final String PLATFORMS = "platforms";
    public static final String REPEAT_MODES = "repeat_modes";
    public static final String ASK_CHAPTER = "ask_chapter";
    public static final String CHAPTER_REQUIRED = "chapter_required";
    public static final String EDIT_LECTURE = "edit_lecture";

    /**
     * Matched in onActivityResult to recognise the return from the edit screen that the menu item
     * starts.
     */
    private static final int EDIT_LECTURE_REQUEST_CODE = 228;

    /**
     * Launch parameters copied from the Intent in onCreate and passed unchanged to the edit
     * screen; lecturePk is 0 when the extra is missing.
     */
    private long lecturePk;
    private String platform;
    private String onlineLectureType;
    private boolean askChapter;
    private boolean chapterRequired;

    private MenuItem editItem;
    /**
     * Read from EDIT_LECTURE; decides the edit item's visibility each time the menu is prepared.
     */
    private boolean lectureEditable;
    private ArrayList<String> platforms;
    private ArrayList<String> repeatModes;

    /**
     * Kept so refreshData can reach the tab fragments after an edit; null until onCreate builds
     * it.
     */
    private ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_online_lecture_detail);

        toolbar = findViewById(R.id.toolbar);

        lecturePk = getIntent().getLongExtra(LECTURE_PK, 0L);
        platform = getIntent().getStringExtra(PLATFORM);
        onlineLectureType = getIntent().getStringExtra(TYPE);
        askChapter = getIntent().getBooleanExtra(ASK_CHAPTER, false);
        chapterRequired = getIntent().getBooleanExtra(CHAPTER_REQUIRED, false);
        lectureEditable = getIntent().getBooleanExtra(EDIT_LECTURE, false);

        platforms = getIntent().getStringArrayListExtra(PLATFORMS);
        repeatModes = getIntent().getStringArrayListExtra(REPEAT_MODES);

        ViewPager viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        setUpToolbarAsActionBar(toolbar, true);
        setToolbarTitle("");
        setTitle(getIntent().getStringExtra("title"), getIntent().getStringExtra("subtitle"));

        // Tab selection moves the pager to the same position; reselecting or leaving a tab does
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // After recreation the FragmentManager brings back the old tab fragments itself. Looking
        // them up by class keeps the adapter's list pointing at those live instances, which are
        // the ones refreshAdapter later calls refreshData on.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        Fragment detailsFragment = findRestoredFragment(StaffLectureDetailsTabFragment.class);
        Fragment reportFragment = findRestoredFragment(StaffLectureReportTabFragment.class);
        // Order matters: index 0 must be the details tab and index 1 the report tab, because
        // refreshAdapter checks those positions.
        viewPagerAdapter.addFrag(detailsFragment != null ? detailsFragment : StaffLectureDetailsTabFragment.newInstance(lecturePk), "Lecture Details");
        viewPagerAdapter.addFrag(reportFragment != null ? reportFragment : StaffLectureReportTabFragment.newInstance(lecturePk), "Lecture Reports");
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen triggers a reload; a cancelled edit leaves
        // the tabs as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == EDIT_LECTURE_REQUEST_CODE) {
           refreshData();
        }
    }

    @Nullable
    private Fragment findRestoredFragment(Class<? extends Fragment> type) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private void refreshData() {
        if (viewPagerAdapter != null) {
            viewPagerAdapter.refreshAdapter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Builds the launch Intent. For the extras it leaves out, onCreate falls back to null lists
     * and a false editable flag, and the false flag hides the edit item.
     */
    public static Intent createIntent(Context context,
                                      String platform,
                                      String type,
                                      long lecturePk, boolean askForChapter, boolean requireChapter) {

        Intent intent = new Intent(context, StaffOnlineLectureDetailActivity.class);
        intent.putExtra(LECTURE_PK, lecturePk);
        intent.putExtra(PLATFORM, platform);
        intent.putExtra(TYPE, type);
        intent.putExtra(ASK_CHAPTER, askForChapter);
        intent.putExtra(CHAPTER_REQUIRED, requireChapter);
        return intent;
    }

    /**
     * Keeps the tab fragments and their titles in two parallel lists, so positions stay aligned
     * only if every change adds to or clears both.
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
        /**
         * Empties both lists together so titles stay aligned with fragments.
         */
        public void clear(){
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        /**
         * Tells the details tab at index 0, and the report tab at index 1 when exactly two tabs
         * exist, to reload. A fragment of another type at either position is skipped, and an empty
         * list returns at once.
         */
        public void refreshAdapter() {
           if(CollectionsUtil.isEmpty(mFragmentList)){
               return;
           }
            Fragment fragment = mFragmentList.get(0);
            if(fragment instanceof  StaffLectureDetailsTabFragment){
                StaffLectureDetailsTabFragment detailsTabFragment = (StaffLectureDetailsTabFragment) fragment;
                detailsTabFragment.refreshData();
            }
            if(mFragmentList.size() == 2){
                Fragment fragment1 = mFragmentList.get(1);
                if(fragment1 instanceof StaffLectureReportTabFragment){
                    StaffLectureReportTabFragment staffLectureReportTabFragment = (StaffLectureReportTabFragment) fragment1;
                    staffLectureReportTabFragment.refreshData();
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * Inflates the menu holding menu_edit; its visibility and click handling are set in
     * onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Overload that also sets a subtitle. onCreate passes the title and subtitle extras as they
     * are, so either may be null when missing. Does nothing when no support action bar is set.
     */
    protected void setTitle(String title, @Nullable String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the item's visibility and listener are reapplied
        // from the current fields.
        editItem = menu.findItem(R.id.menu_edit);
        editItem.setVisible(lectureEditable);

        // Opens the add/edit screen for a result with the same launch parameters, so
        // onActivityResult can refresh the tabs on RESULT_OK.
        editItem.setOnMenuItemClickListener(item -> {
            Intent intent = new AddOrEditOnlineLectureActivity.IntentBuilder(this)
                    .setPlatform(platform)
                    .setLectureType(onlineLectureType)
                    .setAskForChapter(askChapter)
                    .setLecturePk(lecturePk)
                    .setPlatforms(platforms)
                    .setRepeatModes(repeatModes)
                    .setRequireChapter(chapterRequired)
                    .build();
            startActivityForResult(intent, EDIT_LECTURE_REQUEST_CODE);
            return true;
        });

        return super.onPrepareOptionsMenu(menu);
    }

}
