/*
 * Shows a paged list of students for the class section chosen in a spinner, and opens a student's
 * attendance screen when a row is tapped. Class sections load first. Choosing a section resets the
 * list and fetches the first page, and scrolling fetches later pages while hasMoreData holds.
 * fetchData advances page before its request returns and rewinds it on failure. requestGeneration
 * is bumped on every reset, so responses that belong to an earlier section or refresh are ignored.
 * Returning from the attendance screen, or restarting the activity, runs the same reset.
 */
package com.renrira.ssms.attendance.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.renrira.ssms.attendance.student.adapters.StudentListForAttendanceAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.StudentAttendanceActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentListForAttendanceActivity extends BaseActivity {

    /**
     * Serves both as the request limit and as the end-of-data test: a page shorter than this stops
     * further scroll loads.
     */
    int pageSize = 10;
    /**
     * Zero-based index of the next page to request; the request offset is page * pageSize, so page
     * 2 with size 10 asks for offset 20.
     */
    int page = 0;

    /**
     * Gates scroll-triggered loads; it is set again from each non-empty page and reset to true on
     * every list reset.
     */
    boolean hasMoreData = true;

    /**
     * Each fetch captures this value, and its callbacks compare against it, so work from before
     * the latest reset neither adds rows nor rewinds page.
     */
    private int requestGeneration = 0;


    private Spinner spinner;

    private StudentListForAttendanceAdapter studentListAdapter;

    /**
     * Registered as a field initializer so registration happens before the activity starts; any
     * result, whatever its code, reloads the list.
     */
    private final ActivityResultLauncher<Intent> studentAttendanceLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> clearAndRefreshList()
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        setupToolbar("STUDENTS", null, true);

        spinner = findViewById(R.id.class_section);

        StickyListHeadersListView studentListView = findViewById(R.id.student_list);
        studentListView.setFitsSystemWindows(true);
        // The tapped student's details travel as extras, and the launcher is used so the list
        // refreshes when that screen returns.
        studentListView.setOnItemClickListener((parent, view, position, id) -> {
            Student student = (Student) parent.getItemAtPosition(position);

            Intent intent = new Intent(parent.getContext(), StudentAttendanceActivity.class);
            intent.putExtra("student_pk", student.getPk());
            intent.putExtra("student_name", student.getName());
            intent.putExtra("student_image", student.getImage());
            intent.putExtra("student_class", student.getClassName());

            studentAttendanceLauncher.launch(intent);
        });

        studentListAdapter = new StudentListForAttendanceAdapter(this, new ArrayList<>());
        studentListView.setAdapter(studentListAdapter);

        studentListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The generation is bumped before clearing, so a response still in flight for the
                // previous section is discarded when it arrives.
                requestGeneration++;
                studentListAdapter.clear();
                studentListAdapter.notifyDataSetChanged();
                page = 0;
                hasMoreData = true;
                fetchData(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Setting the spinner adapter once sections arrive selects the first section, and
        // onItemSelected then loads the first page.
        loadClassSections();

    }

    /**
     * Performs the same reset as a section change, and also restores pageSize to 10.
     */
    private void clearAndRefreshList() {
        requestGeneration++;
        studentListAdapter.clear();
        studentListAdapter.notifyDataSetChanged();
        page = 0;
        pageSize = 10;
        hasMoreData = true;
        fetchData(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        clearAndRefreshList();
    }

    private void loadClassSections() {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService classSectionService = ServiceLoader.createService(AppService.class);
        // The user's token authorises the request; on success the sections become the spinner's
        // items.
        classSectionService.classSections("mobile", user.getToken()).enqueue(new CallbackHandler<ClassSection[]>(this, true, ClassSection[].class) {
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
                ArrayAdapter<ClassSection> spinnerAdapter = new ArrayAdapter<ClassSection>(StudentListForAttendanceActivity.this, android.R.layout.simple_spinner_item, classSections) {
                    @Override
                    public long getItemId(int position) {
                        // The section pk is returned as the item id, so getSelectedItemId in
                        // fetchData yields the pk rather than a position.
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

        AppService studentListService = ServiceLoader.createService(AppService.class);
        String token = user != null ? user.getToken() : null;
        long section = spinner.getSelectedItemId();
        // Asks for pageSize students starting at offset page * pageSize in the selected section.
        Call<ResponseBody> studentListCall = studentListService.students("mobile", token, section, page * pageSize, pageSize, null);

        // The generation and page are captured so callbacks can tell whether a reset happened
        // meanwhile and which page to rewind to.
        final int generation = requestGeneration;
        final int requestedPage = page;
        // Advanced before the response arrives, so another scroll-triggered call made while this
        // one is pending asks for the following offset.
        page = page + 1;

        if (showProgress) {
            showProgress(true);
        }

        studentListCall.enqueue(new CallbackHandler<Student[]>(this, true, Student[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgress(false);
                }
                // Rewinding lets the next scroll retry the failed page; this is skipped after a
                // reset, because page then belongs to the new sequence.
                if (generation == requestGeneration) {
                    page = requestedPage;
                }

            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress) {
                    showProgress(false);
                }
                if (generation == requestGeneration) {
                    page = requestedPage;
                }
            }

            @Override
            protected void success(Student[] students) {
                if (showProgress) {
                    showProgress(false);
                }
                // Progress is hidden first so a stale response still clears the indicator it
                // raised.
                if (generation != requestGeneration) {
                    return;
                }

                if (students != null && students.length > 0) {
                    studentListAdapter.addAll(Arrays.asList(students));
                    studentListAdapter.notifyDataSetChanged();
                    // With pageSize 10, a page of 10 keeps loading enabled, while a page of 7
                    // marks the end.
                    hasMoreData = pageSize == students.length;
                } else {
                    // page has already been advanced, so a value of 1 means the first page came
                    // back empty.
                    if (page == 1) {
                        Toast.makeText(getApplicationContext(), "No students found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_search_action, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens the student search screen with contact, profile and credential options all
        // turned off.
        if (item.getItemId() == R.id.search) {
            Intent intent = new Intent(getBaseContext(), SearchStudentActivity.class);
            intent.putExtra("show_contact", false);
            intent.putExtra("student_list_for_profile", false);
            intent.putExtra("show_credential", false);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
