/*
 * Lets the user search students by name and lists the matches page by page, opening a student's
 * fee detail screen when one is tapped. Every text change or keyboard search action calls
 * performSearch(true), which empties the adapter and resets paging. Scrolling calls
 * performSearch(false) while hasMoreData is set. fetchData asks for pageSize rows starting at
 * page*pageSize and advances page before the reply arrives, then rolls it back on failure. A reply
 * whose search text no longer matches the field is dropped, so an answer to an older query never
 * mixes into the current list.
 */
package com.renrira.ssms.fees;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.fees.adapters.StudentListForFeeAdapter;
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchStudentFeesActivity extends BaseActivity {

    private EditText searchTextView;
    private StudentListForFeeAdapter studentListAdapter;
    /**
     * Serves as both the request size and the end-of-data test: a reply with fewer than 8 students
     * clears hasMoreData.
     */
    int pageSize = 8;
    /**
     * Index of the next page to request; the offset sent is page*pageSize, so page 2 asks from row
     * 16.
     */
    int page = 0;

    /**
     * Gates infinite scrolling; each new search sets it back to true.
     */
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_student_fees);

        setupToolbar("Select Student", null, true, true);
        setHideableView(this.findViewById(R.id.app_form));
        setUpProgressIndicator();

        searchTextView = findViewById(R.id.search_field);
        searchTextView.setHint("Search student");
        searchTextView.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts search, done and the unspecified action, hides the soft keyboard, then
            // starts a fresh search; returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                performSearch(true);
                return true;
            }
            return false;
        });

        searchTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit restarts the search, so several requests can be in flight at once;
                // success() discards replies for text that has since changed.
                performSearch(true);
            }
        });

        StickyListHeadersListView listView = findViewById(R.id.student_list);
        listView.setFitsSystemWindows(true);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            Student student = (Student) adapterView.getItemAtPosition(i);
            Intent intent = new Intent(this, StudentFeesDetailActivity.class);
            intent.putExtra("student_pk", student.getPk());
            // The "student_pk" extra is the key StudentFeesDetailActivity reads as KEY_STUDENT_PK.
            startActivityForResult(intent, 203);
        });

        studentListAdapter = new StudentListForFeeAdapter(this, new ArrayList<>());
        listView.setAdapter(studentListAdapter);
        listView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // The listener's page argument is ignored; the activity's own page counter decides
                // the offset.
                if (hasMoreData) {
                    performSearch(false);
                }
            }
        });
    }

    /**
     * With clearList the list, page and hasMoreData are reset first. If the trimmed text is empty,
     * no request is sent and the list stays empty.
     */
    private void performSearch(boolean clearList) {
        final String searchText = searchTextView.getText().toString().trim();
        if (clearList) {
            studentListAdapter.clear();
            studentListAdapter.notifyDataSetChanged();
            page = 0;
            hasMoreData = true;
        }
        if (searchText.trim().length() > 0) {
            fetchData(searchText, clearList);
        } else {
            hideProgress();
        }
    }

    /**
     * showProgress is true only for a new search, so loading further pages does not show the
     * progress indicator.
     */
    private void fetchData(final String searchText, final boolean showProgress) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);

        String userToken = user.getToken();

        // Records the page this request asked for, so the callbacks can tell whether another
        // request has moved the counter since.
        final int requestedPage = page;
        Call<ResponseBody> call = appService.students("mobile", userToken, -1L, page * pageSize, pageSize, searchText);
        // Advancing before the reply means a second loadMore that fires while this one is pending
        // asks for the following page, not the same one.
        page++;

        if (showProgress) {
            showProgressIndicator(true);
        }

        call.enqueue(new CallbackHandler<Student[]>(this, true, Student[].class) {

            @Override
            protected void failure(Throwable e) {
                // Rolls back only if no later request has moved the counter. Example: the request
                // for page 3 leaves page at 4; if it fails while page is still 4, page returns to
                // 3 and the next scroll retries it.
                if (page == requestedPage + 1) {
                    page = requestedPage;
                }
                if (showProgress) {
                    showProgressIndicator(false);
                }
            }

            @Override
            protected void failure(retrofit2.Response<ResponseBody> response) {
                if (page == requestedPage + 1) {
                    page = requestedPage;
                }
                if (showProgress) {
                    showProgressIndicator(false);
                }
            }

            @Override
            protected void success(Student[] students) {
                String currentSearchText = searchTextView.getText().toString().trim();
                // For example, a reply for "ram" that arrives after the field changed to "rame" is
                // ignored entirely, including its progress handling.
                if (!currentSearchText.equals(searchText)) {
                    return;
                }
                if (showProgress) {
                    showProgressIndicator(false);
                }

                if (students != null && students.length > 0) {
                    studentListAdapter.addAll(Arrays.asList(students));
                    studentListAdapter.notifyDataSetChanged();
                    // For example, 8 rows keep paging on and 5 rows end it.
                    hasMoreData = pageSize == students.length;
                } else {
                    // page is 1 only when the first-page request was the last one made, so the
                    // toast appears only for a fresh search with no results.
                    if (page == 1) {
                        Toast.makeText(SearchStudentFeesActivity.this, "No students found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
