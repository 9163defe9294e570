/*
 * Base for role-specific helpers that map menu ids sent by the server to local screens and icons.
 * Subclasses fill registry with dashboard activities keyed by string, set defaultDashboard and
 * supply getMenuMap. populateMenus uses that map to drop menus the app cannot open. The protected
 * get*Menu helpers take a cached Menu from InMemoryCacheHelper, clone it and attach an AppMenu. A
 * notification parameter holding an item key selects that item's detail screen; otherwise the list
 * screen is used.
 */
package com.renrira.ssms.app.helper;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.MenuGroup;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.app.model.AppMenuGroup;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.circulars.CircularDetailActivity;
import com.renrira.ssms.communication.CommunicationDetailActivity;
import com.renrira.ssms.downloads.AllDownloadsActivity;
import com.renrira.ssms.downloads.DownloadDetailActivity;
import com.renrira.ssms.downloads.DownloadsActivity;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractContextHelper implements IContextHelper {

    public static final String DASHBOARD_1 = "dashboard1";

    protected final Map<String, Class<? extends BaseActivity>> registry = new HashMap<>();
    protected Class<? extends BaseActivity> defaultDashboard;

    protected Map<String, AppMenu> menuMap;
    protected abstract Map<String, AppMenu> getMenuMap();
    protected Map<String, AppMenuGroup> menuGroupMap;


    public Class<? extends BaseActivity> getDashboard(String key) {
        // Any key missing from the registry, including null, falls back to defaultDashboard.
        return registry.containsKey(key) ? registry.get(key) : defaultDashboard;
    }

    public Class<? extends BaseActivity> getDefaultDashboard() {
        return defaultDashboard;
    }

    /**
     * Modifies the given groups in place. A menu is kept only if getMenuMap has its id, and it
     * gets that AppMenu attached. A group with ids A, B and C where only B is mapped comes back
     * holding just B. A group with no mapped ids is left out of the result.
     */
    public MenuGroup[] populateMenus(final MenuGroup[] menuGroups) {

        final List<MenuGroup> filterMenuGroup = new ArrayList<>();
        Map<String, AppMenu> menuMap = getMenuMap();
        for (MenuGroup menuGroup : menuGroups) {
            final List<Menu> filterMenu = new ArrayList<>();
            for (final Menu menu : menuGroup.getMenus()) {
                final AppMenu appMenu = menuMap.get(menu.getId());
                if (appMenu != null) {
                    menu.setAppMenu(appMenu);
                    filterMenu.add(menu);
                }
            }
            if (filterMenu.size() > 0) {
                menuGroup.setMenus(filterMenu);
                filterMenuGroup.add(menuGroup);
            }
        }
        return filterMenuGroup.toArray(new MenuGroup[]{});
    }

    public AppMenu getAppMenu(String id) {
        return getMenuMap().get(id);
    }

    public AppMenuGroup getAppMenuGroup(String id) {
        return getMenuGroupMap().get(id);
    }

    /**
     * Built once on first use and keyed by group title; an unknown title gives null from
     * getAppMenuGroup.
     */
    private Map<String, AppMenuGroup> getMenuGroupMap() {

        if (menuGroupMap == null) {
            menuGroupMap = new HashMap<>();
            menuGroupMap.put("My Account", new AppMenuGroup(R.drawable.ic_user, R.drawable.user));
            menuGroupMap.put("About Institute", new AppMenuGroup(R.drawable.ic_institute, R.drawable.institute));
            menuGroupMap.put("Academics", new AppMenuGroup(R.drawable.ic_academics, R.drawable.ic_academics_colored));
            menuGroupMap.put("Accounts", new AppMenuGroup(R.drawable.ic_ledger, R.drawable.ledger));
            menuGroupMap.put("Fee", new AppMenuGroup(R.drawable.ic_fee, R.drawable.fee));
            menuGroupMap.put("Links", new AppMenuGroup(R.drawable.ic_open_in_new_black_24dp, R.drawable.ic_open_in_new_black_24dp));
            menuGroupMap.put("Security", new AppMenuGroup(R.drawable.ic_padlock, R.drawable.padlock));
            menuGroupMap.put("Staff Information", new AppMenuGroup(R.drawable.ic_staff, R.drawable.default_staff));
            menuGroupMap.put("Student Information", new AppMenuGroup(R.drawable.ic_students, R.drawable.students));
        }
        return menuGroupMap;
    }

    @Nullable
    protected Menu getCommunicationMenu(Map<String, String> parameters) {
        // Prefers the cached "Communication Detail" menu and falls back to "Communication";
        // returns null if neither is cached.
        Menu menu = getMenu("Communication Detail");
        if (menu == null) menu = getMenu("Communication");

        if (menu == null) return null;
        else if (parameters != null && parameters.get("communication_pk") != null) {
            AppMenu appMenu = new AppMenu(R.drawable.ic_communication, R.drawable.communication, CommunicationDetailActivity.class);
            menu.setAppMenu(appMenu);
        } else {
            menu.setAppMenu(getAppMenu("Communication"));
        }
        return menu;
    }

    protected Menu getMenu(String menuId) {
        Menu menu = InMemoryCacheHelper.get().getMenu(menuId);
        // Returns a clone, so a later setAppMenu does not change the cached instance.
        return menu == null ? null : Menu.getClone(menu);
    }

    @Nullable
    protected Menu getVideoGalleryCategoryMenu(long category_pk) {
        // Parses each cached category menu's parameters as JSON and returns a clone of the first
        // whose gallery_category_pk equals category_pk. Parameters {"gallery_category_pk":7} match
        // category_pk 7. Menus without parameters or that key are skipped, and null means no
        // match.
        for (Menu menu : InMemoryCacheHelper.get().getMenus("Video Gallery Category")) {
            JsonObject payload = null;
            String parameters = menu.getParameters();

            if (parameters != null)
                payload = Util.convert(parameters, JsonObject.class);

            if (payload != null && payload.has("gallery_category_pk")) {
                long gallery_category_pk = payload.get("gallery_category_pk").getAsLong();
                if (gallery_category_pk == category_pk) {
                    return Menu.getClone(menu);
                }
            }
        }
        return null;
    }

    @Nullable
    protected Menu getCircularMenu(Map<String, String> parameters) {
        Menu menu = getMenu("Circular Detail");
        if (menu == null) menu = getMenu("Circulars");

        // Same fallback as the communication menu: "Circular Detail" first, then "Circulars", and
        // null if neither is cached.
        if (menu == null) return null;
        else if (parameters != null && parameters.get("circular_pk") != null) {
            AppMenu appMenu = new AppMenu(R.drawable.ic_communication, R.drawable.communication, CircularDetailActivity.class);
            menu.setAppMenu(appMenu);
        } else {
            menu.setAppMenu(getAppMenu("Circulars"));
        }
        return menu;
    }

    @Nullable
    protected Menu getAllDownloadMenu(Map<String, String> parameters) {
        // A download_pk opens the detail screen, otherwise the full list; both AppMenus are built
        // here instead of coming from the subclass map.
        Menu menu = getMenu("All Downloads");
        if (menu == null) return null;
        else if (parameters != null && parameters.get("download_pk") != null) {
            menu.setAppMenu(new AppMenu(R.drawable.ic_download, R.drawable.downloads, DownloadDetailActivity.class));
        } else {
            menu.setAppMenu(new AppMenu(R.drawable.ic_download, R.drawable.downloads, AllDownloadsActivity.class));
        }
        return menu;
    }

    @Nullable
    protected Menu getDownloadsMenu(Map<String, String> parameters) {
        // Same rule as getAllDownloadMenu, but the list screen here is DownloadsActivity.
        Menu menu = getMenu("Downloads");
        if (menu == null) return null;
        else if (parameters != null && parameters.get("download_pk") != null) {
            menu.setAppMenu(new AppMenu(R.drawable.ic_download, R.drawable.downloads, DownloadDetailActivity.class));
        } else {
            menu.setAppMenu(new AppMenu(R.drawable.ic_download, R.drawable.downloads, DownloadsActivity.class));
        }
        return menu;
    }
}
