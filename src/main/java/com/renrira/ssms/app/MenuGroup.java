package com.renrira.ssms.app;

import com.renrira.ssms.app.model.Menu;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A group of the user's menus as the server sends them ("menus" of the init context): its id
 * (e.g. "Academics"), its label and its menus.
 */
@ToString
@Getter
@Setter
public class MenuGroup
{
    private String id;
    private String label;
    private List<Menu> menus;
}
