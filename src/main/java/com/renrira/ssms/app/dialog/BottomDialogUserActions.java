/*
 * Fills and shows a bottom sheet for one menu group: its label as the title and its menus in a
 * grid. One dialog is kept per instance and is refilled on every showDialog call. A tap closes the
 * sheet and passes the tapped Menu to MenuClickHelper.
 */
package com.renrira.ssms.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renrira.ssms.R;
import com.renrira.ssms.app.MenuGroup;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.dashboard.adapters.ActionMenuAdapter;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.MenuClickHelper;

import java.util.ArrayList;

/**
 * The bottom sheet that lists the menus of one menu group of the staff home; tapping a menu
 * closes the sheet and opens the menu's screen.
 */
public class BottomDialogUserActions {

    /**
     * Created on the first call and reused for later groups.
     */
    private Dialog mDialog;

    public void showDialog(final Activity activity, final MenuGroup menuGroup) {
        if (mDialog == null) {
            mDialog = new BottomSheetDialog(activity);
        }
        // The content view is set again on each call, so the title and grid views are fresh for
        // the new group.
        mDialog.setContentView(R.layout.bottom_dialog_user_actions);
        mDialog.setCancelable(true);

        TextView titleView = mDialog.findViewById(R.id.title);
        titleView.setText(menuGroup.getLabel());

        ExpandableHeightGridView gridView = mDialog.findViewById(R.id.menu_grid_view);
        gridView.setExpanded(true);
        ActionMenuAdapter adapter = new ActionMenuAdapter(activity,
                menuGroup.getMenus() == null ? new ArrayList<>() : menuGroup.getMenus());
        gridView.setAdapter(adapter);

        MenuClickHelper menuClickHelper = new MenuClickHelper(activity);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Menu menu = adapter.getItem(position);
            // The sheet is closed before the menu's screen is opened.
            mDialog.dismiss();
            menuClickHelper.handleMenuClick(menu);
        });

        mDialog.show();
    }
}
