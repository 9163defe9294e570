/*
 * Holds one menu entry's id, label, highlight flag, icon, parameter string and optional AppMenu,
 * with Lombok accessors.
 */
package com.renrira.ssms.app.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class Menu
{
    private String id;
    private String label;
    private boolean highlight;
    private String icon;
    private String parameters;
    private AppMenu appMenu;

    /**
     * Makes a shallow copy: each field is copied into a new Menu, but appMenu is shared by
     * reference.
     */
    public static Menu getClone( Menu obj )
    {
        Menu menu = new Menu();
        menu.setId( obj.getId() );
        menu.setLabel( obj.getLabel() );
        menu.setHighlight( obj.isHighlight() );
        menu.setIcon( obj.getIcon() );
        menu.setParameters( obj.getParameters() );
        menu.setAppMenu( obj.getAppMenu() );
        return menu;
    }
}
