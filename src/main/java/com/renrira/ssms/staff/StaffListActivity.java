/*
 * Lists staff filtered by department, with infinite scrolling. onCreate derives the contact,
 * credential, edit and leave-history flags from staff list permissions and module settings, then
 * loadDepartments fills the spinner. Each spinner selection resets the list and starts a fresh
 * paged fetch, and scrolling fetches further pages while hasMoreData holds. The page counter and
 * requestGeneration are shared across callbacks so that responses belonging to an outdated listing
 * are dropped. The same flags are forwarded to the profile and search screens, and returning from
 * either reloads the list from the first page.
 */
package com.renrira.ssms.staff;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.renrira.ssms.R;
import com.renrira.ssms.SearchStaffActivity;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.staff.GeneralSetting;
import com.renrira.ssms.app.model.staff.StaffAppSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.adapters.StaffListAdapter;
import com.renrira.ssms.staff.model.Staff;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.model.UserPermissions;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.StaffListPermission;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StaffListActivity extends BaseActivity {

    private Spinner spinner;
    private StaffListAdapter staffListAdapter;
    /**
     * Used for offset arithmetic: page 2 with pageSize 8 requests at most 8 items starting at
     * offset 16.
     */
    int pageSize = 8;
    int page = 0;
    boolean hasMoreData = true;
    /**
     * Incremented on every reset so that callbacks from earlier listings can tell they are stale.
     */
    private int requestGeneration = 0;
    private boolean editable;
    /**
     * Contact and credential visibility default to shown and are overridden only when a staff list
     * permission exists; editing stays false without one.
     */
    private boolean showContact = true;
    private boolean showCredential = true;
    private boolean showLeaveHistory = false;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);
        setupToolbar("Staff List", null, true);
        StaffListPermission staffListPermission = null;
        User user = Util.getUser(this);
        Optional<UserPermissions> userPermissions = AppContextHelper.getUserPermissions(this, user);
        if (userPermissions.isPresent()) {
            staffListPermission = ((StaffUserPermissions) userPermissions.get()).getStaffListPermission();
        }
        // The cast assumes the module settings for this role are staff app settings.
        StaffAppSetting moduleSettings = (StaffAppSetting) AppContextHelper.getModuleSettings(this, user.getRole());
        GeneralSetting generalSetting = moduleSettings.getGeneralSetting();
        if (generalSetting != null) {
            showLeaveHistory = generalSetting.isShowLeaveHistory();
        }
        if (staffListPermission != null) {
            showContact = staffListPermission.isShowContact();
            showCredential = staffListPermission.isShowCredential();
            editable = staffListPermission.isEditAllowed();
        }
        spinner = (Spinner) findViewById(R.id.class_section);
        final StickyListHeadersListView staffListView = (StickyListHeadersListView) findViewById(R.id.student_list);
        staffListView.setFitsSystemWindows(true);
        // The fourth listener argument is the row id reported by the adapter, which is forwarded
        // as the staff pk together with every visibility flag.
        staffListView.setOnItemClickListener((adapterView, view, position, staffPk) -> {
            Intent intent = new Intent(StaffListActivity.this, StaffProfileActivity.class);
            intent.putExtra("staff_pk", staffPk);
            intent.putExtra("editable", editable);
            intent.putExtra("show_contact", showContact);
            intent.putExtra("show_credential", showCredential);
            intent.putExtra("show_leave_history", showLeaveHistory);
            startActivityForResult(intent, 203);
        });

        staffListAdapter = new StaffListAdapter(this, new ArrayList<>(), showContact);
        staffListView.setAdapter(staffListAdapter);
        // Further pages load without the progress indicator, and none load once a short page has
        // cleared hasMoreData.
        staffListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(final int page, final int totalItemsCount) {
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Bumping the generation before clearing the list makes in-flight responses for
                // the previous department get discarded instead of appended to the new list.
                requestGeneration++;
                staffListAdapter.clear();
                staffListAdapter.notifyDataSetChanged();
                page = 0;
                hasMoreData = true;
                fetchData(true);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }
        });

        loadDepartments();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestGeneration++;
        staffListAdapter.clear();
        staffListAdapter.notifyDataSetChanged();
        page = 0;
        hasMoreData = true;
        fetchData(true);
    }

    private void loadDepartments() {
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // Both failure paths only hide the progress indicator, which leaves the spinner without an
        // adapter.
        appService.fetchDepartments("mobile", user != null ? user.getToken() : null).enqueue(new CallbackHandler<Department[]>(this, true, Department[].class) {
            @Override
            protected void failure(final Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(final Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(Department[] departments) {
                showProgress(false);
                // A synthetic first entry with pk -1 stands for all departments and, being at
                // position 0, is the initial selection.
                Department allOption = new Department();
                allOption.setName("All Departments");
                allOption.setPk(-1);
                List<Department> departmentList = new ArrayList<>();
                departmentList.add(allOption);
                Collections.addAll(departmentList, departments);
                Department[] newDepartmentArray = departmentList.toArray(new Department[0]);

                // Overriding getItemId makes spinner.getSelectedItemId return the department pk,
                // which fetchData sends as the filter, so -1 is sent for the all option.
                ArrayAdapter<Department> dataAdapter = new ArrayAdapter<Department>(StaffListActivity.this, android.R.layout.simple_spinner_item, newDepartmentArray) {
                    @Override
                    public long getItemId(final int position) {
                        return newDepartmentArray[position].getPk();
                    }
                };
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Setting the adapter makes the spinner select its first entry, and that selection
                // callback starts the first staff fetch.
                spinner.setAdapter(dataAdapter);
            }
        });

    }

    private void fetchData(final boolean showProgress) {
        User user = Util.getUser(getBaseContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // The offset is page * pageSize, so page 0 covers items 0 to 7.
        Call<ResponseBody> responseBodyCall = appService.allStaffs("mobile", user != null ? user.getToken() : null, spinner.getSelectedItemId(), (page * pageSize), pageSize, null);
        // The generation and page number are captured before page advances, so a second
        // scroll-triggered call made before this one returns asks for the following page.
        final int generation = requestGeneration;
        final int pageNo = page;
        page++;
        if (showProgress) {
            showProgress(true);
        }
        responseBodyCall.enqueue(new CallbackHandler<Staff[]>(this, true, Staff[].class) {
            @Override
            protected void failure(final Throwable t) {
                if (showProgress) {
                    showProgress(false);
                }
                // The page counter rolls back only if no reset happened and no later fetch
                // advanced it; for example, a failed page 2 with page still at 3 is set back to 2
                // and retried on the next scroll.
                if (generation == requestGeneration && page == pageNo + 1) {
                    page = pageNo;
                }
            }

            @Override
            protected void failure(final Response<ResponseBody> response) {
                if (showProgress) {
                    showProgress(false);
                }
                if (generation == requestGeneration && page == pageNo + 1) {
                    page = pageNo;
                }
            }

            @Override
            protected void success(final Staff[] staffs) {
                if (showProgress) {
                    showProgress(false);
                }
                // A stale response still hides its progress indicator above but never touches the
                // list.
                if (generation != requestGeneration) {
                    return;
                }
                if (staffs != null && staffs.length > 0) {
                    staffListAdapter.addAll(Arrays.asList(staffs));
                    staffListAdapter.notifyDataSetChanged();
                    // A full page of 8 keeps loading enabled, while a page of 5 marks the end; an
                    // empty page leaves hasMoreData unchanged.
                    hasMoreData = (pageSize == staffs.length);
                } else {
                    // page still being 1 means the first request of the current listing came back
                    // empty, so the toast appears for an empty department rather than at the end
                    // of a long list.
                    if (page == 1) {
                        Toast.makeText(getApplicationContext(), "No staffs found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The search screen receives the same permission flags as the profile screen, and its
        // result also triggers the list reload in onActivityResult.
        if (item.getItemId() == R.id.search) {
            Intent intent = new Intent(getBaseContext(), SearchStaffActivity.class);
            intent.putExtra("editable", editable);
            intent.putExtra("show_contact", showContact);
            intent.putExtra("show_credential", showCredential);
            intent.putExtra("show_leave_history", showLeaveHistory);
            startActivityForResult(intent, 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
