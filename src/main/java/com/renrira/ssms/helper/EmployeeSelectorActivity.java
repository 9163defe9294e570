/*
 * Shows a staff list fetched from the server and lets the user pick employees, either one at a
 * time or several at once with a select-all box and a done button. onCreate reads the
 * SINGLE_SELECTION extra to choose the adapter kind, wires a search box to the adapter's filter,
 * attaches the adapter to the list and then calls fetchData, which enqueues the request built by
 * getResponseCall. On success the returned employees are pre-checked against the pks in the
 * SELECTED_STAFF extra and given to the adapter both as its data and as its original list. In
 * multiple mode the done button returns the adapter's selected employees under the "data" extra
 * with RESULT_OK.
 */
package com.renrira.ssms.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.Employee;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.helper.adapter.EmployeeSelectionAdapter;
import com.renrira.ssms.helper.adapter.MultipleEmployeeSelectorAdapter;
import com.renrira.ssms.helper.adapter.SingleEmployeeSelectorAdapter;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class EmployeeSelectorActivity extends BaseActivity {

    /**
     * Intent extra read as an ArrayList of Integer pks; employees whose pk is in it arrive
     * checked.
     */
    public static final String SELECTED_STAFF = "selected_staff";
    /**
     * Boolean intent extra; when absent the screen defaults to multiple selection.
     */
    public static final String SINGLE_SELECTION = "single_selection";

    public static final String SECTION_FILTER = "section_filters";

    public static final String SUBJECT_FILTER = "subject_filters";

    /**
     * Assigned in onCreate before any text change or network callback can run, so the search
     * watcher and fetchData callbacks can use it even though the watcher is registered before the
     * assignment.
     */
    private EmployeeSelectionAdapter employeeSelectionAdapter;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_selector);
        setupToolbar("Staff List", null, true);

        boolean singleSelection = getIntent().getBooleanExtra(SINGLE_SELECTION, false);

        EditText inputSearch = findViewById(R.id.search_value);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercases the query with the device locale before filtering, e.g. "RAM" becomes
                // "ram"; the filter runs after every edit, including when the box is cleared to an
                // empty string.
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                employeeSelectionAdapter.filter(text);
            }
        });

        View selectionDoneAction = findViewById(R.id.selection_done_action);
        CheckBox selectAllAction = findViewById(R.id.select_all_action);

        // Single mode hides both the done button and the select-all box, so this class sets no
        // result for it.
        if (singleSelection) {
            selectionDoneAction.setVisibility(View.GONE);
            selectAllAction.setVisibility(View.GONE);
            employeeSelectionAdapter = new SingleEmployeeSelectorAdapter(this, new ArrayList<>());
        } else {
            selectAllAction.setVisibility(View.VISIBLE);
            selectionDoneAction.setVisibility(View.VISIBLE);

            employeeSelectionAdapter = new MultipleEmployeeSelectorAdapter(this, new ArrayList<>());

            // Toggling the box either selects or deselects every employee through the adapter,
            // depending on its new checked state.
            selectAllAction.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    employeeSelectionAdapter.selectAll();
                } else {
                    employeeSelectionAdapter.deselectAll();
                }
            });

            selectionDoneAction.setOnClickListener(view -> {
                // The selection is sent back under the key "data", and the screen closes right
                // after setting the result.
                ArrayList<Employee> selected = employeeSelectionAdapter.getSelected();
                Intent data = new Intent();
                data.putExtra("data", selected);
                setResult(Activity.RESULT_OK, data);
                finish();
            });
        }

        RecyclerView employeeRecyclerView = findViewById(R.id.employee_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        employeeRecyclerView.setLayoutManager(layoutManager);
        employeeRecyclerView.setHasFixedSize(true);
        employeeRecyclerView.setAdapter(employeeSelectionAdapter);
        // Called after the adapter is attached, so the success callback only needs to fill it and
        // notify.
        fetchData();
    }

    /**
     * Protected so a subclass can build a different request; this one passes "mobile", the user's
     * token and two null arguments.
     */
    protected Call<ZResponse> getResponseCall(User user) {
        AppService service = ServiceLoader.createService(AppService.class);
        return service.staffs("mobile", user.getToken(), null, null);
    }

    private void fetchData() {
        Call<ZResponse> call = getResponseCall(Util.getUser(this));

        // The progress indicator is shown before enqueueing, and each of the three callback paths
        // hides it again.
        showProgress("Loading...");
        call.enqueue(new CallbackHandlerImpl<Employee[]>(this, true, true, Employee[].class) {
            @Override
            protected void success(Employee[] staffs) {
                EmployeeSelectorActivity.this.hideProgress();
                if (staffs != null && staffs.length > 0) {

                    // pre-check the staff whose pks were passed in
                    ArrayList<Integer> selectedStaffPks = EmployeeSelectorActivity.this.getIntent().getIntegerArrayListExtra(SELECTED_STAFF);
                    // When the extra is missing or empty the loop is skipped, so each employee
                    // keeps the checked state it was parsed with; with [3, 7], only the employees
                    // with pk 3 and 7 end up checked and all others are unchecked.
                    if (selectedStaffPks != null && selectedStaffPks.size() > 0) {

                        for (Employee emp : staffs) {
                            emp.setChecked(selectedStaffPks.contains(emp.getPk()));
                        }
                    }
                    // Arrays.asList returns a fixed-size view of the array, so it is copied into a
                    // new ArrayList; the array itself is passed separately as the original list.
                    employeeSelectionAdapter.setData(new ArrayList<>(Arrays.asList(staffs)));
                    employeeSelectionAdapter.setOriginalList(staffs);
                    employeeSelectionAdapter.notifyDataSetChanged();

                } else {
                    // A null or empty result only shows a toast, leaving the list empty.
                    Toast.makeText(EmployeeSelectorActivity.this.getApplicationContext(),
                            "No Staff found.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                // Both failure paths only dismiss the progress indicator here, and the list stays
                // empty.
                EmployeeSelectorActivity.this.hideProgress();
            }

            @Override
            protected void failure(Throwable t) {
                EmployeeSelectorActivity.this.hideProgress();
            }
        });
    }
}
