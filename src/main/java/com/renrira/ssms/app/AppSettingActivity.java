/*
 * Builds the settings screen from the signed-in user: it fills the header, session and branch
 * rows, then wires each row to open another screen, some only when the user's role or a module
 * setting allows it. Logout is confirmed in a dialog and then walks the cached accounts one at a
 * time: logoutUser logs one user out on the server, drops it from the cache and recurses with the
 * next account taken from a copy of the list. The listener passed in by logoutAllUsers runs once
 * at the end, and it clears preferences and opens the login screen whatever status it receives.
 */
package com.renrira.ssms.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.AboutSchoolActivity;
import com.renrira.ssms.Interfaces.OnUserLogoutListner;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.ExceptionHandler.TryExpression;
import com.renrira.ssms.helper.BranchListActivity;
import com.renrira.ssms.helper.SessionListActivity;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Display the Settings of the App
 */
public class AppSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        setupToolbar("Settings", null, true);

        User user = Util.getUser(this);
        ImageView imageView = findViewById(R.id.imageView);

        // The photo is loaded by Glide with the application context, so the request follows the
        // application lifecycle rather than this activity's, and the generic user icon is shown
        // until the image arrives.
        Glide.with(getApplicationContext()).load(user.getPhoto())
                .placeholder(AppCompatResources.getDrawable(this, R.drawable.ic_user)).into(imageView);

        TextView name = findViewById(R.id.textLabel);
        name.setText(user.getName());
        TextView title = findViewById(R.id.detailTextLabel);
        title.setText(user.getTitle());

        TextView currentSession = findViewById(R.id.current_session_text);
        currentSession.setText(user.getSession());

        TextView branchTextView = findViewById(R.id.current_branch_text);
        branchTextView.setText(user.getBranch().getName());

        if (getResources().getBoolean(R.bool.disable_theme_settings)) {
            findViewById(R.id.theme_settings).setVisibility(View.GONE);
        }

        JsonObject profileOptions = getProfileOptions(user);

        // Tapping the profile row does nothing when no profile menu exists for this user;
        // otherwise it opens that menu's target activity.
        findViewById(R.id.profile_row).setOnClickListener(v -> {
            AppMenu profileMenu = AppContextHelper.getProfileMenu(user);

            if (profileMenu != null) {
                Intent intent = new Intent(AppSettingActivity.this, profileMenu.getTargetActivityClass());
                if (profileOptions != null) {
                    intent.putExtra("options", profileOptions.toString());
                }
                startActivity(intent);
            }
        });

        // The session row, like the branch row below, reacts only if the user's role permits the
        // change; otherwise the tap is silently ignored.
        findViewById(R.id.change_session_row).setOnClickListener(v -> {
            if (AppContextHelper.allowSessionChange(user.getRole())) {
                Intent intent = new Intent(AppSettingActivity.this, SessionListActivity.class);
                if (profileOptions != null) {
                    intent.putExtra("options", profileOptions.toString());
                }
                startActivity(intent);
            }
        });

        findViewById(R.id.change_branch_row).setOnClickListener(v -> {
            if (AppContextHelper.allowBranchChange(user.getRole())) {
                Intent intent = new Intent(AppSettingActivity.this, BranchListActivity.class);
                if (profileOptions != null) {
                    intent.putExtra("options", profileOptions.toString());
                }
                startActivity(intent);
            }
        });

        AppSetting appSetting = AppContextHelper.getModuleSettings(this, user.getRole());

        // False is passed as the fallback value, and a missing general setting also counts as not
        // restricted, so the password row is shown unless the setting explicitly restricts it.
        boolean restrictPasswordChange = TryExpression.executeAndGet(
                () ->appSetting.getGeneralSetting() != null && appSetting.getGeneralSetting().isRestrict_password_reset(), false
        );

        View changePassword = findViewById(R.id.change_password_row);
        if (restrictPasswordChange) {
            changePassword.setVisibility(View.GONE);
        } else {
            changePassword.setVisibility(View.VISIBLE);
            changePassword.setOnClickListener(v
                    -> startActivity(new Intent(AppSettingActivity.this, ChangePasswordActivity.class))
            );
        }

        findViewById(R.id.about_us_row).setOnClickListener(v -> startActivity(new Intent(AppSettingActivity.this, AboutSchoolActivity.class)));


        // The extra settings row shows only when Util.isChineseModel() is true; its click listener
        // is attached either way.
        if (Util.isChineseModel()) {
            findViewById(R.id.not_setting).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.not_setting).setVisibility(View.GONE);
        }

        findViewById(R.id.not_setting).setOnClickListener(v -> startActivity(new Intent(AppSettingActivity.this, SettingsActivity.class)));

        findViewById(R.id.theme_settings).setOnClickListener(v -> {
            Intent intent = new Intent(AppSettingActivity.this, ThemeSettingActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.log_out_row).setOnClickListener(v -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(AppSettingActivity.this);
            builder.setTitle("Are you sure you want to logout?");
            builder.setMessage("this will also logout all users from your device");
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            // Only the positive button starts the logout chain; Cancel just dismisses the dialog.
            builder.setPositiveButton("Ok", (dialog, which) -> logoutAllUsers());
            builder.show();
        });
    }

    private void logoutAllUsers() {
        List<User> userList = CacheHelper.getUserList(this);

        showProgress("Logging out..");

        // The cached list is copied so that removing entries while walking it leaves the list from
        // CacheHelper untouched; the first account is taken off the copy here and each later one
        // inside logoutUser.
        List<User> userListClone = new ArrayList<>(userList);
        logoutUser(this, userListClone.remove(0), userListClone, new OnUserLogoutListner() {
            @Override
            public void onLogout(boolean status) {
                hideProgress();
                // Preferences are cleared and the login screen started whether status is true or
                // false, and finish() takes the settings screen off the back stack.
                PreferencesUtil.clear(AppSettingActivity.this);
                startActivity(LoginActivity.createIntent(AppSettingActivity.this));
                finish();
            }
        });
    }

    private void logoutUser(Context context, User user, List<User> userListClone, OnUserLogoutListner onUserLogoutListner) {
        User.logout(context, user, new Callback<CallResponse>() {

            @Override
            public void onSuccess(CallResponse result) {
                // After a successful server logout the user is removed from the cache, and the
                // cache, not the copy, decides whether any accounts remain. Example: with three
                // cached accounts, the third success empties the cache and fires the listener with
                // true.
                CacheHelper.removeUserFromCache(context, user.getUser_pk(), false);

                List<User> userList = CacheHelper.getUserList(context);

                if (userList.size() == 0) {
                    onUserLogoutListner.onLogout(true);
                } else {
                    logoutUser(context, userListClone.remove(0), userListClone, onUserLogoutListner);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failure stops the chain at this user: the remaining accounts are not attempted
                // and the listener is told false.
                hideProgress();
                onUserLogoutListner.onLogout(false);

            }
        });
    }

    private JsonObject getProfileOptions(User user) {
        return null;
    }
}
