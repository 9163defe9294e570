/*
 * Lists the weekly tests of the subject given by the "subject_pk" argument, loading them in pages
 * of eight as the user scrolls. onCreateView sets up the list, its click and scroll listeners and
 * the first fetch, and the fields page, pageSize and hasMoreData carry the paging state between
 * fetchData and its callbacks. Tapping a row opens WeeklyTestDetailActivity with that test, its pk
 * and the "subject_name" argument. A successful fetch also updates the notification status for the
 * weekly test keys.
 */
package com.renrira.ssms.class_test.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.class_test.adapter.WeeklyTestAdapter;
import com.renrira.ssms.class_test.model.WeeklyTest;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.WeeklyTestDetailActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class WeeklyTestSubjectTabFragment extends BaseFragment {
    /**
     * Created empty in onCreateView; the click listener reads rows from it and fetchData appends
     * pages to it.
     */
    private WeeklyTestAdapter weeklyTestAdapter;

    /**
     * page counts requests sent, the server offset is page * pageSize, and hasMoreData turns false
     * after a short page.
     */
    private int pageSize = 8;
    private int page = 0;
    private boolean hasMoreData = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weekly_test_subject_fragment, container, false);
        init(view);

        StickyListHeadersListView list = view.findViewById(R.id.weekly_test_list);
        list.setFitsSystemWindows(true);


        // The item's pk is cast to long, so the detail screen must read "testPk" as a long extra.
        list.setOnItemClickListener((parent, view12, position, id) -> {
            Intent intent = new Intent(getContext(), WeeklyTestDetailActivity.class);
            intent.putExtra("data", weeklyTestAdapter.getItem(position));
            intent.putExtra("testPk", (long) weeklyTestAdapter.getItem(position).getPk());
            intent.putExtra("subject", getArguments().getString("subject_name"));
            getContext().startActivity(intent);
        });

        weeklyTestAdapter = new WeeklyTestAdapter(getContext(), new ArrayList<>());
        list.setAdapter(weeklyTestAdapter);
        // The listener's own page argument is unused; fetchData works from the fragment's page
        // field.
        list.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) fetchData(false);
            }
        });

        fetchData(true);
        return view;
    }

    private void fetchData(boolean showLoading) {
        User user = Util.getUser(getContext());
        // Read as an int with getInt, which yields 0 if the argument is missing.
        int subjectPk = getArguments().getInt("subject_pk");

        AppService appService = ServiceLoader.createService(AppService.class);
        // With page 1 and size 8 this requests items 8 through 15.
        Call<ZResponse> call = appService.weeklyTest("mobile", user.getToken(), subjectPk, page * pageSize, pageSize);
        // Incremented before the reply so a further scroll requests the next offset; both failure
        // callbacks undo it.
        page++;

        if (showLoading) showProgress(true);

        call.enqueue(new CallbackHandlerImpl<WeeklyTest[]>(getActivity(), true, true, WeeklyTest[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showLoading) showProgress(false);
                // Undoing the increment makes the next scroll retry the same offset.
                page--;
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showLoading) showProgress(false);
                page--;
            }

            @Override
            protected void success(WeeklyTest[] data) {
                if (showLoading) showProgress(false);

                // Runs on every successful reply, even an empty one, updating the status for the
                // weekly test notification keys.
                runOnParentContext(context -> NotificationHelper.updateNotificationStatus(context, "WeeklyTests", "WeeklyUpcomingTest", "WeeklyTestResult"));

                if (data != null && data.length > 0) {
                    weeklyTestAdapter.addAll(Arrays.asList(data));
                    weeklyTestAdapter.notifyDataSetChanged();
                    // Eight items means another page may exist; fewer means the end was reached.
                    hasMoreData = pageSize == data.length;
                } else if (page == 1) {
                    runOnParentContext(context -> Util.showToast(context, "No weekly test scheduled.", 0));
                }
            }
        });
    }
}
