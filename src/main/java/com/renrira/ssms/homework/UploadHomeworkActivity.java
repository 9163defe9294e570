/*
 * Shows the classes that have homework on a chosen date and opens a detail screen for one class.
 * onCreate reads the staff user's homework permissions, wires a search box that filters the
 * adapter, and sets up a date picker whose choice reloads the list. onPostCreate does the first
 * load for the current date. fetchData records the requested date in currentDate, calls the
 * service and replaces the adapter with the returned array. getHomework sends currentDate and the
 * permission flags to UploadHomeworkDetailActivity with request code 1, and a RESULT_OK from that
 * screen reloads the same date.
 */
package com.renrira.ssms.homework;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.homework.adapters.UploadHomeworkAdapter;
import com.renrira.ssms.model.ClassWiseHomework;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.HomeworkPermission;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class UploadHomeworkActivity extends BaseActivity {

    /**
     * Last requested date in yyyy-MM-dd form; it is set before the response arrives, so it holds
     * the requested date even when the request fails.
     */
    private String currentDate;
    private RecyclerView recyclerView;
    private TextView dateDisplay;
    private Calendar calendar;
    private UploadHomeworkAdapter adapter;
    /**
     * The permission flags default to true and are lowered only when permissions are present and
     * contain a homework section, so without them every action stays allowed.
     */
    private boolean deleteHomework = true;
    private boolean sendSMS, sendNotification;
    private boolean canAssignHomework = true;
    private boolean canEditHomework = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);

        // When the user has permissions they are cast to staff permissions and copied into the
        // three flags used later by getHomework.
        AppContextHelper.getUserPermissions(this, Util.getUser(this))
                .ifPresent(e -> {
                    StaffUserPermissions permissions = (StaffUserPermissions) e;

                    if (permissions.getHomework() != null) {
                        HomeworkPermission permission = permissions.getHomework();
                        if (permission != null) {
                            canEditHomework = permission.isEditAllowed();
                            deleteHomework = permission.isDeleteAllowed();
                            canAssignHomework = permission.isCanAssignClassHomework();
                        }
                    }
                });

        this.setupToolbar(getTitleForToolbar(), null, true);

        EditText inputSearch = findViewById(R.id.search);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // The search text is lowercased with the default locale before filtering; while
                // adapter is still null (before the first response) typing is ignored.
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.filterData(text);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        recyclerView = findViewById(R.id.list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        View dateView = findViewById(R.id.date_view);
        dateDisplay = findViewById(R.id.date);

        // calendar holds the selected date: it starts at the current time, the picker opens on it,
        // and each pick overwrites its year, month and day.
        calendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date1 = calendar.getTime();
            // The same date is formatted twice: a readable form with the weekday for the label,
            // and yyyy-MM-dd for the request.
            dateDisplay.setText(Util.formatDate(date1, "EEE, dd MMM yyyy"));

            fetchData(Util.formatDate(date1, "yyyy-MM-dd"));
        };

        dateView.setOnClickListener(v -> new DatePickerDialog(UploadHomeworkActivity.this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show());
        // Only the label is set here; the first fetch waits for onPostCreate.
        dateDisplay.setText(Util.formatDate(calendar.getTime(), "EEE, dd MMM yyyy"));
    }

    public Call<ResponseBody> getServiceCall(AppService service, User user, String date) {
        // The request sends the literal "mobile", the user's token and the yyyy-MM-dd date.
        return service.homeworkClasses("mobile", user.getToken(), date);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The first load runs here, after onCreate has created calendar and recyclerView, which
        // fetchData and its callback depend on.
        String date = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");
        fetchData(date);
    }

    private void fetchData(String date) {
        currentDate = date;
        User user = Util.getUser(this);
        Call<ResponseBody> responseBodyCall = getServiceCall(ServiceLoader.createService(AppService.class), user, date);

        showProgress("Fetching Data");
        // The handler parses the body into a ClassWiseHomework array; both failure paths only hide
        // the progress indicator, so the previous list stays on screen.
        responseBodyCall.enqueue(new CallbackHandler<ClassWiseHomework[]>(this, true, ClassWiseHomework[].class) {
            @Override
            protected void failure(Throwable serviceError) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> errorResponse) {
                hideProgress();
            }

            @Override
            protected void success(ClassWiseHomework[] data) {
                hideProgress();

                // Each success builds a new adapter, so text already typed in the search box is
                // not applied to the new list until it changes again.
                adapter = new UploadHomeworkAdapter(UploadHomeworkActivity.this, Arrays.asList(data));
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the one used by getHomework; any other code or a cancelled result
        // leaves the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            fetchData(currentDate);
        }
    }

    public void getHomework(ClassWiseHomework obj) {
        Intent intent = new Intent(this, UploadHomeworkDetailActivity.class);
        intent.putExtra("class_pk", obj.getSection_pk());
        intent.putExtra("class_name", obj.getClass_name());
        intent.putExtra("date", currentDate);
        intent.putExtra("type", getType());
        // && binds tighter than ||, so an assigned class is editable only with edit permission,
        // and an unassigned one only with assign permission; for example, assigned with
        // canEditHomework false gives false even if canAssignHomework is true.
        intent.putExtra("editable", (obj.isAssigned() && canEditHomework) || !obj.isAssigned() && canAssignHomework);
        intent.putExtra("deleteHomework", deleteHomework);
        intent.putExtra("send_sms", sendSMS);
        intent.putExtra("send_notification", sendNotification);
        startActivityForResult(intent, 1);
    }

    public String getTitleForToolbar() {
        return "Homework";
    }

    public String getType() {
        return "Homework";
    }
}
