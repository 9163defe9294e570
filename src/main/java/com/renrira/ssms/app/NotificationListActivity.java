/*
 * Shows the user's notifications in pages of fifteen. The first page is fetched in onCreate with a
 * progress dialog; later pages are requested from the adapter's callback while hasMoreData holds.
 * page counts the pages already requested and sets the offset, and an empty-state view is toggled
 * whenever the adapter reports a full change.
 */
package com.renrira.ssms.app;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.adapters.NotificationListAdapter;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.NotificationData;
import com.renrira.ssms.model.ZNotification;
import com.renrira.ssms.pushnotificatons.model.Notification;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationListActivity extends BaseActivity {

    /**
     * Page size also decides when paging stops: a reply shorter than this marks the end.
     */
    private final int pageSize = 15;
    /**
     * Index of the next page to request; it advances as soon as a request is sent and steps back
     * on failure.
     */
    private int page = 0;
    private NotificationListAdapter adapter;

    private boolean hasMoreData = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        setupToolbar("Notification", null, true);

        RecyclerView recyclerView = findViewById(R.id.notification_rv);

        User user = Util.getUser(this);

        // Once no more data exists, the callback only removes the null entry instead of fetching
        // again.
        adapter = new NotificationListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(user,  false);
            } else {
                adapter.removeItem(null);
            }
        });

        recyclerView.setHasFixedSize(true);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only onChanged is overridden, so the empty view updates on full-change
                // notifications, not on item-range ones.
                findViewById(R.id.not_not_view).setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        recyclerView.setAdapter(adapter);

        setHideableView(recyclerView);

        fetchData(user, true);
    }

    private void fetchData(User user,  boolean showProgress) {

        if (showProgress) {
            showProgress("Loading..");
        }

        // The offset is page times pageSize: with page 2 the request asks for items 30 to 44.
        Notification.getNotifications(this, user.getToken(), user.getUser_pk(),  page * pageSize, pageSize, new Callback<NotificationData>() {
            @Override
            public void onSuccess(NotificationData result) {
                if (showProgress) {
                    hideProgress();
                }
                adapter.removeItem(null);
                adapter.addItems(Arrays.asList(result.getNotifications()));

                // A full reply of 15 keeps hasMoreData true; a reply of 9 sets it false, so later
                // scroll callbacks stop fetching.
                hasMoreData = result.getNotifications().length == pageSize;
            }

            @Override
            public void onFailure(Throwable t) {
                if (showProgress) {
                    hideProgress();
                }
                // Undoing the early increment lets the same page be requested again.
                page--;
                adapter.removeItem(null);
            }
        });

        // Incremented right after enqueueing, before any reply, so the next request already
        // targets the following page.
        page++;
    }

    public interface OnNotificationListFragmentInteractionListener {
        default void onSelectListItem(ZNotification item) {}
        default void onScroll(RecyclerView recyclerView) {}
    }
}
