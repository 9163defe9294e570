/*
 * Lets the user pick departments from a server-fetched list, with those passed in the
 * "departments" extra shown as already selected. onCreate seeds a ContactDataHolder from the
 * intent and wires a search box and a select-all checkbox to an initially empty adapter that
 * shares the holder. It then calls fetchData, whose asynchronous success callback marks each
 * department from the holder, records how many were fetched and fills the adapter. The apply item
 * returns the selected list together with an "All" flag that compares the selection size with the
 * fetched count.
 */
package com.renrira.ssms.helper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.helper.adapters.DepartmentsArrayAdapter;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AllDepartmentsActivity extends BaseActivity {

    /**
     * Last fetched array; it stays null until a successful response arrives.
     */
    private Department[] body;
    private ContactDataHolder contactDataList;
    private DepartmentsArrayAdapter departmentsArrayAdapter;

    /**
     * Number of departments in the last successful fetch. It stays 0 if the fetch fails or returns
     * nothing, which affects the "All" check on apply.
     */
    private Integer deparmentsNumber = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_departments);

        boolean isBackNeeded = true;

        if (contactDataList == null) {
            contactDataList = new ContactDataHolder();
        }
        // Seeds the holder with the caller's current selection before the list exists, so fetched
        // items can be checked against it.
        contactDataList.setDepartmentsList(getIntent().getParcelableArrayListExtra("departments"));

        setupToolbar("Departments", null, isBackNeeded);

        EditText inputSearch = findViewById(R.id.search_value);

        // Adding textbox text change listener
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                //filter departments based on text
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                // The query is lower-cased with the default locale before the adapter filters on
                // it.
                departmentsArrayAdapter.filter(text);
            }
        });

        MaterialCheckBox selectAll = findViewById(R.id.select_all);
        selectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Select-all and deselect-all act on the adapter, which shares the holder that is
                // returned on apply.
                departmentsArrayAdapter.selectAll();
            } else {
                departmentsArrayAdapter.deselectAll();
            }
        });

        ListView listView = findViewById(R.id.departments_list);
        // Lets the list view apply system window insets as padding.
        listView.setFitsSystemWindows(true);

        // The adapter starts empty and is filled only when the fetch succeeds.
        departmentsArrayAdapter = new DepartmentsArrayAdapter(this, new ArrayList());
        departmentsArrayAdapter.setContactDataList(contactDataList);
        listView.setAdapter(departmentsArrayAdapter);

        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = appService.fetchDepartments("mobile", user.getToken());
        // The progress indicator shown here is hidden in each of the three callbacks.
        showProgress(true);
        call.enqueue(new CallbackHandler<Department[]>(this, true, Department[].class) {
            protected void failure(Throwable t) {
                AllDepartmentsActivity.this.showProgress(false);
            }

            protected void failure(Response<ResponseBody> response) {
                AllDepartmentsActivity.this.showProgress(false);
            }

            protected void success(Department[] body) {
                AllDepartmentsActivity.this.showProgress(false);
                AllDepartmentsActivity.this.body = body;
                // A null or empty response leaves the adapter empty, shows a toast and leaves
                // deparmentsNumber at 0.
                if (AllDepartmentsActivity.this.body != null && AllDepartmentsActivity.this.body.length > 0) {
                    for (Department dept : AllDepartmentsActivity.this.body) {
                        // Each fetched department takes its checked state from the holder's
                        // current selection.
                        dept.setChecked(contactDataList.isDepartmentSelected(dept));
                    }
                    // The fetched count is kept for the "All" comparison when apply is tapped.
                    deparmentsNumber = Arrays.asList(AllDepartmentsActivity.this.body).size();
                    AllDepartmentsActivity.this.departmentsArrayAdapter.addAll(Arrays.asList(AllDepartmentsActivity.this.body));
                    // The full array is kept as the adapter's original list so filtering can
                    // restore hidden items.
                    AllDepartmentsActivity.this.departmentsArrayAdapter.setOriginalList(body);
                    AllDepartmentsActivity.this.departmentsArrayAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(AllDepartmentsActivity.this.getApplicationContext(), "No Departments found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_apply) {
            Intent intent = new Intent();
            // The list is sent as a Serializable extra, not a parcelable list, so its runtime type
            // must implement Serializable or the cast throws ClassCastException.
            intent.putExtra("departments", (Serializable) contactDataList.getDepartmentsList());
            // deparmentsNumber is unboxed, so this is a numeric comparison. For example, 5 fetched
            // and 5 selected gives true, and 5 fetched with 3 selected gives false. After a failed
            // fetch the count is 0, so an empty selection also gives true.
            intent.putExtra("All", (deparmentsNumber == contactDataList.getDepartmentsList().size()));
            setResult(Constants.Requests.DEPARTMENTS_LIST, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        menu.findItem(R.id.menu_apply).setTitle("Select");
        return true;
    }

}
