/*
 * The school's event calendar.
 * So far only the frame is here: the layout and the toolbar, whose title the "menu_name" extra
 * overrides when the screen is opened from a menu.
 */
package com.renrira.ssms.events;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class EventCalendarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_calendar);
        setupGenericToolbar("Event Calendar");
    }
}
