/*
 * Shows a paged list of weekly tests filtered by subject, section and status, with the SMS and
 * notification flags from the fragment arguments passed to the adapter. onCreateView builds the
 * list and starts the first load, and scrolling near the end asks fetchData for the next page
 * while hasMoreData is true. The fields page, pageSize and hasMoreData hold the paging state
 * shared by fetchData and its callbacks. changeParameters only resets that state, so a caller
 * changing the filter must follow it with fetchData(true) to clear and reload the list.
 */
package com.renrira.ssms.class_test.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.class_test.adapters.ClassTestAdapter;
import com.renrira.ssms.class_test.model.WeeklyTest;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SubjectFragment extends BaseFragment {

    /**
     * Built in onCreateView with an empty list; fetchData appends each page to it.
     */
    private ClassTestAdapter classTestAdapter;

    private long subjectPk;

    private long sectionPk;

    private String status;

    /**
     * Paging state: page counts requests sent, the offset is page * pageSize, and hasMoreData
     * turns false once a page comes back shorter than pageSize.
     */
    private int pageSize = 8;
    private int page = 0;
    private boolean hasMoreData = true;

    /**
     * Stores the new filter and rewinds paging to the first page without fetching or clearing
     * anything.
     */
    public void changeParameters(long subjectPk, long sectionPk, String status) {
        this.subjectPk = subjectPk;
        this.sectionPk = sectionPk;
        this.status = status;

        pageSize = 8;
        page = 0;
        hasMoreData = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_test_subject_fragment, container, false);
        init(view);

        StickyListHeadersListView list = view.findViewById(R.id.class_test_list);
        list.setFitsSystemWindows(true);

        // Both flags default to false when absent but getArguments() itself must be set, and they
        // go straight to the adapter.
        boolean sendSms = getArguments().getBoolean("send_sms", false);
        boolean sendNotification = getArguments().getBoolean("send_notification", false);

        classTestAdapter = new ClassTestAdapter(getContext(), new ArrayList<>(), sendSms, sendNotification);
        list.setAdapter(classTestAdapter);
        // The listener's own page argument is ignored; the fragment's page field decides the
        // offset.
        list.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });

        fetchData(true);
        return view;
    }

    public void fetchData(boolean showProgress) {
        // A fresh load (showProgress true) empties the list first so the new pages replace the old
        // ones.
        if (showProgress) classTestAdapter.clear();

        User user = Util.getUser(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        // The offset is page * pageSize, so with the default size the third request (page 2) asks
        // for 8 items starting at 16.
        Call<ResponseBody> call = appService.weeklyTest("mobile", user.getToken(), subjectPk, sectionPk, status, page * pageSize, pageSize);
        // Advanced before the reply arrives so the next scroll asks for the following page; both
        // failure paths undo it.
        page++;

        if (showProgress) showProgress(true);

        call.enqueue(new CallbackHandler<WeeklyTest[]>(getActivity(), true, WeeklyTest[].class) {
            @Override
            protected void failure(Throwable t) {
                if(showProgress) showProgress(false);
                // Rolling back lets the next attempt request the same offset again.
                page--;
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if(showProgress) showProgress(false);
                page--;

            }

            @Override
            protected void success(WeeklyTest[] data) {
                if(showProgress) showProgress(false);
                if(data != null && data.length > 0) {
                    classTestAdapter.addAll(Arrays.asList(data));
                    classTestAdapter.notifyDataSetChanged();
                    // A full page of 8 means more may exist, while 5 items means the end was
                    // reached and scrolling stops fetching.
                    hasMoreData = pageSize == data.length;
                } else if (page == 1) {
                    Toast.makeText(getContext(), "No weekly test scheduled.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
