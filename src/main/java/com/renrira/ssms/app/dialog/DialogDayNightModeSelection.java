package com.renrira.ssms.app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.R;
import com.renrira.ssms.common.util.NightModeFacade;

/**
 * Lets the user choose the app's theme: light, dark, the system's setting or dark while the
 * battery saver is on. The choice is saved and applied at once; the screen is recreated so that
 * it shows the new choice.
 */
public class DialogDayNightModeSelection {

    private static final int[] MODES = {
            AppCompatDelegate.MODE_NIGHT_NO,
            AppCompatDelegate.MODE_NIGHT_YES,
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
            AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
    };

    private final Activity activity;

    public DialogDayNightModeSelection(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        String[] labels = {
                activity.getString(R.string.night_mode_selection_light),
                activity.getString(R.string.night_mode_selection_dark),
                activity.getString(R.string.night_mode_selection_system_default),
                activity.getString(R.string.night_mode_selection_set_by_battery_saver)
        };
        NightModeFacade nightModeFacade = NightModeFacade.of(activity);
        int current = nightModeFacade.getNightMode();
        int checked = -1;
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == current) {
                checked = i;
            }
        }

        new MaterialAlertDialogBuilder(activity)
                .setTitle("Choose Theme")
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    if (MODES[which] != current) {
                        nightModeFacade.setNightMode(MODES[which]);
                        activity.recreate();
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
