/*
 * Pairs an icon drawable and an image drawable resource id, set only by the constructor, since
 * Lombok generates getters but no setters.
 */
package com.renrira.ssms.app.model;

import lombok.Getter;
import lombok.ToString;

@ToString
@Getter
public class AppMenuGroup
{
    private int iconDrawable;
    private int imageDrawable;

    public AppMenuGroup( int iconDrawable, int imageDrawable )
    {
        this.iconDrawable = iconDrawable;
        this.imageDrawable = imageDrawable;
    }
}
