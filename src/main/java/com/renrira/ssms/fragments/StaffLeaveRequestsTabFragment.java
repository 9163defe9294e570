/*
 * A tab of the staff's own leave screen (StaffLeaveRequestActivity): the pending leave requests
 * (StaffLeaveRequestAdapter; a row opens the request's detail, where it can be cancelled) or, with
 * the "history" argument, the decided ones (StaffLeaveHistoryAdapter, which names the staff member
 * from their profile). Pages of 20 are fetched as the list scrolls.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.attendance.staff.adapters.StaffLeaveHistoryAdapter;
import com.renrira.ssms.attendance.staff.adapters.StaffLeaveRequestAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StaffLeaveRequest;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.model.Staff;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class StaffLeaveRequestsTabFragment extends BaseFragment {

    private int limit = 20;
    private int page = 0;
    private boolean hasMoreData = true;
    private boolean history;
    private RecyclerView requestList;
    private AbstractRecyclerViewFooterAdapter<StaffLeaveRequest> mAdapter;

    public static StaffLeaveRequestsTabFragment newInstance(boolean history) {
        StaffLeaveRequestsTabFragment fragment = new StaffLeaveRequestsTabFragment();
        Bundle args = new Bundle();
        args.putBoolean("history", history);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        history = getArguments() != null && getArguments().getBoolean("history", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leave_requests_fragment, container, false);
        init(rootView);

        requestList = rootView.findViewById(R.id.request_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        requestList.setLayoutManager(layoutManager);
        requestList.addItemDecoration(new DividerItemDecoration(requestList.getContext(), layoutManager.getOrientation()));

        if (history) {
            // the history rows name the staff member, department and father: the profile is loaded first
            showProgress(true);
            Staff.myProfile(getContext(), Util.getUser(getContext()).getToken(), new Callback<Staff>() {
                @Override
                public void onSuccess(Staff staff) {
                    showProgress(false);
                    setAdapter(new StaffLeaveHistoryAdapter(getContext(), requestList, new ArrayList<>(), () -> loadMore(), staff));
                }

                @Override
                public void onFailure(Throwable t) {
                    showProgress(false);
                }
            });
        } else {
            setAdapter(new StaffLeaveRequestAdapter(getContext(), requestList, new ArrayList<>(), () -> loadMore()));
        }
        return rootView;
    }

    private void setAdapter(AbstractRecyclerViewFooterAdapter<StaffLeaveRequest> adapter) {
        mAdapter = adapter;
        requestList.setAdapter(adapter);
        resetLeaves();
    }

    private void loadMore() {
        if (hasMoreData) {
            fetchData(false);
        } else {
            mAdapter.removeItem(null);
        }
    }

    /**
     * Clears the list and loads it again from the first page.
     */
    public void resetLeaves() {
        if (mAdapter == null) {
            return;
        }
        page = 0;
        hasMoreData = true;
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    private void fetchData(boolean toShowProgress) {
        User user = Util.getUser(getContext());
        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = history
                ? appService.myStaffLeaveHistory("mobile", user.getToken(), limit * page, limit)
                : appService.myStaffLeaveRequests("mobile", user.getToken(), limit * page, limit);
        page++;
        if (toShowProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<StaffLeaveRequest[]>(getActivity(), true, true, StaffLeaveRequest[].class) {
            @Override
            protected void failure(Throwable throwable) {
                if (toShowProgress) {
                    StaffLeaveRequestsTabFragment.this.showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (toShowProgress) {
                    StaffLeaveRequestsTabFragment.this.showProgress(false);
                }
                page--;
                mAdapter.removeItem(null);
            }

            @Override
            protected void success(StaffLeaveRequest[] response) {
                if (toShowProgress) {
                    StaffLeaveRequestsTabFragment.this.showProgress(false);
                }
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(response)));
                hasMoreData = limit == response.length;
                if (page == 1 && response.length == 0) {
                    runOnParentContext(context -> Toast.makeText(context,
                            history ? "No Leaves History Found" : "No Leaves Requests Found", Toast.LENGTH_SHORT).show());
                }
            }
        });
    }
}
