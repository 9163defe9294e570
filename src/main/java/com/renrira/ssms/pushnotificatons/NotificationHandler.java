package com.renrira.ssms.pushnotificatons;

import android.content.Context;
import android.content.Intent;

import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.user.model.User;

import java.util.Map;

/**
 * Turns a notification (its type and data) into what opening it does, using the role's
 * notification routing (AppContextHelper.getNotificationTargetMenu):
 * <ul>
 * <li>null — the user has no screen for it (the caller shows "access denied");</li>
 * <li>an Intent for the target screen, carrying "menu_name", "menu_parameters" and every value of
 * the notification's data (e.g. "circular_pk") as string extras;</li>
 * <li>the routed Menu itself when that menu has no screen: the caller shows the notification's
 * own text instead.</li>
 * </ul>
 */
public class NotificationHandler {

    public static Object getNewIntent(Context context, User user, String type, Map<String, String> data) {
        if (user == null || type == null) {
            return null;
        }
        Menu menu = AppContextHelper.getNotificationTargetMenu(context, user, type, data);
        if (menu == null) {
            return null;
        }
        AppMenu appMenu = menu.getAppMenu();
        if (appMenu == null || appMenu.getTargetActivityClass() == null) {
            return menu;
        }
        Intent intent = new Intent(context, appMenu.getTargetActivityClass());
        intent.putExtra("menu_name", menu.getLabel());
        if (menu.getParameters() != null) {
            intent.putExtra("menu_parameters", menu.getParameters());
        }
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }
}
