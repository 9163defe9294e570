/*
 * Holds per-process caches in one eagerly created instance returned by get(). It keeps the menu
 * groups and quick menus from the latest user context, plus user permissions and app settings
 * keyed by strings. Nothing here is persisted, so the contents are lost when the process ends and
 * must be refilled, for example by CacheHelper.cacheUserContext. The menu getters never return
 * null, because unset arrays read as empty.
 */
package com.renrira.ssms.app.helper;

import com.renrira.ssms.app.MenuGroup;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.common.util.ObjectsUtil;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.UserPermissions;

import java.util.Optional;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InMemoryCacheHelper
{
    private static final InMemoryCacheHelper instance = new InMemoryCacheHelper();

    private InMemoryCacheHelper() {}

    public static InMemoryCacheHelper get()
    {
        return instance;
    }

    private MenuGroup[] menuGroups;
    private Menu[] quickMenus;
    /**
     * LinkedHashMap keeps entries in insertion order, and a second put with the same key replaces
     * the earlier value.
     */
    private final Map<String, UserPermissions> permissionMap = new LinkedHashMap<>();
    private final Map<String, AppSetting> settingMap = new LinkedHashMap<>();

    public MenuGroup[] getMenuGroups()
    {
        // An unset array yields a fresh empty array, so callers can iterate without null checks.
        return ObjectsUtil.nonNull( menuGroups ) ? menuGroups : new MenuGroup[0];
    }

    /**
     * Flattens all groups into one list, keeping the group order and each group's menu order.
     */
    public List<Menu> getMenus()
    {
        List<Menu> menuList = new ArrayList<>();
        MenuGroup[] menuGroups = getMenuGroups();
        for ( MenuGroup menuGroup : menuGroups )
        {
            menuList.addAll( menuGroup.getMenus() );
        }
        return menuList;
    }

    public void setMenuGroups( MenuGroup[] menuGroups )
    {
        // The array is stored as given, not copied.
        this.menuGroups = menuGroups;
    }

    /**
     * Ids match case-insensitively; the first match in group order is returned, or null when none
     * matches.
     */
    public Menu getMenu( String id )
    {
        MenuGroup[] menuGroups = getMenuGroups();
        for ( MenuGroup menuGroup : menuGroups )
        {
            List<Menu> menus = menuGroup.getMenus();
            for ( Menu menu : menus )
            {
                if ( menu.getId().equalsIgnoreCase( id ) )
                {
                    return menu;
                }
            }
        }

        return null;
    }

    /**
     * Unlike getMenu, this collects every menu whose id matches case-insensitively, for example
     * the same id appearing in several groups; the list is empty when none match.
     */
    public List<Menu> getMenus( String id )
    {
        List<Menu> result = new ArrayList<>();
        MenuGroup[] menuGroups = getMenuGroups();
        for ( MenuGroup menuGroup : menuGroups )
        {
            List<Menu> menus = menuGroup.getMenus();
            for ( Menu menu : menus )
            {
                if ( menu.getId().equalsIgnoreCase( id ) )
                {
                    result.add( menu );
                }
            }
        }

        return result;
    }

    public void cacheUserPermission( String key, UserPermissions permission )
    {
        permissionMap.put( key, permission );
    }

    public Optional<UserPermissions> getUserPermissions( String key )
    {
        // Gives an empty Optional when no permissions are cached for the key.
        return Optional.ofNullable( permissionMap.get( key ) );
    }

    public UserPermissions removeUser( String key )
    {
        // Returns the removed permissions, or null if the key was absent.
        return permissionMap.remove( key );
    }

    public void removeAllUserPermissions()
    {
        permissionMap.clear();
    }

    public void cacheAppSetting( String key, AppSetting setting )
    {
        settingMap.put( key, setting );
    }

    public AppSetting removeAppSetting( String key )
    {
        return settingMap.remove( key );
    }

    public AppSetting getSetting( String key )
    {
        // Returns null for an unknown key.
        return settingMap.get( key );
    }

    public void setQuickMenus( Menu[] quickMenus )
    {
        this.quickMenus = quickMenus;
    }

    public Menu[] getQuickMenus()
    {
        return ObjectsUtil.nonNull( this.quickMenus ) ? this.quickMenus : new Menu[0];
    }
}
