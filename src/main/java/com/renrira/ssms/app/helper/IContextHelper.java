package com.renrira.ssms.app.helper;

import android.content.Context;

import com.google.gson.JsonObject;
import com.renrira.ssms.app.MenuGroup;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.app.model.AppMenuGroup;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.model.UserPermissions;

import java.util.Map;

/**
 * What the app knows about one role (staff, student, guest): its home screen, its menus and the
 * screens they open, its permissions and settings (read from the init context and cached), and
 * where its notifications lead.
 */
public interface IContextHelper {

    Class<? extends BaseActivity> getDefaultDashboard();

    /** Keeps only the menus this role has a screen for (and links each to its screen). */
    MenuGroup[] populateMenus(MenuGroup[] menuGroups);

    AppMenu getAppMenu(String menuId);

    AppMenuGroup getAppMenuGroup(String menuId);

    AppMenu getMyProfile();

    UserPermissions loadPermissions(JsonObject permissions);

    AppSetting loadSettings(JsonObject settings);

    AppSetting getModuleSettings(Context context, String instituteId);

    void cacheModuleSettings(Context context, String instituteId, AppSetting settings);

    Menu getNotificationMenu(Context context, User user, String type, Map<String, String> data);

    boolean enableBranchChange();

    boolean enableSessionChange();
}
