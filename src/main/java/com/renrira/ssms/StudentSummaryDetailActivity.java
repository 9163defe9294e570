/*
 * Lists the students behind one summary entry. It reads the group id, group name, grouping, type
 * and day window from the launching Intent and requests the matching students once, in onCreate.
 * The result appears as a count line above a sticky-header list, and either failure only dismisses
 * the progress dialog.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.renrira.ssms.adapters.StudentsSummaryDetailListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StudentSummaryDetail;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentSummaryDetailActivity extends BaseActivity {

    private StickyListHeadersListView studentListView;
    private TextView summaryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_summary_detail);
        studentListView = findViewById(R.id.student_list);
        summaryView = findViewById(R.id.summary);
        String groupId = getIntent().getStringExtra("group_id");
        String groupName = getIntent().getStringExtra("group_name");
        String groupBy = getIntent().getStringExtra("group_by");
        String type = getIntent().getStringExtra("type");
        // Defaults to 0 when the caller put no from_days extra.
        int fromDays = getIntent().getIntExtra("from_days", 0);

        // Without a group_name extra the title falls back to "Empty".
        setupToolbar(groupName == null ? "Empty" : groupName, null, true);
        fetchData(groupId, groupBy, fromDays, type);
    }

    private void fetchData(String groupId, String groupBy, int fromDays, String type) {
        User authUser = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // String extras the caller did not supply arrive here as null, and are passed to the
        // request unchanged.
        Call<ZResponse> call = service.studentSummaryDetail("mobile", authUser.getToken(), groupBy, groupId, fromDays, type);
        showProgress("Fetching Data");
        call.enqueue(new CallbackHandlerImpl<StudentSummaryDetail>(this, true, true, StudentSummaryDetail.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> errorResponse) {
                hideProgress();
            }

            @Override
            protected void success(StudentSummaryDetail data) {
                hideProgress();
                // For example, count 12 with type "Absent" gives "12 Absent Students".
                summaryView.setText(String.format("%s %s Students", data.getCount(), type));
                // Arrays.asList wraps the returned array in a fixed-size list for the adapter.
                StudentsSummaryDetailListAdapter adapter = new StudentsSummaryDetailListAdapter(StudentSummaryDetailActivity.this, Arrays.asList(data.getStudents()));
                studentListView.setAdapter(adapter);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
