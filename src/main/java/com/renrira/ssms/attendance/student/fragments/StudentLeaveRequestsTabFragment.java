/*
 * Shows the signed-in student's leave requests in a paged vertical list and lets each row cancel
 * its request. Pages are fetched from the app service with an offset of limit*page. The adapter's
 * load-more callback fetches the next page while hasMoreData is true, and each successful response
 * decides whether another page exists. Cancelling posts the cancel call and, on success, resets
 * paging and reloads from the first page. The three paging fields are shared by onCreateView,
 * resetLeaves and fetchData, and must always be reset together.
 */
package com.renrira.ssms.attendance.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.StudentLeaveRequestAdapter;
import com.renrira.ssms.student.iface.LeaveCanceller;
import com.renrira.ssms.student.model.LeaveRequest;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class StudentLeaveRequestsTabFragment extends BaseFragment implements LeaveCanceller {

    /**
     * Page size sent to the server, and also the threshold for hasMoreData: a response shorter
     * than this ends paging.
     */
    int limit = 20;
    /**
     * Zero-based index of the next page to request; fetchData reads it to build the offset and
     * a successful response of the current generation increments it.
     */
    int page = 0;

    /**
     * Set from each successful response and read by the adapter's load-more callback to choose
     * between fetching another page and calling removeItem(null).
     */
    boolean hasMoreData = true;

    private StudentLeaveRequestAdapter mAdapter;

    /**
     * Bumped by resetLeaves so responses to requests made before the reset are not applied.
     */
    private int requestGeneration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leave_requests_fragment, container, false);
        init(rootView);

        RecyclerView requestList = rootView.findViewById(R.id.request_list_rv);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        requestList.setLayoutManager(mLayoutManager);
        requestList.setHasFixedSize(true);
        requestList.addItemDecoration(new DividerItemDecoration(requestList.getContext(), mLayoutManager
                .getOrientation()));
        // Paging state is reset here as well as in the field initializers because a fragment
        // instance can outlive its view, and a recreated view starts again at page 0 with an empty
        // adapter.
        limit = 20;
        page = 0;
        hasMoreData = true;
        // The adapter receives an empty list, the load-more callback and this fragment as its
        // LeaveCanceller, so cancel actions from rows arrive in cancelLeave.
        requestList.setAdapter(mAdapter = new StudentLeaveRequestAdapter(getContext(), requestList,
                new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        }, this));

        // The first load shows the blocking progress dialog; pages requested later by the adapter
        // pass false.
        fetchData(true);
        return rootView;
    }

    /**
     * Clears the list and reloads from page 0; runs after a successful cancel so the list reflects
     * what the server now holds.
     */
    public void resetLeaves() {
        limit = 20;
        page = 0;
        hasMoreData = true;
        requestGeneration++;
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    private void fetchData(boolean toShowProgress) {
        User user = Util.getUser(getContext());

        AppService appService = ServiceLoader.createService(AppService.class);
        // Offset is limit*page: with the default limit of 20, page 0 asks for rows 0 to 19 and
        // page 2 for rows 40 to 59.
        Call<ZResponse> call = appService.studentLeaveRequests("mobile", user.getToken(), limit * page, limit);
        // Advanced only when the page arrives, so the next fetch computes the following offset.
        final int generation = requestGeneration;
        if (toShowProgress) {
            showProgress(true);
        }
        call.enqueue(new CallbackHandlerImpl<LeaveRequest[]>(getActivity(), true, true, LeaveRequest[].class) {
            @Override
            protected void failure(Throwable throwable) {
                // The dialog is hidden only by the fetch that showed it; page loads triggered by
                // the adapter leave it alone.
                if (toShowProgress) {
                    StudentLeaveRequestsTabFragment.this.showProgress(false);
                }
                // Drops the loading footer so a later scroll asks for the same page again.
                if (generation == requestGeneration) mAdapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (toShowProgress) {
                    StudentLeaveRequestsTabFragment.this.showProgress(false);
                }
                if (generation == requestGeneration) mAdapter.removeItem(null);
            }

            @Override
            protected void success(LeaveRequest[] response) {
                if (toShowProgress) {
                    StudentLeaveRequestsTabFragment.this.showProgress(false);
                }
                // Passes the "LeaveRequest" key to NotificationHelper.updateNotificationStatus
                // after every successful page.
                NotificationHelper.updateNotificationStatus(StudentLeaveRequestsTabFragment.this.getValidContext(),
                        "LeaveRequest");
                if (generation != requestGeneration) {
                    return;
                }
                page++;
                // removeItem(null) runs before the new rows are appended; it is the same call the
                // load-more callback makes once paging has ended.
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(response)));
                // A full page means more may exist. With limit 20, a response of 20 rows keeps
                // paging on and 13 rows turns it off. A total that is an exact multiple of 20
                // costs one extra request, which returns 0 rows and ends paging.
                hasMoreData = limit == response.length;
            }
        });
    }

    @Override
    public void cancelLeave(LeaveRequest leaveRequest) {
        User user = Util.getUser(getContext());

        AppService appService = ServiceLoader.createService(AppService.class);
        // The request is identified only by its pk; the token comes from the stored user.
        Call<ZResponse> call = appService.cancelLeave("mobile", user.getToken(), leaveRequest.getPk());
        showProgress(true);
        call.enqueue(new CallbackHandlerImpl<JsonObject>(getContext(), true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable throwable) {
                StudentLeaveRequestsTabFragment.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                StudentLeaveRequestsTabFragment.this.showProgress(false);
            }

            @Override
            protected void success(JsonObject response) {
                StudentLeaveRequestsTabFragment.this.showProgress(false);
                // Progress is hidden first, then resetLeaves starts its own fetch, which shows a
                // fresh progress dialog.
                StudentLeaveRequestsTabFragment.this.resetLeaves();
            }
        });
    }
}
