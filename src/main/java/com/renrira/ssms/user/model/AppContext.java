/*
 * Mutable holder that bundles the current user, app settings, menu groups, quick menus and the
 * permission set. Each field has a Lombok getter and a plain setter. Nothing is set at
 * construction, so every getter returns null until its setter has run.
 */
package com.renrira.ssms.user.model;

import com.renrira.ssms.app.MenuGroup;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.user.helper.AppSetting;

import lombok.Getter;
import lombok.ToString;

@ToString
public class AppContext {

    @Getter
    private User user;
    @Getter
    private AppSetting settings;
    @Getter
    private MenuGroup[] menus;
    /**
     * The underscore name carries through to the generated accessor, getQuick_menus, which pairs
     * with setQuick_menus below.
     */
    @Getter
    private Menu[] quick_menus;
    @Getter
    private UserPermissions userPermissions;

    public void setMenus(MenuGroup[] menus) {
        this.menus = menus;
    }

    public void setQuick_menus(Menu[] quick_menus) {
        this.quick_menus = quick_menus;
    }

    public void setSettings(AppSetting settings) {
        this.settings = settings;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserPermissions(UserPermissions userPermissions) {
        this.userPermissions = userPermissions;
    }


}
