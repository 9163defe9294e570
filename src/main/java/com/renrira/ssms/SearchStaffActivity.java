/*
 * Searches staff by text and lists the matches in a sticky-header list, eight per page. Every edit
 * of the search field clears the list and requests page one. The InfiniteScrollListener then asks
 * for more pages while hasMoreData holds. Tapping a row opens StaffProfileActivity with display
 * flags copied from this screen's own intent. That activity's result code is passed back to this
 * screen's caller, and this screen then closes. page, pageSize and hasMoreData are shared by
 * performSearch, fetchData and the scroll listener.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.StaffProfileActivity;
import com.renrira.ssms.staff.adapters.StaffListAdapter;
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

public class SearchStaffActivity extends BaseActivity {

    private EditText searchTextView;
    private StickyListHeadersListView staffListView;
    private StaffListAdapter staffListAdapter;
    private View appForm;
    private boolean editable;
    private boolean showContact;
    private boolean showCredential;
    private boolean showLeaveHistory;

    int pageSize = 8;
    int page = 0;
    boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_student);
        setHideableView(findViewById(R.id.app_form));
        setUpProgressIndicator();

        setupToolbar("", null, true, true);

        // Defaults when the caller sets nothing: editable, contact and credentials shown, leave
        // history hidden.
        this.editable = getIntent().getBooleanExtra("editable", true);
        this.showContact = getIntent().getBooleanExtra("show_contact", true);
        this.showCredential = getIntent().getBooleanExtra("show_credential", true);
        this.showLeaveHistory = getIntent().getBooleanExtra("show_leave_history", false);

        appForm = findViewById(R.id.app_form);
        this.searchTextView = ((EditText) findViewById(R.id.search_field));
        this.searchTextView.setHint("Search staff");
        this.searchTextView.setOnEditorActionListener((v, actionId, event) -> {
            // These keys only hide the keyboard and consume the action; the text watcher has
            // already started the search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                    actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        this.searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // Searching on every change means each keystroke resets paging and starts a new
            // first-page request.
            @Override
            public void afterTextChanged(Editable s) { performSearch(true); }
        });

        this.staffListView = (StickyListHeadersListView) findViewById(R.id.student_list);
        staffListView.setFitsSystemWindows(true);
        this.staffListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(parent.getContext(), StaffProfileActivity.class);
            // The row id the list reports for the tapped item is sent as "staff_pk".
            intent.putExtra("staff_pk", id);
            intent.putExtra("editable", editable);
            intent.putExtra("show_contact", showContact);
            intent.putExtra("show_credential", showCredential);
            intent.putExtra("show_leave_history", showLeaveHistory);
            activityResultLauncher.launch(intent);
        });

        this.staffListAdapter = new StaffListAdapter(this, new ArrayList<>(), showContact);
        this.staffListView.setAdapter(staffListAdapter);
        this.staffListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData)
                    performSearch(false);
            }
        });
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires. Any result code, including a cancel, is forwarded and
     * this screen finishes.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                setResult(result.getResultCode());
                finish();
            });

    protected void showProgressView(final boolean show) {
        showProgressIndicator(show);
    }

    private void performSearch(boolean reload) {
        String searchText = searchTextView.getText().toString().trim();
        if (reload) {
            staffListAdapter.clear();
            staffListAdapter.notifyDataSetChanged();
            // A reload starts paging again from offset zero and re-enables loading more.
            page = 0;
            hasMoreData = true;
        }
        // Blank text makes no request and only hides the progress indicator, so after a reload the
        // list stays empty.
        if (searchText.trim().length() > 0) {
            fetchData(searchText, reload);
        }
        else
            showProgressView(false);
    }

    private void fetchData(String searchText, boolean showProgress) {
        User user = Util.getUser(SearchStaffActivity.this);
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is page*pageSize taken before page is incremented: page 0 gives offset 0 and
        // page 2 gives offset 16, each asking for 8 rows.
        Call<ResponseBody> call = service.allStaffs("mobile", user.getToken(), -1L, page*pageSize, pageSize, searchText);
        page++;
        if (showProgress)
            showProgressView(true);
        call.enqueue(new CallbackHandler<Staff[]>(this,true, Staff[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if (showProgress)
                    showProgressView(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress)
                    showProgressView(false);
            }

            @Override
            protected void success(Staff[] result) {
                // Every page load checks for staleness; showProgress is the reload flag. If the
                // field no longer holds the text this request was made for, the
                // result is dropped, so an older response cannot fill the list for a newer query.
                // ignore results of an outdated search
                String text = searchTextView.getText().toString().trim();
                if (!text.equals(searchText))
                    return;
                if (showProgress)
                    showProgressView(false);

                if (result != null && result.length > 0) {
                    staffListAdapter.addAll(Arrays.asList(result));
                    staffListAdapter.notifyDataSetChanged();
                    // A full page of 8 keeps loading on; a page of 5 stops further loads until the
                    // next reload.
                    hasMoreData = pageSize == result.length;
                }
                else if (page == 1) {
                    Util.showToast(SearchStaffActivity.this, "No staffs found.", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
