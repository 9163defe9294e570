/*
 * Dashboard screen with a toolbar, a swipe-to-refresh container and an options menu. The menu is
 * inflated once in onCreateOptionsMenu. Listeners are attached in onPrepareOptionsMenu, which runs
 * after that and again whenever the menu is prepared, so they are set each time. Tapping the user
 * image looks up the profile menu for the stored user and opens its target activity if one exists.
 */
package com.renrira.ssms.components;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.badge.ImageBadgeView;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class DashboardViewActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);
        setupToolbar("Dashboard", null, false);

        /* ---- Swipe To Refresh Layout ---- */

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(() -> {});

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu items must exist before onPrepareOptionsMenu runs, because it looks them up by
        // id.
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called on every menu preparation, so each call replaces the earlier listeners instead of
        // adding more.
        handleUserImageClickListener(menu);
        handleNotificationListener(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    private void handleNotificationListener(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.navigation_notifications);

        menuItem.setOnMenuItemClickListener(item -> {
            // Returning false leaves the click unconsumed, so it continues to the activity's
            // normal menu item handling.
            return false;
        });
    }

    /**
     * Set image click listener.
     * Navigate user to the profile menu's activity.
     */
    private void handleUserImageClickListener(Menu menu) {

        // The user image is an action view, so its clicks are caught on the inner ImageBadgeView
        // rather than through the menu item callbacks.
        ImageBadgeView imageBadgeView = menu.findItem(R.id.user_image).getActionView().findViewById(R.id.circle_image_view);
        // Read once per menu preparation. The click lambda uses this captured user, not a fresh
        // lookup.
        User user = Util.getUser(this);

        imageBadgeView.setOnClickListener(view -> {
            AppMenu profileMenu = AppContextHelper.getProfileMenu(user);
            // When no profile menu is found for the user, the tap does nothing.
            if(profileMenu != null) {
                startActivity(new Intent(this, profileMenu.getTargetActivityClass()));
            }
        });
    }

    private void refreshPage() {
        // Shows the refresh spinner before reloadData runs.
        swipeRefreshLayout.setRefreshing(true);
        reloadData();
    }

    private void reloadData() {

    }

}
