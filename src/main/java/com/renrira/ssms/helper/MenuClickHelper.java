/*
 * Routes a tap on a menu item to its destination and ignores further taps for one second
 * afterwards. handleMenuClick reads the target activity class from the menu's app menu. Six known
 * classes are opened through their own static helpers, any other class is started with the menu
 * label and optional parameters as extras, and a null class shows a "Coming Soon" dialog. The
 * executing flag is the only state: it is set on entry and cleared one second after the call by a
 * posted Handler task, even when a branch throws.
 */
package com.renrira.ssms.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.FacebookActivity;
import com.renrira.ssms.InstagramActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.WeblinkActivity;
import com.renrira.ssms.WebsiteActivity;
import com.renrira.ssms.YouTubeActivity;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.fees.PayFeeOnline;
import com.renrira.ssms.util.Util;

public class MenuClickHelper {

    private final Context context;
    /**
     * Read and written only on the calling thread, because the reset is posted to a Handler
     * created on that thread's looper.
     */
    private boolean executing;

    public MenuClickHelper(Context context) {
        this.context = context;
    }

    public void handleMenuClick(Menu menu) {

        // Any tap during the one-second window returns without doing anything.
        if(executing) return;

        executing = true;

        try {

            Class<?> targetActivityClass = menu.getAppMenu().getTargetActivityClass();

            if (targetActivityClass != null) {

                // Classes are compared by identity, so only these exact classes take the special
                // routes and a subclass would fall through to the generic start.
                if (targetActivityClass == PayFeeOnline.class) {
                    PayFeeOnline.makePayment(context);
                } else if (targetActivityClass == WeblinkActivity.class) {

                    // A web link menu needs its parameters as the link, so without them only a
                    // toast is shown.
                    if (menu.getParameters() == null) {
                        Util.showToast(context, "Link is not defined");
                    } else {
                        WeblinkActivity.openWebLink(context, menu.getParameters());
                    }
                } else if (targetActivityClass == WebsiteActivity.class) {

                    WebsiteActivity.openWebsite(context);

                } else if (targetActivityClass == FacebookActivity.class) {

                    FacebookActivity.openFacebookLink(context);

                } else if (targetActivityClass == YouTubeActivity.class) {

                    YouTubeActivity.openYouTubeLink(context);

                } else if (targetActivityClass == InstagramActivity.class) {

                    InstagramActivity.openLink(context);

                } else {
                    // Generic route: the label always goes in as "menu_name", while
                    // "menu_parameters" is added only when parameters exist.
                    Intent intent = new Intent(context, targetActivityClass);
                    intent.putExtra("menu_name", menu.getLabel());
                    if (menu.getParameters() != null) {
                        intent.putExtra("menu_parameters", menu.getParameters());
                    }
                    context.startActivity(intent);
                }
            } else {
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context);
                alertDialogBuilder.setTitle("Coming Soon");
                alertDialogBuilder.setIcon(R.drawable.alert);
                // The empty listener means the button only dismisses the dialog.
                alertDialogBuilder.setPositiveButton("Ok", (dialog, which) -> { });
                alertDialogBuilder.show();
            }

        } finally {

            // accept clicks again only after a short delay, so rapid repeated taps are ignored
            new Handler().postDelayed(() -> executing = false, 1000);

        }
    }
}
