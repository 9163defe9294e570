/*
 * Shows the signed-in student's exam results in a list with sticky headers, loaded from the server
 * once the activity is created. onCreate builds the list and attaches two click listeners.
 * onPostCreate then sends the request authenticated by the user's token, and a successful reply
 * goes to updateExamResult. That method either shows an empty message or puts an adapter over the
 * returned array. Tapping a row opens that assessment's result screen, and tapping a header opens
 * the term screen for the item under that header.
 */
package com.renrira.ssms.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.ExamResultListAdapter;
import com.renrira.ssms.student.model.StudentExamResult;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.EmptyViewProvider;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ExamResultActivity extends BaseActivity {

    private StickyListHeadersListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        setupToolbar("Exam Result", null, true);
        listView = findViewById(R.id.exam_result_list);
        configureListView();
    }

    private void configureListView() {
        listView.setFitsSystemWindows(true);
        // Both listeners are static nested classes, so they hold no reference to this activity and
        // take a Context from the view that fired the click.
        listView.setOnItemClickListener(new OpenAssessmentResultClickListener());
        listView.setOnHeaderClickListener(new OpenExamTermClickListener());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // This runs in onPostCreate rather than onCreate, so the list view and its listeners are
        // already set up before any reply can arrive.
        Call<ZResponse> call = service.examResult("mobile", user.getToken());

        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<StudentExamResult[]>(this, false, false, StudentExamResult[].class) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(StudentExamResult[] result) {
                showProgress(false);
                // The notification status is updated only when the results actually loaded; both
                // failure paths just hide the progress indicator.
                NotificationHelper.updateNotificationStatus(getApplicationContext(), "ExamResult");
                updateExamResult(result);
            }
        });
    }

    private void updateExamResult(StudentExamResult[] result) {
        // A null body and an empty array are treated alike: the empty message is shown and the
        // list keeps whatever adapter it already had.
        if (result == null || result.length <= 0) {
            EmptyViewProvider.setEmptyView(this, "No exam scheduled till now.");
            return;
        }
        // The empty view is removed first so a message left from an earlier empty reply does not
        // cover the new list.
        EmptyViewProvider.removeEmptyView(this);
        ExamResultListAdapter adapter = new ExamResultListAdapter(this, Arrays.asList(result));
        listView.setAdapter(adapter);
    }

    private static class OpenAssessmentResultClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Object o = parent.getItemAtPosition(position);
            // The type check skips any position whose item is not an exam result, so tapping such
            // a row does nothing.
            if (o instanceof StudentExamResult) {
                openAssessmentResult(parent.getContext(), ((StudentExamResult) o).getPk());
            }

        }

        private void openAssessmentResult(Context context, long pk) {
            Intent intent = new Intent(context, AssessmentResultActivity.class);
            intent.putExtra("assessment_pk", pk);
            context.startActivity(intent);
        }
    }

    private static class OpenExamTermClickListener implements StickyListHeadersListView.OnHeaderClickListener {

        @Override
        public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
            Adapter adapter = l.getAdapter();
            // The item at itemPosition is the first one under the clicked header, and its term pk
            // is sent under "term_pk", the key ExamTermActivity reads.
            Object o = adapter.getItem(itemPosition);
            if (o instanceof StudentExamResult) {
                openExamTerm(l.getContext(), ((StudentExamResult) o).getTerm().getPk());
            }
        }

        private void openExamTerm(Context context, long pk) {
            Intent intent = new Intent(context, ExamTermActivity.class);
            intent.putExtra("term_pk", pk);
            context.startActivity(intent);
        }

        public boolean onHeaderLongClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
            // Returning false leaves long clicks on headers unconsumed.
            return false;
        }
    }
}
