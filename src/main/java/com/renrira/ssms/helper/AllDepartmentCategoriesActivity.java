/*
 * Lets the user pick department categories from a server-fetched list, with those passed in the
 * "departmentsCat" extra shown as already selected. onCreate seeds a ContactDataHolder from the
 * intent and wires a search box and a select-all checkbox to an initially empty adapter that
 * shares that holder. It then calls fetchData, whose asynchronous success callback marks each
 * fetched category from the holder and fills the adapter. The apply menu item returns the holder's
 * category list as the result.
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
import com.renrira.ssms.helper.adapters.DepartmentCategoriesArrayAdapter;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.model.DepartmentCat;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AllDepartmentCategoriesActivity extends BaseActivity {

    /**
     * Last array returned by the fetch; it stays null until a successful response arrives.
     */
    private DepartmentCat[] body;
    private ContactDataHolder contactDataList;
    private DepartmentCategoriesArrayAdapter departmentCatArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_departments);

        boolean isBackNeeded = true;

        // In a fresh onCreate the field is still null, so a new holder is created before the
        // intent's list is stored in it.
        if (contactDataList == null) {
            contactDataList = new ContactDataHolder();
        }
        contactDataList.setDepartmentCatList(getIntent().getParcelableArrayListExtra("departmentsCat"));

        setupToolbar("Departments Category", null, isBackNeeded);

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
                //filter department categories based on text
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                // The query is lower-cased with the default locale before it is passed to the
                // adapter's filter. The adapter is created further down in onCreate, before the
                // user can type.
                departmentCatArrayAdapter.filter(text);
            }
        });

        MaterialCheckBox selectAll = findViewById(R.id.select_all);
        // Select-all acts on the adapter; unchecking it deselects everything, including items
        // selected individually.
        selectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                departmentCatArrayAdapter.selectAll();
            } else {
                departmentCatArrayAdapter.deselectAll();
            }
        });

        ListView listView = findViewById(R.id.departments_list);

        // The adapter starts empty and is only filled in the success callback, so until then the
        // search and select-all act on no items.
        departmentCatArrayAdapter = new DepartmentCategoriesArrayAdapter(this, new ArrayList());
        departmentCatArrayAdapter.setContactDataList(contactDataList);
        listView.setAdapter(departmentCatArrayAdapter);

        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // The request is sent with the "mobile" literal and the stored user's token; Util.getUser
        // must return a logged-in user or getToken fails.
        Call<ResponseBody> call = appService.fetchStaffCategories("mobile", user.getToken());
        // The progress indicator shown here is hidden again in each of the three callbacks, both
        // failure overloads and success.
        showProgress(true);
        call.enqueue(new CallbackHandler<DepartmentCat[]>(this, true, DepartmentCat[].class) {
            protected void failure(Throwable t) {
                AllDepartmentCategoriesActivity.this.showProgress(false);
            }

            protected void failure(Response<ResponseBody> response) {
                AllDepartmentCategoriesActivity.this.showProgress(false);
            }

            protected void success(DepartmentCat[] body) {
                AllDepartmentCategoriesActivity.this.showProgress(false);
                AllDepartmentCategoriesActivity.this.body = body;
                // A null or empty response leaves the adapter empty and only shows a toast.
                if (AllDepartmentCategoriesActivity.this.body != null && AllDepartmentCategoriesActivity.this.body.length > 0) {
                    for (DepartmentCat dept : AllDepartmentCategoriesActivity.this.body) {
                        // The holder decides each fetched category's checked state, so the
                        // selection passed in the intent is reflected in the list.
                        dept.setChecked(contactDataList.isCategotySelected(dept));
                    }
                    AllDepartmentCategoriesActivity.this.departmentCatArrayAdapter.addAll(Arrays.asList(AllDepartmentCategoriesActivity.this.body));
                    // The full array is kept as the adapter's original list, so filtering can
                    // narrow and later restore the shown items.
                    AllDepartmentCategoriesActivity.this.departmentCatArrayAdapter.setOriginalList(body);
                    AllDepartmentCategoriesActivity.this.departmentCatArrayAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(AllDepartmentCategoriesActivity.this.getApplicationContext(), "No Department Categories found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_apply) {
            Intent intent = new Intent();
            // The list is copied into a new ArrayList and returned under the same "departmentsCat"
            // key it arrived with. Unlike the departments screen, no "All" extra is sent.
            intent.putParcelableArrayListExtra("departmentsCat", new ArrayList(contactDataList.getDepartmentCatList()));
            setResult(Constants.Requests.DEPARTMENT_CATEGORIES_LIST, intent);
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
