package com.renrira.ssms.common.util;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtility {

    /** Shows the view when visible is set, removes it from the layout (GONE) otherwise. */
    public static void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
