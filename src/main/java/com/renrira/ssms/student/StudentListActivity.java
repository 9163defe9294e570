/*
 * Shows the students of one class section as a paged list that loads more as the user scrolls.
 * onCreate reads the staff user's student list permissions, then wires the list, the scroll
 * listener and the spinner, and then calls loadClassSections. Once the spinner has sections and
 * reports a selection, clearAndRefreshList resets paging and fetches the first page. fetchData
 * shares page, hasMoreData and listGeneration with its async callbacks, and listGeneration lets
 * responses for an already cleared list be ignored. Subclasses change the title, adapter and
 * target screens through title, newAdapter, openStudent and openSearch.
 */
package com.renrira.ssms.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.renrira.ssms.R;
import com.renrira.ssms.SearchStudentActivity;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.helper.adapters.StudentListAdapter;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.StudentProfileActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.StudentListPermission;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Staff screen listing the students class by class (menu "Students").
 */
public class StudentListActivity extends BaseActivity {

    /**
     * Students asked for per request. It is also the threshold for paging: a page holding fewer
     * than 10 students is taken as the last one.
     */
    int pageSize = 10;
    /**
     * Zero-based index of the next page to request. fetchData advances it before the response
     * arrives, and rolls it back only on failure.
     */
    int page = 0;
    /**
     * Set from the size of each non-empty page. While false, scrolling fetches nothing until the
     * next reset.
     */
    boolean hasMoreData = true;
    /**
     * Incremented on every reset. Each request captures the value it was sent with, and a callback
     * holding an older value belongs to a cleared list.
     */
    private int listGeneration = 0;

    private Spinner spinner;
    private StudentListAdapter studentListAdapter;
    /**
     * Stays false unless a StudentListPermission allows editing. showContact and showCredential
     * stay true when there is no such permission.
     */
    private boolean editable;
    private boolean showContact = true;
    private boolean showCredential = true;

    /**
     * Shared by openStudent and openSearch, so a result from either screen reaches the same
     * handler. It is registered as a field initializer because AndroidX requires registration
     * before the activity is started.
     */
    private final ActivityResultLauncher<Intent> studentProfileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any other result code leaves the current rows and paging as they are.
                if (result.getResultCode() == 203 || result.getResultCode() == Constants.Requests.EDIT_IMAGE) {
                    clearAndRefreshList();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        setupToolbar(title(), null, true);

        User user = Util.getUser(this);
        // The cast requires the user's permissions to be StaffUserPermissions. When
        // getUserPermissions yields nothing, the field defaults are kept.
        AppContextHelper.getUserPermissions(this, user).ifPresent(userPermissions -> {
            StudentListPermission permission = ((StaffUserPermissions) userPermissions).getStudentListPermission();
            if (permission != null) {
                editable = permission.isEditAllowed();
                showContact = permission.isShowContact();
                showCredential = permission.isShowCredential();
            }
        });

        spinner = findViewById(R.id.class_section);
        StickyListHeadersListView studentListView = findViewById(R.id.student_list);
        studentListView.setFitsSystemWindows(true);
        // The lambda reads the studentListAdapter field when the click happens, so it sees the
        // adapter assigned below.
        studentListView.setOnItemClickListener((parent, view, position, id) -> openStudent((Student) studentListAdapter.getItem(position)));

        // Created after the permissions are read because newAdapter passes showContact to the
        // adapter.
        studentListAdapter = newAdapter();
        studentListView.setAdapter(studentListAdapter);
        // The listener's own page and totalItemsCount are ignored. Paging is driven only by this
        // activity's page field.
        studentListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // Stops requests once a page came back shorter than pageSize.
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        // Every selection, including the first one reported after the adapter is set, discards the
        // current rows and loads page 0 of the chosen section.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearAndRefreshList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Students are fetched only after a section is selected, so the list stays empty until
        // this request succeeds.
        loadClassSections();
    }

    /**
     * Reset order matters. Rows are removed and the list redrawn, paging is restarted, and the
     * generation is bumped before fetching, so a page still in flight cannot be appended to the
     * new list.
     */
    private void clearAndRefreshList() {
        studentListAdapter.clear();
        studentListAdapter.notifyDataSetChanged();
        page = 0;
        hasMoreData = true;
        listGeneration++;
        // Only the first page of a list shows the progress indicator; scroll loads pass false.
        fetchData(true);
    }

    private void loadClassSections() {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // On either failure path only the progress indicator is hidden. The spinner then has no
        // adapter, so no students are ever loaded.
        appService.classSections("mobile", user.getToken()).enqueue(new CallbackHandler<ClassSection[]>(this, true, ClassSection[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(ClassSection[] classSections) {
                showProgress(false);
                // getItemId is overridden to return the section pk. That way
                // spinner.getSelectedItemId in fetchData yields the pk rather than the row
                // position.
                ArrayAdapter<ClassSection> spinnerAdapter = new ArrayAdapter<ClassSection>(StudentListActivity.this, android.R.layout.simple_spinner_item, classSections) {
                    @Override
                    public long getItemId(int position) {
                        return classSections[position].getPk();
                    }
                };
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerAdapter);
            }
        });
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The pk of the selected section comes from the adapter's getItemId override.
        long section = spinner.getSelectedItemId();
        // pageNo and generation are captured so the callbacks can tell which request they answer,
        // even after page or listGeneration have moved on.
        int pageNo = page;
        int generation = listGeneration;
        // Advanced before the call returns, so a second scroll event asks for the following page
        // instead of repeating this one.
        page = page + 1;
        if (showProgress) {
            showProgress(true);
        }
        // The offset is pageNo * pageSize. For example, pageNo 3 asks for 10 students starting at
        // offset 30.
        appService.students("mobile", user.getToken(), section, pageNo * pageSize, pageSize, null)
                .enqueue(new CallbackHandler<Student[]>(this, true, Student[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        // Rolls back only if no reset happened and no later fetch advanced page
                        // since. For example, a failed page 2 with page still at 3 sets page to 2,
                        // so the next scroll retries it; otherwise page is left unchanged.
                        if (generation == listGeneration && page == pageNo + 1) {
                            page = pageNo;
                        }
                        if (showProgress) {
                            showProgress(false);
                        }
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        if (generation == listGeneration && page == pageNo + 1) {
                            page = pageNo;
                        }
                        if (showProgress) {
                            showProgress(false);
                        }
                    }

                    @Override
                    protected void success(Student[] students) {
                        // The indicator is hidden even for a stale response, because this request
                        // is the one that showed it.
                        if (showProgress) {
                            showProgress(false);
                        }
                        // A response for a list cleared since the request was sent is dropped
                        // without touching the adapter or hasMoreData.
                        if (generation != listGeneration) {
                            return;
                        }
                        if (students != null && students.length > 0) {
                            studentListAdapter.addAll(Arrays.asList(students));
                            studentListAdapter.notifyDataSetChanged();
                            // For example, 10 students mean another page may exist, while 7 mean
                            // this was the last page.
                            hasMoreData = pageSize == students.length;
                        } else if (pageNo == 0) {
                            Toast.makeText(getApplicationContext(), "No students found.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens openSearch, which subclasses can redirect to another screen.
        if (item.getItemId() == R.id.search) {
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read once in onCreate for the toolbar. Subclasses override it to retitle the screen.
     */
    protected String title() {
        return "STUDENTS";
    }

    /**
     * Called once in onCreate, after the permissions are read, so showContact reflects the user's
     * permission.
     */
    protected StudentListAdapter newAdapter() {
        return new StudentListAdapter(this, new ArrayList<>(), showContact, true);
    }

    /**
     * The student's pk and the permission flags travel as extras. The result returns through
     * studentProfileLauncher and may trigger a reload.
     */
    protected void openStudent(Student student) {
        Intent intent = new Intent(this, StudentProfileActivity.class);
        intent.putExtra("student_pk", student.getPk());
        intent.putExtra("editable", editable);
        intent.putExtra("show_contact", showContact);
        intent.putExtra("show_credential", showCredential);
        // Passed as true whatever the user's permissions are.
        intent.putExtra("showBankDetails", true);
        studentProfileLauncher.launch(intent);
    }

    /**
     * Launched through the same launcher as the profile, so result code 203 or EDIT_IMAGE from
     * search also reloads the list.
     */
    protected void openSearch() {
        Intent intent = new Intent(getBaseContext(), SearchStudentActivity.class);
        intent.putExtra("editable", editable);
        intent.putExtra("show_contact", showContact);
        intent.putExtra("show_credential", showCredential);
        intent.putExtra("student_list_for_profile", true);
        studentProfileLauncher.launch(intent);
    }
}
