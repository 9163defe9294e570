/*
 * Shows syllabus entries as a paged list. The first page loads in onPostCreate with a progress
 * indicator, and later pages load silently whenever the scroll listener asks for more. Every page
 * is appended to one shared adapter. The fields page, limit and hasMoreData are the paging state
 * shared by the scroll listener and getSyllabus. Tapping a row opens SyllabusDetailActivity with
 * that Syllabus object as an extra.
 */
package com.renrira.ssms;

import android.content.Intent;
import android.os.Bundle;

import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.adapters.SyllabusAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Syllabus;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.EmptyViewProvider;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentsSyllabusActivity extends BaseActivity {

    /**
     * Paging state: page counts the requests already sent, limit is the page size, and hasMoreData
     * stops further loads once a short page arrives.
     */
    boolean hasMoreData = true;
    int page = 0;
    int limit = 20;
    private SyllabusAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students_syllabus);
        setupToolbar("Syllabus", null, true);
        StickyListHeadersListView listView = findViewById(R.id.leave_sticky_list);
        listView.setFitsSystemWindows(true);
        mAdapter = new SyllabusAdapter(this, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Syllabus syllabus = mAdapter.getItem(position);
            Intent intent = new Intent(StudentsSyllabusActivity.this, SyllabusDetailActivity.class);
            intent.putExtra("syllabus", syllabus);
            startActivity(intent);
        });

        // The listener's own page argument is ignored; paging depends only on this activity's page
        // field.
        listView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData)
                    getSyllabus(false);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSyllabus(true);
    }

    private void getSyllabus(boolean showProgress) {
        User authUser = Util.getUser(this.getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is computed before page is incremented, so page 0 asks for rows 0 to 19 and
        // page 1 for rows 20 to 39.
        Call<ResponseBody> call = service.syllabus("mobile", authUser.getToken(), page * limit, limit);
        // Advanced as soon as the request is queued rather than on success, so callbacks always
        // see the already-incremented value; a failed request moves it back so the page is retried.
        page++;
        if (showProgress)
            showProgress(true);
        call.enqueue(new CallbackHandler<Syllabus[]>(this, true, Syllabus[].class) {
            @Override
            protected void failure(Throwable t) {
                page--;
                if (showProgress)
                    showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> errorResponse) {
                page--;
                if (showProgress)
                    showProgress(false);
            }

            @Override
            protected void success(Syllabus[] syllabusList) {
                if (showProgress)
                    showProgress(false);
                if (syllabusList != null && syllabusList.length > 0) {
                    mAdapter.addAll(Arrays.asList(syllabusList));
                    mAdapter.notifyDataSetChanged();
                    // A full page means more rows may exist: 20 rows keeps loading enabled, while
                    // 7 rows turns it off.
                    hasMoreData = limit == syllabusList.length;
                } else if (page == 1)
                    EmptyViewProvider.setEmptyView(StudentsSyllabusActivity.this, "No Syllabus Found");
            }
        });
    }
}
