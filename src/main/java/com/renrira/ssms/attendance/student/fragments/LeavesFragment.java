/*
 * Lists staff leave requests or their history, chosen by flag, in a sticky-header list that loads
 * 20 records per request. onCreateView sets up the list and the adapter, installs an
 * infinite-scroll listener that calls getLeaves while hasMoreData is true, and fetches the first
 * page. Each response appends its array to the adapter and recomputes hasMoreData from whether a
 * full page arrived. It also records a message, which is shown as a toast through the parent
 * context when it is not empty. resetParameters and clearAdapter return this so paging can be
 * restarted from offset 0.
 */
package com.renrira.ssms.attendance.student.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.attendance.student.adapters.LeavesAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Leaves;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LeavesFragment extends BaseFragment {

    //Views
    private StickyListHeadersListView stickyListHeadersListView;
    private LeavesAdapter mAdapter;
    //Fields
    private int limit = 20;
    private int page = 0;
    private int flag;
    private boolean hasMoreData = true;

    /**
     * Holds the last empty-result text. Every non-empty page clears it, so a later empty page
     * shows no toast. getMesssage reads it back.
     */
    private String messsage = "";

    /**
     * Stores flag in the arguments bundle, where onCreate reads it back, so the value survives
     * when the fragment is recreated.
     */
    public static LeavesFragment newInstance(int flag) {
        LeavesFragment fragment = new LeavesFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    public String getMesssage() {
        return messsage;
    }

    /**
     * Resets only the paging state. The adapter contents and the message are left as they are.
     */
    public LeavesFragment resetParameters() {
        page = 0;
        limit = 20;
        hasMoreData = true;
        return this;
    }

    /**
     * Needs onCreateView to have run, because it uses the adapter and the list view created there.
     */
    public LeavesFragment clearAdapter() {
        mAdapter.clear();
        resetScrollListner();
        return this;
    }

    /**
     * Replaces the old listener with a new listener object instead of reattaching the one from
     * onCreateView.
     */
    private void resetScrollListner() {
        stickyListHeadersListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    getLeaves(false);
                }
            }
        });
    }

    /*
     * Fragment Overrides
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = (getArguments() != null) ? getArguments().getInt("flag") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickeylistheaders_fragment, container, false);
        init(rootView);

        // Assign Views
        stickyListHeadersListView = (StickyListHeadersListView) rootView.findViewById(R.id.leave_sticky_list);
        stickyListHeadersListView.setFitsSystemWindows(true);

        // Apply Adapter
        mAdapter = new LeavesAdapter(getActivity(), new ArrayList<>(), flag);
        stickyListHeadersListView.setAdapter(mAdapter);

        // Apply Scroll Listner
        stickyListHeadersListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    getLeaves(false);
                }
            }
        });

        // Call Service
        getLeaves(true);
        return rootView;
    }

    /*
     * Service
     * */
    public void getLeaves(final boolean showProgress) {
        Call<ZResponse> call = null;
        User u = Util.getUser(getContext());
        AppService ms = ServiceLoader.createService(AppService.class);
        if (this.flag == Constants.FLAG_LEAVES_TAB) {
            // The offset is page*limit, so the third request (page 2) asks for records 40 to 59.
            call = ms.allStaffLeaveRequests("mobile", u.getToken(), page * limit, limit);
        } else if (this.flag == Constants.FLAG_HISTORY_TAB) {
            call = ms.allStaffLeaveRequestsHistory("mobile", u.getToken(), page * limit, limit);
        }
        // Incremented before the response arrives, so page == 1 inside success identifies the
        // first request.
        page++;
        if (showProgress) showProgress(true);
        call.enqueue(new CallbackHandlerImpl<Leaves[]>(getActivity(), true, true, Leaves[].class) {
            @Override
            protected void failure(Throwable t) {
                if (showProgress) LeavesFragment.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress) LeavesFragment.this.showProgress(false);
            }

            @Override
            protected void success(Leaves[] sLeaves) {
                if (showProgress) LeavesFragment.this.showProgress(false);
                if (sLeaves != null && sLeaves.length > 0) {
                    // Both staff leave notification types are passed on every non-empty page.
                    String[] notificationTypes = new String[]{"StaffLeaveRequest", "StaffLeaveRequestCancelled"};
                    NotificationHelper.updateNotificationStatus(LeavesFragment.this.getContext(), notificationTypes);
                    mAdapter.addAll(Arrays.asList(sLeaves));
                    mAdapter.notifyDataSetChanged();
                    // 20 of 20 keeps paging on, and fewer ends it. An empty page leaves
                    // hasMoreData unchanged.
                    hasMoreData = (limit == sLeaves.length);
                    messsage = "";
                } else {
                    // On an empty later page messsage keeps its value, which the last non-empty
                    // page set to empty, so no toast follows. Only an empty first page produces a
                    // message.
                    if (page == 1) {
                        if (flag == Constants.FLAG_LEAVES_TAB) {
                            messsage = "No Leaves Requests Found";
                        } else if (flag == Constants.FLAG_HISTORY_TAB) {
                            messsage = "No Leaves History Found";
                        }
                    }
                }
                if (!TextUtils.isEmpty(messsage)) {
                    runOnParentContext(context -> Toast.makeText(context, messsage, Toast.LENGTH_SHORT).show());
                }
            }
        });
    }
}
