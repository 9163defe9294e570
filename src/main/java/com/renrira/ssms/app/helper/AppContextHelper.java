/*
 * Static entry point that picks a role helper from a module string and forwards calls to it. The
 * registry is filled once in the static initializer with one helper each for student, staff and
 * guest. Each lookup converts the string with Module.from. populateUserContextModel turns the
 * context JSON response into an AppContext. The user's role picks the helper that parses
 * permissions and settings and filters the menu groups.
 */
package com.renrira.ssms.app.helper;

import static com.renrira.ssms.app.model.Module.GUEST;
import static com.renrira.ssms.app.model.Module.STAFF;
import static com.renrira.ssms.app.model.Module.STUDENT;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.MenuGroup;
import com.renrira.ssms.app.NotificationListActivity;
import com.renrira.ssms.app.actions.GuestContextHelper;
import com.renrira.ssms.app.actions.StaffContextHelper;
import com.renrira.ssms.app.actions.StudentContextHelper;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.app.model.AppMenuGroup;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.app.model.Module;
import com.renrira.ssms.app.model.staff.StaffAppSetting;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.app.model.student.TransportSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.AppContext;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.model.UserPermissions;
import com.renrira.ssms.util.Util;

import java.util.Optional;

import java.util.HashMap;
import java.util.Map;

public class AppContextHelper {

    /**
     * A Module with no entry here gives a null helper from getContextHelper.
     */
    private static final Map<Module, IContextHelper> registry = new HashMap<>();

    static {
        registry.put(STUDENT, new StudentContextHelper());
        registry.put(STAFF, new StaffContextHelper());
        registry.put(GUEST, new GuestContextHelper());
    }

    public static Class<? extends BaseActivity> getMainActivity(String module) {
        return getContextHelper(module).getDefaultDashboard();
    }

    public static AppContext populateUserContextModel(JsonObject response) {

        JsonObject userJO = response.getAsJsonObject("user");
        // remove takes the permissions out of the user object before it is converted to User; the
        // removed value is parsed separately by the role helper.
        JsonObject userPermissionJO = userJO.remove("permissions").getAsJsonObject();

        JsonObject settingsJO = response.getAsJsonObject("settings");
        JsonArray menuGroupJA = response.getAsJsonArray("menus");
        JsonArray quickMenuJA = response.getAsJsonArray("quick_menus");

        User user = Util.convert(userJO.toString(), User.class);
        // The role from the converted user picks the helper, so how permissions and settings are
        // parsed depends on that role.
        IContextHelper helper = getContextHelper(user.getRole());

        UserPermissions userPermissions = helper.loadPermissions(userPermissionJO);
        AppSetting settings = helper.loadSettings(settingsJO);
        // Quick menus are converted as they are, while the menu groups are filtered through
        // populateMenus before being stored.
        Menu[] quickMenuArray = Util.convert(quickMenuJA.toString(), Menu[].class);
        MenuGroup[] menuGroupArray = Util.convert(menuGroupJA.toString(), MenuGroup[].class);

        AppContext appContext = new AppContext();
        appContext.setSettings(settings);
        appContext.setUser(user);
        appContext.setQuick_menus(quickMenuArray);
        appContext.setMenus(helper.populateMenus(menuGroupArray));
        appContext.setUserPermissions(userPermissions);
        return appContext;
    }

    public static AppSetting getModuleSettings(Context context, String module) {
        IContextHelper helper = getContextHelper(module);
        return helper.getModuleSettings(context, getInstituteId(context));
    }

    public static void cacheModuleSettings(Context context, String instituteId, String module, AppSetting settings) {
        IContextHelper helper = getContextHelper(module);
        helper.cacheModuleSettings(context, instituteId, settings);
    }

    private static IContextHelper getContextHelper(String module) {
        Module mod = Module.from(module);
        return registry.get(mod);
    }

    public static boolean allowBranchChange(String module) {
        return getContextHelper(module).enableBranchChange();
    }

    public static boolean allowSessionChange(String module) {
        return getContextHelper(module).enableSessionChange();
    }

    public static String getInstituteId(Context context) {
        // The institute id comes from a string resource, so it is fixed per build, not per user.
        return context.getString(R.string.institute_id);
    }

    /**
     * Casts the cached settings to the role's settings class; any module other than staff or
     * student returns null.
     */
    public static TransportSetting getTransportSetting(Context context, String module) {
        Module mod = Module.from(module);
        if (mod.equals(STAFF)) {
            StaffAppSetting appSetting = (StaffAppSetting) getContextHelper(module).getModuleSettings(context, getInstituteId(context));
            return appSetting.getTransportSetting();
        } else if (mod.equals(STUDENT)) {
            StudentAppSetting appSetting = (StudentAppSetting) getContextHelper(module).getModuleSettings(context, getInstituteId(context));
            return appSetting.getTransportSetting();
        }
        return null;
    }

    public static Optional getUserPermissions(final Context context, final User user) {
        String instituteId = context.getString(R.string.institute_id);
        // The cache key joins the institute id and the user's pk, and the lookup goes to the
        // in-memory cache only.
        String userPermissionKey = CacheHelper.getUserPermissionKey(instituteId, user.getUser_pk());
        return InMemoryCacheHelper.get().getUserPermissions(userPermissionKey);
    }

    public static AppMenu getProfileMenu(User user) {
        return getContextHelper(user.getRole()).getMyProfile();
    }

    /**
     * The same for every role, so no helper is consulted.
     */
    public static AppMenu getNotificationMenu() {
        return new AppMenu(R.drawable.ic_bell, R.drawable.bell, NotificationListActivity.class);
    }

    public static AppMenu getAppMenu(String module, String menuId) {
        return getContextHelper(module).getAppMenu(menuId);
    }

    public static AppMenuGroup getAppMenuGroup(String module, String menuId) {
        return getContextHelper(module).getAppMenuGroup(menuId);
    }

    /**
     * The user's role decides which helper turns the notification target and parameters into a
     * Menu.
     */
    public static Menu getNotificationTargetMenu(Context context, User user,
                                                 String target, Map<String, String> parameters) {
        return getContextHelper(user.getRole()).getNotificationMenu(context, user, target, parameters);
    }
}
