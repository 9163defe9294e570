/*
 * Shows one tab of a student's leave requests, current or history as chosen by flag, in a
 * sticky-header list that loads 20 entries per request. onCreateView builds the list, the adapter
 * and the infinite-scroll listener, then fetches the first page. Each later fetch comes from the
 * scroll listener while hasMoreData is true. getLeaves asks for offset page*limit and advances
 * page before the response arrives. On success it appends the array to the adapter and sets
 * hasMoreData from whether a full page came back. resetParameters and clearAdapter let a caller
 * restart paging from the first page.
 */
package com.renrira.ssms.attendance.student.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.google.android.material.appbar.AppBarLayout;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.attendance.student.LeaveRequestActivity;
import com.renrira.ssms.attendance.student.adapters.LeaveRequestAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.common.util.OnScrollChangeListener;
import com.renrira.ssms.model.LeaveRequest;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LeaveRequestFragment extends BaseFragment {

    //Views
    private StickyListHeadersListView stickyListHeadersListView;
    private LeaveRequestAdapter mAdapter;
    //Fields
    private int page = 0;
    /**
     * Page size, and with page it gives the request offset: page 2 with limit 20 asks for records
     * 40 onward.
     */
    private int limit = 20;
    /**
     * Cleared once a page comes back shorter than limit. The scroll listener fetches only while
     * this is true.
     */
    private boolean hasMoreData = true;
    /**
     * Selects the endpoint in getLeaves. onCreate reads it from the arguments and uses 0 when none
     * were given.
     */
    private int flag;

    private AppBarLayout appBarLayout;

    public static LeaveRequestFragment newInstance(int flag) {
        LeaveRequestFragment fragment = new LeaveRequestFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the first-page state and returns this so calls can be chained. It does not touch
     * the adapter or start a fetch.
     */
    public LeaveRequestFragment resetParameters() {
        page = 0;
        limit = 20;
        this.setHasMoreData(true);
        return this;
    }

    /**
     * Needs onCreateView to have run, because both the adapter and the list view are created
     * there.
     */
    public LeaveRequestFragment clearAdapter() {
        mAdapter.clear();
        resetScrollListener();
        return this;
    }

    /**
     * Reattaches the same listener instance rather than creating a new one.
     */
    private void resetScrollListener() {
        stickyListHeadersListView.setOnScrollListener(infiniteScrollListener);
    }

    /*
     * Fragment Overrides
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getArguments() != null ? getArguments().getInt("flag") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickeylistheaders_fragment, container, false);
        init(view);

        // Assign Views
        stickyListHeadersListView = (StickyListHeadersListView) view.findViewById(R.id.leave_sticky_list);
        stickyListHeadersListView.setFitsSystemWindows(true);

        // Apply Adapter
        mAdapter = new LeaveRequestAdapter(getActivity(), this.flag);
        stickyListHeadersListView.setAdapter(mAdapter);

        // Apply Scroll Listener
        stickyListHeadersListView.setOnScrollListener(infiniteScrollListener);

        // Call Service
        getLeaves(true);
        return view;
    }

    /*
     * Android Callback Methods
     * */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            initAppBarLayout((Activity) context);
        }
    }

    /*
     * View Util
     * */
    private void initAppBarLayout(Activity activity) {
        // May be null if the hosting activity's layout has no view with this id.
        // onScrollChangeListener checks for that case.
        appBarLayout = activity.findViewById(R.id.app_bar_layout);
    }

    /*
     * Service
     * */
    public void getLeaves(final boolean showProgress) {
        // The offset is taken from page before the increment below, so the first call asks for
        // records 0 to limit-1.
        User u = Util.getUser(getContext());
        Call<ResponseBody> call = null;
        AppService ms = ServiceLoader.createService(AppService.class);
        if (this.flag == LeaveRequestActivity.FLAG_LEAVES_TAB) {
            call = ms.leaveRequests("mobile", u.getToken(), page * limit, limit);
        } else if (this.flag == LeaveRequestActivity.FLAG_HISTORY_TAB) {
            call = ms.leaveRequestsHistory("mobile", u.getToken(), page * limit, limit);
        }
        // page advances as soon as the request is built, so inside success page == 1 means the
        // very first request has come back.
        page++;
        if (showProgress) showProgress(true);
        call.enqueue(new CallbackHandler<LeaveRequest[]>(getActivity(), true, LeaveRequest[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) LeaveRequestFragment.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (showProgress) LeaveRequestFragment.this.showProgress(false);
            }

            @Override
            protected void success(LeaveRequest[] leaveRequests) {
                if (showProgress) LeaveRequestFragment.this.showProgress(false);
                if (leaveRequests != null && leaveRequests.length > 0) {
                    NotificationHelper.updateNotificationStatus(getValidContext(), "StudentLeaveRequest");
                    mAdapter.addAll(Arrays.asList(leaveRequests));
                    mAdapter.notifyDataSetChanged();
                    // A full page (20 of 20) keeps paging on, and 13 of 20 ends it. An empty
                    // result takes the else branch and leaves the flag as it was.
                    setHasMoreData(limit == leaveRequests.length);
                } else {
                    // Only an empty first page shows a toast. An empty later page is silent.
                    if (page == 1) {
                        if (LeaveRequestFragment.this.flag == LeaveRequestActivity.FLAG_LEAVES_TAB) {
                            Util.showToast(LeaveRequestFragment.this.getContext(), "No Leaves Requests Found", Toast.LENGTH_SHORT);
                        }
                        if (LeaveRequestFragment.this.flag == LeaveRequestActivity.FLAG_HISTORY_TAB) {
                            Util.showToast(LeaveRequestFragment.this.getContext(), "No Leaves History Found", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
    }

    /*
     * Scroll Listeners
     * */
    private final AbsListView.OnScrollListener infiniteScrollListener = new InfiniteScrollListener(1) {
        @Override
        public void loadMore(int page, int totalItemsCount) {
            // The listener's own page argument is ignored, because offsets come from the
            // fragment's page field.
            if (hasMoreData()) getLeaves(false);
        }
    };
    /**
     * Built around infiniteScrollListener. On scroll it lifts the app bar whenever scrollY is
     * above 0, and shows a toast if the app bar was not found.
     */
    private final AbsListView.OnScrollListener onScrollChangeListener = new OnScrollChangeListener(infiniteScrollListener) {
        @Override
        public void onScroll(int scrollX, int scrollY) {
            Log.e("OnScrollChangeListener", "scrollY: " + scrollY);
            if (appBarLayout != null) {
                appBarLayout.setLifted(scrollY > 0);
            } else {
                Util.showToast(getValidContext(), "AppBarLayout is NULL");
            }
        }
    };

    /*
     * Getter & Setter
     * */
    public boolean hasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }
}
