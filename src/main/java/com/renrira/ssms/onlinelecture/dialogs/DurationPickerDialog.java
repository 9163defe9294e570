package com.renrira.ssms.onlinelecture.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Picks the duration of a lecture as hours and minutes, with the 24-hour time picker (so 0 to 23
 * hours and 0 to 59 minutes); the listener gets the picked hours and minutes.
 */
public class DurationPickerDialog extends TimePickerDialog {

    public DurationPickerDialog(Context context, OnTimeSetListener listener, int hours, int minutes) {
        super(context, listener, hours, minutes, true);
        setTitle("Duration (hours : minutes)");
    }

    public void updateDuration(int hours, int minutes) {
        updateTime(hours, minutes);
    }
}
