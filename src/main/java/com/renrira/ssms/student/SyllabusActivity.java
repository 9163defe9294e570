/*
 * Shows the signed-in user's syllabus entries as a vertical list fetched from the server. onCreate
 * builds the layout and the RecyclerView. onPostCreate then starts the request. The asynchronous
 * callback turns the progress indicator off on every outcome. It then shows a toast on failure, a
 * placeholder message when nothing comes back, or a new SyllabusListAdapter otherwise.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.SyllabusListAdapter;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.EmptyViewProvider;
import com.renrira.ssms.util.Util;

import retrofit2.Response;

public class SyllabusActivity extends BaseActivity {

    /**
     * Assigned in onCreate and read later by the success callback when it attaches the adapter.
     */
    private RecyclerView recyclerView;
    /**
     * Created only after a non-empty response, so it stays null until then.
     */
    private SyllabusListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);
        setupToolbar("Syllabus", null, true);

        recyclerView = findViewById(R.id.syllabus_list_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // Lets RecyclerView skip measuring itself again when adapter contents change.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so recyclerView is already assigned when the response
        // arrives.
        fetchData();
    }

    /**
     * Requests the syllabus using the stored user's token, with "mobile" as the first argument.
     */
    private void fetchData() {
        showProgress(true);

        User user = Util.getUser(SyllabusActivity.this);
        AppService service = ServiceLoader.createService(AppService.class);

        // The handler is given Syllabus[].class so the payload arrives in success as an array.
        service.syllabus("mobile", user.getToken()).enqueue(new CallbackHandlerImpl<Syllabus[]>(SyllabusActivity.this, false, true,Syllabus[].class) {
            @Override
            protected void failure(Throwable e) {
                showProgress(false);
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
                Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void success(Syllabus[] syllabi) {
                showProgress(false);
                // A null array and a zero-length array are handled alike: the "No Syllabus
                // Available" placeholder is shown and no adapter is set.
                if (syllabi == null || syllabi.length == 0) {
                    EmptyViewProvider.setEmptyView(SyllabusActivity.this, "No Syllabus Available");
                } else {
                    mAdapter = new SyllabusListAdapter(SyllabusActivity.this, syllabi);
                    recyclerView.setAdapter(mAdapter);
                }
            }
        });

    }
}
