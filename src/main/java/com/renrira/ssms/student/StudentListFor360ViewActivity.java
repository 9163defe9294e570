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

import com.renrira.ssms.R;
import com.renrira.ssms.Student360ViewActivity;
import com.renrira.ssms.SearchStudentActivity;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.helper.adapters.StudentListAdapter;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Staff screen to pick the student whose 360 view opens (menu "Student 360 View").
 */
public class StudentListFor360ViewActivity extends BaseActivity {

    int pageSize = 10;
    int page = 0;
    boolean hasMoreData = true;

    private Spinner spinner;
    private StudentListAdapter studentListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        setupToolbar("Student 360 View", null, true);

        spinner = findViewById(R.id.class_section);
        StickyListHeadersListView studentListView = findViewById(R.id.student_list);
        studentListView.setFitsSystemWindows(true);
        studentListView.setOnItemClickListener((parent, view, position, id) -> {
            Student student = (Student) studentListAdapter.getItem(position);
            Intent intent = new Intent(this, Student360ViewActivity.class);
            intent.putExtra("student_pk", student.getPk());
            startActivity(intent);
        });

        studentListAdapter = new StudentListAdapter(this, new ArrayList<>(), false, false);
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
                clearAndRefreshList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        loadClassSections();
    }

    private void clearAndRefreshList() {
        studentListAdapter.clear();
        studentListAdapter.notifyDataSetChanged();
        page = 0;
        hasMoreData = true;
        fetchData(true);
    }

    private void loadClassSections() {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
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
                ArrayAdapter<ClassSection> spinnerAdapter = new ArrayAdapter<ClassSection>(StudentListFor360ViewActivity.this, android.R.layout.simple_spinner_item, classSections) {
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
        long section = spinner.getSelectedItemId();
        int pageNo = page;
        page = page + 1;
        if (showProgress) {
            showProgress(true);
        }
        appService.students("mobile", user.getToken(), section, pageNo * pageSize, pageSize, null)
                .enqueue(new CallbackHandler<Student[]>(this, true, Student[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        if (showProgress) {
                            showProgress(false);
                        }
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        if (showProgress) {
                            showProgress(false);
                        }
                    }

                    @Override
                    protected void success(Student[] students) {
                        if (showProgress) {
                            showProgress(false);
                        }
                        if (students != null && students.length > 0) {
                            studentListAdapter.addAll(Arrays.asList(students));
                            studentListAdapter.notifyDataSetChanged();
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
        if (item.getItemId() == R.id.search) {
            Intent intent = new Intent(getBaseContext(), SearchStudentActivity.class);
            intent.putExtra("show_contact", false);
            intent.putExtra("show_credential", false);
            intent.putExtra("student_360_view", true);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
