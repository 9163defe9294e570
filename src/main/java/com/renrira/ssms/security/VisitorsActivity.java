/*
 * Shows a paged list of visitors fetched from the backend with the user's token, loading the next
 * page as the list nears its end. onCreate sets up the RecyclerView, swipe handling and adapter
 * over visitorList, then fetches the first page with a progress dialog. The scroll listener calls
 * loadMoreData, which fetches only while the previous page came back full. fetchData advances page
 * before sending the request and steps it back on failure, so a failed page is asked for again.
 * The floating action button opens CreateVisitorActivity.
 */
package com.renrira.ssms.security;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.RecyclerViewAnimationItemDecor;
import com.renrira.ssms.extended.SwipeToDeleteCallback;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.security.adapters.VisitorsListAdapter;
import com.renrira.ssms.security.model.Visitor;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VisitorsActivity extends BaseActivity {

    private VisitorsListAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so pages are appended here and the adapter is
     * then told to refresh.
     */
    private List<Visitor> visitorList = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Counts pages already requested; the request offset is page * pageSize, so page 2 with size
     * 20 asks for rows starting at 40.
     */
    private int page = 0;
    private int pageSize = 20;
    private User user;
    /**
     * Stays false until the first page arrives, and is true only while the last page returned
     * exactly pageSize items.
     */
    private boolean hasMoreData;
    private boolean isLoading = false;
    private int VISIBLE_THRESHOLD = 8; //Minimum number of remaining items before loadMoreData() is called.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitors);
        setupToolbar(getString(R.string.VISITOR_MENU), null, true);

        recyclerView = findViewById(R.id.app_form);
        setUpRecyclerView();

        // The user must be loaded before fetchData, because its token is sent with every request.
        user = Util.getUser(this);
        fetchData(true);
    }

    private void setUpRecyclerView() {
        recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only when scrolling settles or stops, not on every drag event.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    final int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    final int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Example: with 40 items loaded and last visible position 32, 40 <= 32 + 8, so
                    // the next page is requested. isLoading is set first so later settle or idle
                    // events don't start a second load.
                    if (!isLoading && totalItemCount <= (lastVisible + VISIBLE_THRESHOLD)) {
                        isLoading = true;
                        loadMoreData();
                    }
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerViewAnimationItemDecor(Color.RED));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mAdapter = new VisitorsListAdapter(this, visitorList);
        // Swipe gestures on rows are handled by SwipeToDeleteCallback, which is given the adapter.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(mAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);
    }

    public void onClickFabAction(View view) {
        startActivity(new Intent(this, CreateVisitorActivity.class));
    }

    private void loadMoreData() {
        if (hasMoreData) {
            fetchData(false);
        }
    }

    private void fetchData(final boolean showProgress) {
        AppService service = ServiceLoader.createService(AppService.class);
        // The offset is computed before page is incremented, so the first call asks for offset 0
        // and leaves page at 1.
        Call<ZResponse> call = service.getVisitorList("mobile", user.getToken(), page * pageSize, pageSize);
        page++;
        if (showProgress) {
            showProgress("Loading");
        }
        // Given Visitor[].class, the handler passes success the parsed array of visitors.
        call.enqueue(new CallbackHandlerImpl<Visitor[]>(this, true, true, Visitor[].class) {
            @Override
            protected void success(Visitor[] visitors) {
                if (showProgress) {
                    showProgress(false);
                }
                isLoading = false;
                visitorList.addAll(Arrays.asList(visitors));
                mAdapter.notifyDataSetChanged();
                // A short page ends paging: 20 items keep it on, while 13 turn it off, so
                // loadMoreData stops fetching.
                hasMoreData = visitors.length == pageSize;
            }

            @Override
            protected void failure(Throwable t) {
                if (showProgress) {
                    showProgress(false);
                }
                isLoading = false;
                // Reverts the earlier page++ so the next attempt asks for the same offset again.
                page--;
            }

            @Override
            protected void failure(Response<ZResponse> errorResponse) {
                if (showProgress) {
                    showProgress(false);
                }
                isLoading = false;
                page--;
            }
        });
    }
}
