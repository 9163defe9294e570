/*
 * Shows the app-wide night mode currently set in AppCompatDelegate as a readable label and opens a
 * selection dialog when the mode row is tapped. The label is read only once, in onCreate.
 */
package com.renrira.ssms.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.renrira.ssms.R;
import com.renrira.ssms.app.dialog.DialogDayNightModeSelection;
import com.renrira.ssms.base.BaseActivity;

public class ThemeSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_settings);
        setupToolbar("Theme Settings", null, true);

        TextView modeText = findViewById(R.id.mode_text);
        View modeRow = findViewById(R.id.mode_row);

        modeText.setText(convertToString(AppCompatDelegate.getDefaultNightMode()));

        modeRow.setOnClickListener(v -> {
            // The dialog is created with this activity as context; nothing here refreshes the
            // label after a choice is made.
            new DialogDayNightModeSelection(this).showDialog();
        });

    }

    /**
     * Maps the four AppCompatDelegate night-mode constants to string resources; any other value,
     * such as MODE_NIGHT_UNSPECIFIED, returns null and leaves the label empty.
     */
    private String convertToString(int defaultNightMode) {
        if (defaultNightMode == AppCompatDelegate.MODE_NIGHT_NO) {
            return getString(R.string.night_mode_selection_light);
        } else if (defaultNightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            return getString(R.string.night_mode_selection_dark);
        } else if (defaultNightMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            return getString(R.string.night_mode_selection_system_default);
        } else if (defaultNightMode == AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY) {
            return getString(R.string.night_mode_selection_set_by_battery_saver);
        }
        return null;
    }
}
