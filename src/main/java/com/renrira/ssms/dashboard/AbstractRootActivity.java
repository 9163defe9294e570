/*
 * Base for root dashboard screens; each subclass supplies updateViewForUser. beforeCreate reads
 * the launching intent, keeps any notification payload, and then calls updateViewForUser. If a
 * notification names a different account, it first switches the session to that account; otherwise
 * it uses the current user straight away. The stored payload is consumed at most once by
 * handleNotification, which a subclass calls after its data loads. Toolbar helpers link the avatar
 * item to an account bottom sheet and keep the launcher and toolbar badges in step with the
 * badge_count preference. Back presses ask for confirmation first.
 */
package com.renrira.ssms.dashboard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.renrira.ssms.BuildConfig;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertConfirmationDialog;
import com.renrira.ssms.app.AppSettingActivity;
import com.renrira.ssms.app.NotificationListActivity;
import com.renrira.ssms.app.UserAccountActivity;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.dialog.BottomDialogUserAccount;
import com.renrira.ssms.app.dialog.DialogAppVersionWarningUtils;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.badge.ImageBadgeView;
import com.renrira.ssms.pushnotificatons.NotificationHandler;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;
import com.renrira.ssms.views.NotificationInfoDialog;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public abstract class AbstractRootActivity extends BaseActivity {

    protected ImageBadgeView notificationIconInActionBar;
    private HashMap<String, String> notificationData;

    protected void showVersionUpdateDialog(int latestVersion, int minimumVersion, AppUpdateCancel appUpdateCancel) {
        // A minimum of 0 means no minimum, so the update is never forced. Otherwise it is forced
        // only when this build is older: with VERSION_CODE 40 and minimum 42 the dialog is forced,
        // and with minimum 38 it is not.
        boolean isForceUpdate = minimumVersion != 0 && BuildConfig.VERSION_CODE < minimumVersion;
        DialogAppVersionWarningUtils appVersionWarningDialog = new DialogAppVersionWarningUtils(this, isForceUpdate);
        appVersionWarningDialog.showDialog(String.valueOf(latestVersion), appUpdateCancel);
    }

    protected abstract void updateViewForUser(User user);

    /**
     * Subclasses call this after their views are set up, because every branch ends in
     * updateViewForUser. A missing user_pk_by_notification extra counts as 0, meaning no account
     * switch; a non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    protected void beforeCreate() {
        Intent intent = getIntent();
        String userPkStr = intent.getStringExtra("user_pk_by_notification");
        String organizationId = intent.getStringExtra("org_id");
        long userPkByNotification = userPkStr == null ? 0 : Long.parseLong(userPkStr);

        User user = Util.getUser(this);

        // Defaulting to an empty map lets handleNotification test isEmpty without a null check.
        notificationData = (HashMap<String, String>) intent.getSerializableExtra("data");
        notificationData = notificationData == null ? new HashMap<>() : notificationData;

        // The session switches only when the notification carries a positive user key that differs
        // from the signed-in user.
        if (userPkByNotification > 0 && user.getUser_pk() != userPkByNotification) {
            // The other account is looked up in the cache by organization and user key, and its
            // token is used to re-initialise the session.
            User secondaryUser = CacheHelper.getUser(this, organizationId, userPkByNotification);

            showProgress("Refreshing data");
            User.reInitialise(this, secondaryUser.getToken(), null, null, new Callback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    hideProgress();
                    // The refreshed context is cached before Util.getUser is read again below, so
                    // updateViewForUser receives the switched account. invalidateOptionsMenu makes
                    // onPrepareOptionsMenu redraw the avatar for that account.
                    CacheHelper.cacheUserContext(AbstractRootActivity.this, CacheHelper.getInstitute(AbstractRootActivity.this), AppContextHelper.populateUserContextModel(jsonObject), false, true);
                    invalidateOptionsMenu();
                    updateViewForUser(Util.getUser(AbstractRootActivity.this));
                }

                @Override
                public void onFailure(Throwable e) {
                    // On failure the screen falls back to the user that was signed in before the
                    // switch was tried.
                    hideProgress();
                    invalidateOptionsMenu();
                    updateViewForUser(user);
                }
            });
        } else {
            updateViewForUser(user);
        }
    }

    /**
     * Returns true only when a payload with a type was present and dispatched. The payload is
     * cleared afterwards, so a second call returns false and the same notification is never acted
     * on twice.
     */
    protected boolean handleNotification() {
        if (!notificationData.isEmpty() && notificationData.containsKey("type")) {
            String type = notificationData.get("type");
            String encodedData = notificationData.get("data");
            // The nested data entry is itself an encoded map, and it is decoded only when present.
            Map data = encodedData == null ? null : Util.toMap(encodedData);
            User user = Util.getUser(this);
            try {
                // The result decides the action: null shows access denied, an Intent is launched,
                // a Boolean means nothing more to do, and any other object shows the payload's
                // title, image and message in an info dialog.
                Object obj = NotificationHandler.getNewIntent(this, user, type, data);
                if (obj == null) {
                    Util.showAccessDeniedAlert(this);
                } else if (obj instanceof Intent) {
                    startActivity((Intent) obj);
                } else if (obj instanceof Boolean) {
                    //Do nothing
                } else {
                    NotificationInfoDialog notificationInfoDialog = new NotificationInfoDialog(AbstractRootActivity.this);
                    notificationInfoDialog
                            .setTitle(notificationData.get("title"))
                            .setAttachment(notificationData.get("image"))
                            .setMessage(notificationData.get("message"))
                            .show();
                }
                NotificationHelper.updateNotificationStatus(AbstractRootActivity.this, type);
            } finally {
                // The payload is cleared in finally, so it is dropped even if dispatch throws; the
                // exception still propagates.
                notificationData.clear();
            }
            return true;
        }
        return false;
    }

    public void updateBadge() {
        // The stored count, defaulting to 0, drives both the launcher icon badge and the toolbar
        // notification item.
        int totalCount = PreferencesUtil.readInteger(this, "badge_count", 0);
        ShortcutBadger.applyCount(getApplicationContext(), totalCount);
        updateBadgeValue(toolbar == null ? null : toolbar.getMenu().findItem(R.id.notification_action));
    }

    protected void openSettings() {
        startActivity(new Intent(this, AppSettingActivity.class));
    }

    protected void openNotifications() {
        startActivity(new Intent(this, NotificationListActivity.class));
    }

    protected void openManageAccounts() {
        startActivity(new Intent(this, UserAccountActivity.class));
    }

    protected void openAddAccount() {
        startActivity(LoginActivity.createIntent(this));
    }

    /**
     * Nothing opens when the user's role has no profile menu.
     */
    public void viewMyProfile() {
        User user = Util.getUser(this);
        AppMenu myProfileAppMenu = AppContextHelper.getProfileMenu(user);
        if (myProfileAppMenu != null) {
            startActivity(new Intent(this, myProfileAppMenu.getTargetActivityClass()));
        }
    }

    protected void addUserAccountSelect(MenuItem userImage, User user) {
        // The avatar is loaded at 24dp and circle-cropped. The ic_user placeholder shows while
        // loading and again when Glide clears the target.
        int size = Util.dpToPx(this, 24);
        Glide.with(getApplicationContext())
                .load(user.getPhoto())
                .placeholder(AppCompatResources.getDrawable(AbstractRootActivity.this, R.drawable.ic_user))
                .circleCrop()
                .override(size)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable,
                                                @Nullable Transition<? super Drawable> transition) {
                        userImage.setIcon(drawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        userImage.setIcon(placeholder);
                    }
                });

        // Returning true consumes the click once the account bottom sheet is shown. Each sheet
        // action routes to the matching open method, so subclasses can override those methods.
        userImage.setOnMenuItemClickListener(item -> {

            new BottomDialogUserAccount() {
                @Override
                protected void notifications() {
                    openNotifications();
                }

                @Override
                protected void settings() {
                    openSettings();
                }

                @Override
                protected void manageAccounts() {
                    openManageAccounts();
                }

                @Override
                protected void addAccount() {
                    openAddAccount();
                }

                @Override
                protected void viewProfile() {
                    viewMyProfile();
                }
            }.showDialog(AbstractRootActivity.this, user, this);

            return true;
        });
    }

    /**
     * The click is set on the item's action view, and the badge is refreshed at the same time.
     */
    protected void addNotificationIconSelection(MenuItem notificationAction) {
        View actionView = notificationAction.getActionView();
        actionView.setOnClickListener(v -> openNotifications());
        updateBadgeValue(notificationAction);
    }

    /**
     * Each missing piece, whether the item, its action view or the badge view, makes this return
     * silently, leaving the badge as it was.
     */
    protected void updateBadgeValue(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        int totalCount = PreferencesUtil.readInteger(this, "badge_count", 0);
        View actionView = menuItem.getActionView();
        if (actionView == null) {
            return;
        }
        ImageBadgeView notificationIconInActionBar = actionView.findViewById(R.id.notification_view);
        if (notificationIconInActionBar == null) {
            return;
        }
        notificationIconInActionBar.setBadgeValue(totalCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, because the stored count may have changed while
        // another screen was in front.
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            MenuItem item = menu.findItem(R.id.notification_action);
            updateBadgeValue(item);
        }
    }

    @Override
    public void onBackPressed() {
        new SweetAlertConfirmationDialog(this)
                .setContentText("Do you want to exit the app ?")
                .showCancelButton(true)
                .setConfirmationText("Yes")
                .setCancelText("No")
                .setConfirmClickListener(sweetAlertDialog -> {
                    // Exit goes through closeApp, which performs the default back action. Calling
                    // onBackPressed here would only show this dialog again.
                    closeApp();
                }).show();
    }

    private void closeApp() {
        super.onBackPressed();
    }

    /**
     * Passed to the version dialog. StaffDashboardActivity uses it to go on loading the dashboard
     * when the user declines the update.
     */
    public interface AppUpdateCancel {
        void onCancelUpdate();
    }
}
