/*
 * Lists every cached account with the current one marked, and switches accounts when another one
 * is tapped. Switching re-initialises the session with the chosen user's token, caches the
 * returned context together with the stored institute, and restarts that role's main activity as a
 * fresh task. On failure it restarts the current user's main activity instead. addAccount opens
 * the login screen to sign in one more account.
 */
package com.renrira.ssms.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.app.adapters.AccountsListAdapter;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.user.model.AppContext;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class UserAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_accounts);

        User currentUser = Util.getUser(this);

        List<User> userList = CacheHelper.getUserList(this);

        AccountsListAdapter accountsListAdapter = new AccountsListAdapter(this, userList, currentUser.getUser_pk());

        StickyListHeadersListView listView = findViewById(R.id.accounts_list_view);

        Integer actionBarSize = Util.getActionBarSize(this);
        if (actionBarSize != null) {
            // Bottom padding is two and a half action-bar heights using integer division; with 56
            // px it is 112 + 28 = 140. When no size is available the padding is left unchanged.
            listView.setPadding(0, 0, 0, (actionBarSize * 2) + (actionBarSize / 2));
        }

        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            User selectedUser = accountsListAdapter.getItem(i);
            // Tapping the account already in use does nothing.
            if (currentUser.getUser_pk() != selectedUser.getUser_pk()) {
                // The new account is highlighted before the server replies, and the activity is
                // replaced in either callback.
                accountsListAdapter.setCurrentUserId(selectedUser.getUser_pk());
                accountsListAdapter.notifyDataSetChanged();

                showProgress("");
                User.reInitialise(this, selectedUser.getToken(), null, null, new Callback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        hideProgress();
                        Institute institute = CacheHelper.getInstitute(UserAccountActivity.this);
                        AppContext appContext = AppContextHelper.populateUserContextModel(result);
                        CacheHelper.cacheUserContext(UserAccountActivity.this, institute, appContext, false, true);

                        // Clearing the task keeps screens built for the previous account out of
                        // the back stack.
                        Intent intent = new Intent(UserAccountActivity.this, AppContextHelper.getMainActivity(selectedUser.getRole()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        hideProgress();
                        // On failure the app returns to the main screen for the account that was
                        // active before the tap.
                        Intent intent = new Intent(UserAccountActivity.this, AppContextHelper.getMainActivity(currentUser.getRole()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });

        listView.setAreHeadersSticky(false);
        listView.setAdapter(accountsListAdapter);
    }

    /**
     * Opens the login screen so one more account can be signed in alongside the cached ones.
     */
    public void addAccount(View view) {
        startActivity(LoginActivity.createIntent(this));
    }

}
