/*
 * Shows class tests for one chosen class section, with one tab per subject, filtered by the
 * selected status. On start it reads the staff class-test permissions and asynchronously loads the
 * class sections into a toolbar popup. Choosing a section, either the first one automatically or a
 * clicked one, fetches that section's subjects and rebuilds the pager with one SubjectFragment per
 * subject. The shared status and sectionPk fields are pushed into every fragment on refresh, which
 * runs after a status change, a publish or cancel, or a successful return from the schedule/edit
 * (request 1) or upload-marks (request 2) screens.
 */
package com.renrira.ssms.class_test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.class_test.fragments.SubjectFragment;
import com.renrira.ssms.class_test.model.WeeklyTest;
import com.renrira.ssms.exam.UploadMarksActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.ClassTestPermission;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ClassTestActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String SEND_SMS = "send_sms";
    public static final String SEND_NOTIFICATION = "send_notification";
    /**
     * Every action flag starts true and is overwritten only when a ClassTestPermission is found;
     * sendSMS and sendNotification stay false in that case.
     */
    public boolean publishClassTest = true, editClassTest = true, cancelClassTest = true, uploadClassTestResult = true,
            classTestPerformance = true;
    private View scheduledTestSelected, publishedTestSelected, cancelledTestSelected;
    private ViewPager viewPager;
    private TabLayout mTabLayout;
    private MyPagerAdapter subjectAdapter;
    private ListPopupWindow listPopupWindow;
    private ArrayAdapter<ClassSection> listPopUpAdapter;
    /**
     * The status string is handed to each fragment through changeParameters; onClick switches it
     * between "Scheduled", "Result Declared" and "Cancelled".
     */
    private String status = "Scheduled";
    private long currentClassPk, sectionPk;
    private FloatingActionButton FAB;
    private ArrayList<Subject> mysubjects;
    private boolean sendSMS, sendNotification, scheduleClassTest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mysubjects = new ArrayList<>();
        setContentView(R.layout.activity_class_test);

        // The toolbar click opens the class-section popup; listPopupWindow is created further down
        // in onCreate, before any click can arrive.
        setupToolbar("Class Test", "", true,
                v -> {
                    listPopupWindow.show();
                });
        // The present value is cast to StaffUserPermissions, so a user whose permissions are of
        // another type cannot use this cast.
        Optional permissions = AppContextHelper.getUserPermissions(this,
                Util.getUser(this));
        ClassTestPermission classtestPermission = null;
        if (permissions.isPresent())
            classtestPermission = ((StaffUserPermissions) permissions.get()).getClassTest();
        if (classtestPermission != null) {
            scheduleClassTest = classtestPermission.isScheduleAllowed();
            editClassTest = classtestPermission.isEditAllowed();
            cancelClassTest = classtestPermission.isCancelAllowed();
            uploadClassTestResult = classtestPermission.isUploadResultAllowed();
            publishClassTest = classtestPermission.isCanPublish();
            classTestPerformance = classtestPermission.isShowPerformance();
            sendSMS = classtestPermission.isSmsEnable();
            sendNotification = classtestPermission.isNotificationEnable();
        }
        FAB = findViewById(R.id.fab);
        // Scheduling is gated here: without permission the FAB is hidden and never gets a click
        // listener.
        if (scheduleClassTest)
            FAB.setOnClickListener(this);
        else
            FAB.setVisibility(View.GONE);
        View scheduledTest = findViewById(R.id.scheduled_class_test);
        View publishedTest = findViewById(R.id.published_class_test);
        View cancelledTest = findViewById(R.id.cancelled_class_test);
        scheduledTestSelected = findViewById(R.id.scheduled_test_selected);
        publishedTestSelected = findViewById(R.id.published_test_selected);
        cancelledTestSelected = findViewById(R.id.cancelled_test_selected);
        viewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout_subjects);
        scheduledTest.setOnClickListener(this);
        publishedTest.setOnClickListener(this);
        cancelledTest.setOnClickListener(this);
        listPopupWindow = new ListPopupWindow(this);
        // The request is asynchronous, so the tab and popup setup below finishes before the
        // sections arrive.
        loadClassSections();
        if (mTabLayout != null) {
            mTabLayout.setupWithViewPager(viewPager);
            mTabLayout.addOnTabSelectedListener(this);
        }
        // The popup hangs under the toolbar subtitle, which shows the current section name; width
        // and height are in pixels.
        listPopupWindow.setAnchorView(getSubtitleView());
        listPopupWindow.setWidth(500);
        listPopupWindow.setHeight(850);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No adapter exists until a section's subjects have loaded, so there is nothing to refresh
        // before then.
        if (subjectAdapter == null) return;
        // Code 2 comes from uploadTest, and code 1 from the FAB and editTest; both refresh every
        // subject tab on success.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            subjectAdapter.refresh();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            subjectAdapter.refresh();
        }
    }

    /**
     * Keeps two parallel lists, where index i of mFragmentList is the fragment for
     * subjects.get(i); a null slot means the fragment has not been created yet.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<SubjectFragment> mFragmentList = new ArrayList<>();
        private final List<Subject> subjects = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            clear();
        }

        @Override
        public Fragment getItem(int position) {
            // A fragment is created lazily, on the first request for a position, and it carries
            // the SMS and notification permissions as arguments.
            if (mFragmentList.get(position) == null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(SEND_SMS, sendSMS);
                bundle.putBoolean(SEND_NOTIFICATION, sendNotification);
                SubjectFragment newSubjectFragment = new SubjectFragment();
                newSubjectFragment.setArguments(bundle);
                mFragmentList.set(position, newSubjectFragment);
            }
            return mFragmentList.get(position);
        }

        /**
         * Reloads every tab with the current sectionPk and status. It expects each slot to have
         * been filled by instantiateItem, which setViewPager aims for by keeping all pages alive.
         */
        public void refresh() {
            for (int i = 0; i < subjects.size(); i++) {
                SubjectFragment subjectFragment = mFragmentList.get(i);
                subjectFragment.changeParameters(subjects.get(i).getPk(), sectionPk, status);
                subjectFragment.fetchData(true);
            }
        }

        /**
         * The FragmentManager may hand back an existing fragment instead of calling getItem, so
         * the parameters are set again and the reference is stored to keep the list in step with
         * what is shown.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            SubjectFragment fragment = (SubjectFragment) super.instantiateItem(container, position);
            fragment.changeParameters(subjects.get(position).getPk(), sectionPk, status);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        /**
         * The null placeholder keeps both lists the same length, so getCount matches the number of
         * subjects.
         */
        public void addSubject(Subject subject) {
            mFragmentList.add(null);
            subjects.add(subject);
        }

        public void clear() {
            mFragmentList.clear();
            subjects.clear();
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getSelectedTabPosition returns -1 when no tab is selected, and the FAB and editTest
            // pass that value here, so it yields an empty title.
            if (position < 0) return "";
            return subjects.get(position).getName();
        }
    }

    /**
     * A new adapter replaces any previous one, so switching sections drops the old subject tabs.
     */
    public void setViewPager(Subject[] subjects, long sectionPk) {
        this.sectionPk = sectionPk;
        subjectAdapter = new MyPagerAdapter(getSupportFragmentManager());
        int length = subjects.length;
        for (Subject e : subjects) {
            subjectAdapter.addSubject(e);
        }
        viewPager.setAdapter(subjectAdapter);
        // The offscreen limit equals the subject count, so with 5 subjects every page stays
        // instantiated and refresh can reach all of them.
        viewPager.setOffscreenPageLimit(length);
    }

    private void loadClassSections() {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        ServiceLoader.createService(AppService.class)
                .classSectionsOnly("mobile", user.getToken())
                .enqueue(new CallbackHandler<ClassSection[]>(this, true, ClassSection[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(ClassSection[] responseObject) {
                        showProgress(false);
                        // getItemId is overridden to return the section pk rather than the list
                        // position.
                        listPopUpAdapter = new ArrayAdapter<ClassSection>(ClassTestActivity.this,
                                android.R.layout.simple_dropdown_item_1line, responseObject) {
                            @Override
                            public long getItemId(int position) {
                                return responseObject[position].getPk();
                            }
                        };
                        listPopupWindow.setAdapter(listPopUpAdapter);
                        // The first section is selected automatically. With an empty list,
                        // currentClassPk is set to -1 and no subjects are loaded, so
                        // subjectAdapter stays null.
                        if (responseObject.length > 0) {
                            setToolbarSubtitle(listPopUpAdapter.getItem(0).getName());
                            currentClassPk = listPopUpAdapter.getItem(0).getPk();
                            selectClass(listPopUpAdapter.getItem(0).getPk());
                        } else {
                            setToolbarSubtitle("No class found");
                            currentClassPk = -1L;
                        }
                    }
                });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the page matching the tapped tab; setupWithViewPager keeps the
        // reverse direction in step.
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        setToolbarSubtitle(listPopUpAdapter.getItem(i).getName());
        listPopupWindow.dismiss();
        // currentClassPk is later sent as ClassPk to the scheduling screen, so it must change
        // together with the subtitle.
        currentClassPk = listPopUpAdapter.getItem(i).getPk();
        selectClass(listPopUpAdapter.getItem(i).getPk());
    }

    /**
     * Loads the subjects of one section for the "class_test" context. The parameter shadows the
     * field, which is only updated inside setViewPager on success.
     */
    private void selectClass(long sectionPk) {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        ServiceLoader.createService(AppService.class).classSectionSubjects("mobile", user.getToken(),
                sectionPk, "class_test")
                .enqueue(new CallbackHandler<Subject[]>(this, true, Subject[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(Subject[] subjects) {
                        showProgress(false);
                        // A separate copy is kept in mysubjects because an ArrayList is needed for
                        // putParcelableArrayListExtra.
                        mysubjects.clear();
                        mysubjects.addAll(Arrays.asList(subjects));
                        setViewPager(subjects, sectionPk);
                    }
                });
    }

    @Override
    public void onClick(View view) {

        // Until subjects have loaded, the status buttons and the FAB do nothing.
        if (subjectAdapter == null) return;
        if (view.getId() == R.id.scheduled_class_test) {
            // For each status button, the status is set, the matching underline is shown while the
            // other two are hidden, and every tab is reloaded with the new status.
            status = "Scheduled";
            scheduledTestSelected.setVisibility(View.VISIBLE);
            publishedTestSelected.setVisibility(View.INVISIBLE);
            cancelledTestSelected.setVisibility(View.INVISIBLE);
            subjectAdapter.refresh();
        } else if (view.getId() == R.id.published_class_test) {
            status = "Result Declared";
            scheduledTestSelected.setVisibility(View.INVISIBLE);
            publishedTestSelected.setVisibility(View.VISIBLE);
            cancelledTestSelected.setVisibility(View.INVISIBLE);
            subjectAdapter.refresh();
        } else if (view.getId() == R.id.cancelled_class_test) {
            status = "Cancelled";
            scheduledTestSelected.setVisibility(View.INVISIBLE);
            publishedTestSelected.setVisibility(View.INVISIBLE);
            cancelledTestSelected.setVisibility(View.VISIBLE);
            subjectAdapter.refresh();
        } else if (view.getId() == R.id.fab) {
            // Scheduling requires at least one subject tab; otherwise only a toast is shown.
            if (subjectAdapter.mFragmentList.size() == 0)
                Toast.makeText(this, "At least one subject must be assigned.",
                        Toast.LENGTH_SHORT).show();
            else {
                Intent intent = new Intent(this, ScheduleTestActivity.class);
                intent.putParcelableArrayListExtra("Subjects", mysubjects);
                // The selected subject, the class name taken from the toolbar subtitle and the
                // class pk prefill the scheduling screen; request code 1 triggers a refresh when
                // it returns OK.
                intent.putExtra("CurrentSubject", subjectAdapter.getPageTitle(mTabLayout.getSelectedTabPosition()));
                intent.putExtra("CurrentClass", getSubtitleView().getText());
                intent.putExtra("ClassPk", currentClassPk);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Opens the same scheduling screen in edit mode with the chosen test, and it uses request code
     * 1, so an OK result refreshes the tabs.
     */
    public void editTest(WeeklyTest item) {
        Intent intent = new Intent(this, ScheduleTestActivity.class);
        intent.putExtra("EditMode", true);
        intent.putParcelableArrayListExtra("Subjects", mysubjects);
        intent.putExtra("CurrentSubject", subjectAdapter.getPageTitle(mTabLayout.getSelectedTabPosition()));
        intent.putExtra("CurrentClass", getSubtitleView().getText());
        intent.putExtra("ClassPk", currentClassPk);
        intent.putExtra("SelectedWeeklyTest", item);
        startActivityForResult(intent, 1);
    }

    public void uploadTest(WeeklyTest item) {
        int pk = item.getPk();
        // Strips a literal ".00" before parsing, so "50.00" becomes "50" and then 50.0, while
        // "50.50" parses as 50.5; a non-numeric value makes parseDouble throw.
        double maxMarks = Double.parseDouble(item.getMax_marks().replace(".00", ""));
        Intent intent = new Intent(this, UploadMarksActivity.class);
        intent.putExtra("pk", pk);
        intent.putExtra("TestName", item.getName());
        intent.putExtra("ClassName", getSubtitleView().getText());
        intent.putExtra("MaxMarks", maxMarks);
        intent.putExtra("upload_class_test_result", uploadClassTestResult);
        // Request code 2 makes onActivityResult refresh every tab after the marks are saved with
        // RESULT_OK.
        startActivityForResult(intent, 2);
    }

    /**
     * Asks the server to publish the given test for the section. On success every tab is reloaded
     * so the test moves out of its current status list; on either failure path only the progress
     * indicator is cleared.
     */
    public void publishAndSendNotification(int classSectionPk, int itemPk) {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        Call<JsonObject> resultCall = ServiceLoader.createService(AppService.class)
                .publishWeeklyTest("mobile", user.getToken(), classSectionPk, itemPk);
        showProgress(true);
        resultCall.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> responseObject) {
                showProgress(false);
                subjectAdapter.refresh();
                Toast.makeText(ClassTestActivity.this, "Published Successfully", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Cancels the test by its pk alone; success reloads all tabs and shows a toast, while failures
     * only hide the progress indicator.
     */
    public void cancelTest(WeeklyTest item) {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        Call<JsonObject> resultCall = ServiceLoader.createService(AppService.class)
                .cancelWeeklyTest("mobile", user.getToken(), item.getPk());
        showProgress(true);
        resultCall.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> responseObject) {
                showProgress(false);
                subjectAdapter.refresh();
                Toast.makeText(ClassTestActivity.this, "Cancelled Successfully", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Opens the performance screen for one test without waiting for a result, so nothing is
     * refreshed when the user returns.
     */
    public void performaOfTest(WeeklyTest item) {
        Intent intent = new Intent(this, PerformaTestActivity.class);
        intent.putExtra("TestPk", item.getPk());
        startActivity(intent);
    }
}
