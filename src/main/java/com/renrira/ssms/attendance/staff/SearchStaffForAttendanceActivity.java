/*
 * Lets the user search staff by name and pick one to view attendance, loading results page by
 * page. Every edit of the search field calls performSearch(true), which empties the list, resets
 * page and hasMoreData, and has fetchData request the first page from AppService.allStaffs.
 * Scrolling calls performSearch(false) to append the next page while hasMoreData holds. The fields
 * page, pageSize and hasMoreData are shared by these three paths and keep the list in step with
 * the server offset. Tapping a row opens StaffAttendanceActivity through the launcher, and its
 * result code is passed back when this screen closes.
 */
package com.renrira.ssms.attendance.staff;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.attendance.staff.adapters.StaffListForAttendanceAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.model.Staff;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchStaffForAttendanceActivity extends BaseActivity {

    private StaffListForAttendanceAdapter staffListAdapter;
    /**
     * Page n starts at offset n * pageSize, so the third request (page 2) asks for items 16 to 23.
     */
    int pageSize = 8;
    int page = 0;
    /**
     * Set false once a page comes back with fewer than pageSize items; the scroll listener then
     * stops asking for more.
     */
    boolean hasMoreData = true;
    private EditText searchTextView;

    /**
     * When the attendance screen returns, its result code becomes this screen's result and this
     * screen closes too, so the caller sees the same outcome.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                setResult(result.getResultCode());
                finish();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_student);
        setHideableView(findViewById(R.id.app_form));
        setUpProgressIndicator();
        setupToolbar("", null, true, true);
        searchTextView = findViewById(R.id.search_field);
        searchTextView.setHint("Search staff");

        // Search, Done and Enter only hide the keyboard and consume the action; the search itself
        // is already driven by the text watcher below.
        searchTextView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_NULL) {
                // hide virtual keyboard
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
            public void afterTextChanged(Editable s) {
                // Each edit starts a new search from the first page, discarding what was listed
                // for the old text.
                performSearch(true);
            }
        });

        StickyListHeadersListView staffList = findViewById(R.id.student_list);
        staffList.setFitsSystemWindows(true);
        staffList.setOnItemClickListener((parent, view, position, id) -> {
            Staff staff = (Staff) parent.getItemAtPosition(position);
            Intent intent = new Intent(this , StaffAttendanceActivity.class);
            // The adapter's row id is sent as "staffPk", which StaffAttendanceActivity reads with
            // getLongExtra.
            intent.putExtra("staffPk", id);
            intent.putExtra("staff_name", staff.getName());
            intent.putExtra("staff_image", staff.getPhoto());
            intent.putExtra("staff_dep", staff.getDepartment());
            activityResultLauncher.launch(intent);
        });
        staffList.setAdapter(staffListAdapter = new StaffListForAttendanceAdapter(this, new ArrayList<>()));

        staffList.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemCount) {
                // The listener's own page number is not used; paging comes from this activity's
                // page field.
                if(hasMoreData)
                {
                    performSearch(false);
                }
            }
        });
    }

    /**
     * With clearList true the list and paging state are reset first. A blank query then leaves the
     * list empty and only hides the progress indicator.
     */
    private void performSearch(boolean clearList) {
        String searchText = searchTextView.getText().toString().trim();
        if(clearList)
        {
            staffListAdapter.clear();
            staffListAdapter.notifyDataSetChanged();
            page = 0;
            hasMoreData = true;
        }

        if(searchText.trim().length() > 0) {
            fetchData(searchText, clearList);
        }
        else {
            hideProgress();
        }
    }

    private void fetchData(final String searchText, boolean showProgress) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The offset is computed before page is incremented, so the first request uses offset 0
        // and leaves page at 1.
        Call<ResponseBody> allStaffsCall = appService.allStaffs("mobile", user.getToken(), -1L, page * pageSize, pageSize,searchText);
        // Page advances when the request is sent, so in success a page value of 1 means the reply
        // belongs to the first page of this search.
        page++;
        // Only a fresh search (clearList true) shows the progress indicator; scroll loads run
        // silently.
        if(showProgress) {
            showProgressIndicator(true);
        }
        allStaffsCall.enqueue(new CallbackHandler<Staff[]>(this, true, Staff[].class) {
            @Override
            protected void failure(Throwable t) {
                if(showProgress){
                    showProgressIndicator(false);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if(showProgress){
                    showProgressIndicator(false);
                }
            }

            @Override
            protected void success(Staff[] result) {
                if(showProgress) {
                    showProgressIndicator(false);
                }
                // A reply for text the user has since changed is dropped, so older searches cannot
                // append rows under a newer query.
                if(!searchTextView.getText().toString().trim().equals(searchText)){
                    return;
                }
                if(result != null && result.length > 0) {
                    staffListAdapter.addAll(Arrays.asList(result));
                    staffListAdapter.notifyDataSetChanged();
                    // A full page means more may follow: 8 results keeps paging on, 5 turns it
                    // off.
                    hasMoreData = pageSize == result.length;
                } else if(page == 1) {
                    Toast.makeText(getApplicationContext(), "No staffs found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
