/*
 * Lets the user search students by name, load more results page by page as the list scrolls, and
 * hand the chosen students back to the caller. Every text change calls performSearch(true), which
 * empties the adapter and resets page and hasMoreData; fetchData then asks the server for one page
 * of results. The scroll listener calls performSearch(false) to append the next page while
 * hasMoreData holds. The page counter and hasMoreData are shared by both paths, and fetchData
 * advances page before its response arrives. The OK button returns the adapter's selected list
 * under the same "contacts" key the incoming selection used.
 */
package com.renrira.ssms.student;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.SearchStudentContactListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.communication.SmsActivity;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchStudentsContactActivity extends BaseActivity {

    private View appForm;
    private EditText searchEditTextView;
    private ProgressBar mProgressView;

    private SearchStudentContactListAdapter studentListAdapter;
    private ArrayList<Student> selectedStudent;

    /**
     * Used both as the request limit and as the test for more data, because only a full page of 8
     * suggests the server has more.
     */
    int pageSize = 8;
    /**
     * Counts requests sent since the last reset; the offset sent is page * pageSize, so page 2
     * asks from offset 16.
     */
    int page = 0;
    /**
     * Set from each successful response and checked by the scroll listener before it loads another
     * page.
     */
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_students_contact);
        appForm = findViewById(R.id.app_form);
        searchEditTextView = findViewById(R.id.search_field);
        Intent intent = getIntent();
        // The preselected students from the caller; this is null if the "contacts" extra is
        // missing, and it is handed to the adapter as its third argument.
        selectedStudent = intent.getParcelableArrayListExtra("contacts");

        // Only hides the keyboard for the listed IME actions and consumes them; the search itself
        // is already driven by the text watcher.
        searchEditTextView.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_ACTION_SEARCH || id == EditorInfo.IME_ACTION_UNSPECIFIED || id == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        searchEditTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a fresh search from page 0 and discards the rows already shown.
                performSearch(true);
            }
        });

        findViewById(R.id.ok_action).setOnClickListener(v -> {
            Intent intent1 = new Intent();
            intent1.putExtra("contacts", studentListAdapter.getSelectedList());
            // SmsActivity.REQUEST_STUDENTS is passed as the result code, and the selection travels
            // under "contacts".
            setResult(SmsActivity.REQUEST_STUDENTS, intent1);
            finish();
        });

        mProgressView = findViewById(R.id.progress_indicator);

        // The getColor overload that takes a Theme exists only from API 23, so older devices use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark, getApplicationContext().getTheme()), PorterDuff.Mode.MULTIPLY);
        } else {
            mProgressView.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.MULTIPLY);
        }

        StickyListHeadersListView stickyListHeadersListView = findViewById(R.id.student_list);
        stickyListHeadersListView.setFitsSystemWindows(true);
        studentListAdapter = new SearchStudentContactListAdapter(this, new ArrayList<>(), selectedStudent);
        stickyListHeadersListView.setAdapter(studentListAdapter);

        stickyListHeadersListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    performSearch(false);
                }
            }
        });
    }

    /**
     * clearList marks a new search: it resets the list and the paging state, and it also controls
     * whether a full-screen spinner is shown. With blank text no request is sent and the spinner
     * is hidden, so scrolling an empty query fetches nothing.
     */
    private void performSearch(boolean clearList) {
        String searchText = searchEditTextView.getText().toString().trim();
        if (clearList) {
            studentListAdapter.clear();
            studentListAdapter.notifyDataSetChanged();
            page = 0;
            hasMoreData = true;
        }
        if (searchText.trim().length() > 0) {
            fetchData(searchText, clearList);
        } else {
            showProgressView(false);
        }
    }

    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle("");
            toolbar.setSubtitle("");
        }
    }

    protected void showProgressView(final boolean showProgress) {
        // The spinner and the form replace each other, so exactly one of them is visible.
        mProgressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        appForm.setVisibility(showProgress ? View.GONE : View.VISIBLE);
    }

    private void fetchData(String searchText, final boolean showProgress) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> apiCall = appService.students("mobile", user.getToken(), -1, page * pageSize, pageSize, searchText);
        // Incremented as soon as the call is built, so a later scroll asks for the next offset
        // even before this page returns.
        page++;

        if (showProgress) {
            showProgressView(true);
        }

        apiCall.enqueue(new CallbackHandler<Student[]>(this, true, Student[].class) {
            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress) {
                    showProgressView(false);
                }
            }

            @Override
            protected void failure(Throwable throwable) {
                if (showProgress) {
                    showProgressView(false);
                }
            }

            @Override
            protected void success(Student[] data) {

                String currentSearchText = searchEditTextView.getText().toString().trim();
                // Drops a reply whose query no longer matches the field, so a slow earlier search
                // cannot append rows to a newer one. The newer search handles the spinner.
                if (!currentSearchText.equals(searchText)) {
                    return;
                }
                if (showProgress) {
                    showProgressView(false);
                }

                // For example, 8 results keep paging on, while 5 results stop it.
                hasMoreData = pageSize == data.length;
                if (data.length > 0) {
                    for (Student student : data) {
                        // Marks a returned student as checked when its pk matches an entry in the
                        // adapter's selected list, so ticks survive across searches and pages.
                        for (Student selected_student : studentListAdapter.getSelectedList()) {
                            if (selected_student.getPk() == student.getPk()) {
                                student.setChecked(true);
                            }
                        }
                    }
                    studentListAdapter.addAll(Arrays.asList(data));
                    studentListAdapter.notifyDataSetChanged();
                } else if (page == 1) {
                    Toast.makeText(getApplicationContext(), "No students found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
