/*
 * Reads a session key and an only-selected-session flag from the starting intent and requests the
 * student-wise dues for them. On success it shows the summed total and student count, above a
 * ListView with one row per StudentFeeDue. The session name only titles the toolbar. The progress
 * indicator is shown before the request and hidden on each of the three callback outcomes.
 */
package com.renrira.ssms.fees;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fees.model.StudentFeeDue;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The students whose fee is due (menu "Fee Due"); FeeDueListAdapter opens it for one session with
 * the extras "session_pk", "session_name" and "only_selected_session". Lists each student's due
 * amount (rest/fees/student_wise_fee_due) under the total due.
 */
public class SchoolFeeDueActivity extends BaseActivity {

    public static final String KEY_SESSION_PK = "session_pk";
    public static final String KEY_SESSION_NAME = "session_name";
    public static final String KEY_ONLY_SELECTED_SESSION = "only_selected_session";

    /**
     * Holds -1 when the intent carries no session key, and is sent to the server exactly as read.
     */
    private long sessionPk;
    private boolean onlySelectedSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_fee_due);

        // Both values are read before fetchData, which sends them unchanged: with no extras the
        // request goes out with session -1 and the flag false.
        sessionPk = getIntent().getLongExtra(KEY_SESSION_PK, -1);
        onlySelectedSession = getIntent().getBooleanExtra(KEY_ONLY_SELECTED_SESSION, false);
        setupToolbar("Fee Due", getIntent().getStringExtra(KEY_SESSION_NAME), true);
        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class)
                .studentWiseFeeDue("mobile", user.getToken(), sessionPk, onlySelectedSession);
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<StudentFeeDue[]>(this, true, true, StudentFeeDue[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(StudentFeeDue[] dues) {
                showProgress(false);
                // Sums each student's amount as a long. For dues of 1500, 2000 and 750 the total
                // is 4250, and the header reads "Fee Due: " followed by the formatted 4250 and "(3
                // Students)". An empty array gives 0 and "(0 Students)".
                long total = Arrays.stream(dues).mapToLong(StudentFeeDue::getAmount).sum();
                TextView totalDueFeeView = findViewById(R.id.total_due_fee);
                totalDueFeeView.setText(String.format("Fee Due: %s (%s Students)", Util.formatRupee(SchoolFeeDueActivity.this, total), dues.length));
                ListView dueListView = findViewById(R.id.due_list);
                // Arrays.asList wraps the response array as the fixed-size list behind the
                // adapter. getView inflates fee_due_item itself instead of relying on the resource
                // given here.
                dueListView.setAdapter(new ArrayAdapter<StudentFeeDue>(SchoolFeeDueActivity.this, R.layout.fee_due_item, Arrays.asList(dues)) {
                    @NonNull
                    @Override
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        // A recycled row is reused as it stands; every text below is set again, so
                        // no value from the previous student remains. Its views are looked up by
                        // id on each call, because no holder is cached.
                        View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.fee_due_item, parent, false);
                        // The ids are reused from another layout: "session" shows the student's
                        // name and class, and "student_count" shows the father's name.
                        StudentFeeDue due = getItem(position);
                        ((TextView) view.findViewById(R.id.session)).setText(String.format("%s (%s)", due.getName(), due.getClass_name()));
                        ((TextView) view.findViewById(R.id.student_count)).setText(String.format("Father: %s", due.getFather_name()));
                        ((TextView) view.findViewById(R.id.due_amount)).setText(Util.formatRupee(getContext(), due.getAmount()));
                        return view;
                    }
                });
            }
        });
    }
}
