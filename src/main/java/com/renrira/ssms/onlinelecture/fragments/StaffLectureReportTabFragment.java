/*
 * Shows a paged report of the students who viewed or joined one online lecture, with totals at the
 * top. getLectureReportDetail fetches pages of pageSize rows, using the page counter for the
 * offset. The first page is fetched from onViewCreated, later ones from the infinite scroll
 * listener while hasMoreData is set, and a swipe refresh starts again after resetting the counter
 * and clearing the adapter. Each response goes to onReceivedLectureReport, which fills the totals,
 * appends the rows and uses the row count to decide whether another page may exist.
 */
package com.renrira.ssms.onlinelecture.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.onlinelecture.adapters.StaffLectureReportListAdapter;
import com.renrira.ssms.onlinelecture.model.OnlineLecture;
import com.renrira.ssms.onlinelecture.model.StudentLectureReport;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StaffLectureReportTabFragment extends BaseFragment {

    private static final String LECTURE_PK = "lecture_pk";
    private StaffLectureReportListAdapter mAdapter;
    /**
     * page is the zero-based next page to request, and the offset sent is page * pageSize.
     */
    private int page, pageSize;
    /**
     * Starts false, so scrolling loads nothing more until a full first page has arrived.
     */
    private boolean hasMoreData;
    /**
     * Fetched once, on the first request, and reused for every later page.
     */
    private User user;
    private long lecturePk;
    private SwipeRefreshLayout swipeRefreshLayout;

    public StaffLectureReportTabFragment() {
        page = 0;
        pageSize = 20;
    }

    public static StaffLectureReportTabFragment newInstance(long lecturePk) {

        StaffLectureReportTabFragment fragment = new StaffLectureReportTabFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(LECTURE_PK, lecturePk);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the key stays 0.
            lecturePk = getArguments().getLong(LECTURE_PK, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_staff_lecture_report_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        StickyListHeadersListView listView = view.findViewById(R.id.sticky_list);
        View rootView = view.findViewById(R.id.root);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        setHideableView(rootView);
        listView.setFitsSystemWindows(true);
        mAdapter = new StaffLectureReportListAdapter(requireContext(), new ArrayList<>());
        listView.setAdapter(mAdapter);
        // The listener's own page argument is ignored; the fragment's page field decides which
        // offset is requested.
        listView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(final int page, final int totalCount) {
                if (hasMoreData) {
                    getLectureReportDetail(false, data -> onReceivedLectureReport(data));
                }
            }
        });
        getLectureReportDetail(true, data -> onReceivedLectureReport(data));
    }

    /**
     * Resets paging and empties the list before reloading page 0, so old rows are not kept
     * alongside the new ones.
     */
    public void refreshData() {
        page = 0;
        hasMoreData = true;
        mAdapter.clear();
        getLectureReportDetail(false, data -> onReceivedLectureReport(data));
    }

    private void onReceivedLectureReport(StudentLectureReport data) {
        // Stopped before the null check, so a failed request, delivered as null, still ends the
        // swipe spinner.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        View view = getView();
        if (data != null && view != null) {
            TextView textView = view.findViewById(R.id.total_students);
            textView.setText(String.valueOf(data.getTotalStudents()));

            textView = view.findViewById(R.id.lecture_views);
            textView.setText(String.valueOf(data.getTotalViewed()));

            textView = view.findViewById(R.id.lecture_join);
            textView.setText(String.valueOf(data.getTotalJoined()));

            FragmentActivity activity = getActivity();
            if (activity instanceof AppCompatActivity) {
                ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setSubtitle(data.getLecture_date());
                }
            }

            // The joined count and the adapter's live mode depend on whether the lecture was live.
            view.findViewById(R.id.joined_count_view).setVisibility(data.isLive() ? View.VISIBLE : View.GONE);
            mAdapter.setLiveLecture(data.isLive());
            mAdapter.addAll(data.getLectureReport());
            mAdapter.notifyDataSetChanged();

            // A full page suggests more rows may follow. With pageSize 20, 20 rows keep loading
            // on, while 7 rows stop it; a last page of exactly 20 costs one more request, which
            // returns fewer rows and ends paging.
            if (pageSize == data.getLectureReport().size()) {
                hasMoreData = true;
            } else {
                hasMoreData = false;
            }
        }
    }

    private void getLectureReportDetail(final boolean showProgressOnTop,
                                        OnSuccessListener<StudentLectureReport> onSuccessListener) {
        if (user == null) {
            user = Util.getUser(requireContext());
        }
        if (showProgressOnTop) showProgress(true);
        Context validContext = getValidContext();
        // The offset is page * pageSize; for page 2 this asks for rows 40 to 59.
        OnlineLecture.onlineLectureReports(validContext, user.getToken(), lecturePk,
                page * pageSize, pageSize, new Callback<StudentLectureReport>() {
                    @Override
                    public void onSuccess(StudentLectureReport data) {
                        if (showProgressOnTop) showProgress(false);
                        onSuccessListener.onSuccess(data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // page is raised after the request call returns, so for a callback that
                        // arrives later, lowering it here makes the failed page the next one
                        // requested.
                        page--;
                        if (showProgressOnTop) showProgress(false);
                        onSuccessListener.onSuccess(null);
                    }
                });
        // Advanced as soon as the request is issued, so the next call asks for the following page.
        page++;
    }
}
