/*
 * Dashboard for a guest login: shows a welcome line with the user's branch name and a grid of
 * in-memory cached menus, whose clicks go to MenuClickHelper. Logout from the action bar logs out
 * every cached user in turn. logoutUser calls User.logout for one user, removes that user from the
 * cache on success, and recurses on the next user from a copied list until the cache is empty. It
 * then clears preferences and opens the login screen. A failed logout stops the chain at that user
 * but still runs the same final step.
 */
package com.renrira.ssms.guest;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renrira.ssms.Interfaces.OnUserLogoutListner;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.helper.InMemoryCacheHelper;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.dashboard.adapters.ActionMenuAdapter;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.MenuClickHelper;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GuestMainActivity extends BaseActivity {

	private MenuClickHelper menuClickHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_main);

		setupToolbar("Dashboard", "logged in as guest user !", false);
		ExpandableHeightGridView quickMenuListView = (ExpandableHeightGridView) findViewById(R.id.quick_menu_list_rv);
		quickMenuListView.setExpanded(true);
		User user = Util.getUser(this);

		if (menuClickHelper == null)
			menuClickHelper = new MenuClickHelper(this);

		TextView welcomeMessageView = (TextView) findViewById(R.id.welcome_message);
		welcomeMessageView.setText(String.format("WELCOME TO %s", user.getBranch().getName()));

		List<Menu> menuList = InMemoryCacheHelper.get().getMenus();
		ActionMenuAdapter quickMenuAdapter = new ActionMenuAdapter(this, menuList);
		quickMenuListView.setAdapter(quickMenuAdapter);
		quickMenuAdapter.notifyDataSetChanged();
		quickMenuListView.setOnItemClickListener((parent, view, position, id) -> {
			Menu menu = quickMenuAdapter.getItem(position);
			menuClickHelper.handleMenuClick(menu);
		});

	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.guest_main_menu, menu);
		// The click listener sits on the text inside the custom action view, because taps on an
		// action view are not delivered through onOptionsItemSelected.
		View logoutView = menu.findItem(R.id.logout_view).getActionView();
		logoutView.findViewById(R.id.logout_view_txt).setOnClickListener(v -> {
			Log.e("progressBarUtils", "logout called");
			logoutAllUsers();
		});
		return true;
	}

	private void logoutAllUsers() {

		List<User> userList = CacheHelper.getUserList(this);
		showProgress("Logging out..");
		// The copy lets the recursion consume its own list by removing from the front.
		List<User> userListClone = new ArrayList<>(userList);
		// remove(0) throws IndexOutOfBoundsException when no users are cached.
		User firstUser = userListClone.remove(0);
		logoutUser(this, firstUser, userListClone, new OnUserLogoutListner() {
			@Override
			public void onLogout(boolean result) {
				// Reached after every user is logged out or after the first failure; either way
				// preferences are cleared and the login screen replaces this activity.
				hideProgress();
				PreferencesUtil.clear(GuestMainActivity.this);
				startActivity(LoginActivity.createIntent(GuestMainActivity.this));
				finish();
			}
		});
	}

	private void logoutUser(Context context, User user, List<User> userListClone, OnUserLogoutListner listner) {
		User.logout(context, user, new Callback<CallResponse>() {
			@Override
			public void onSuccess(CallResponse result) {
				CacheHelper.removeUserFromCache(context, user.getUser_pk(), false);
				// The end is judged by the cache's size, not the copy's. With users A and B
				// cached, A is removed and B remains, so B is taken from the copy and logged out;
				// once B is removed the cache is empty and onLogout(true) fires.
				if (CacheHelper.getUserList(context).size() == 0) listner.onLogout(true);
				else {
					User nextUser = userListClone.remove(0);
					logoutUser(context, nextUser, userListClone, listner);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// On failure hideProgress runs here and again in onLogout's handler, and the users
				// not yet reached stay cached.
				hideProgress();
				listner.onLogout(false);
			}
		});
	}

}
