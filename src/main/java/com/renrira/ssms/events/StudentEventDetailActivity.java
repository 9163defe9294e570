/*
 * One event of the calendar; StudentEventListAdapter passes it as the Serializable extra "event".
 * So far only the frame is here: the layout and the toolbar, whose title the "menu_name" extra
 * overrides when the screen is opened from a menu.
 */
package com.renrira.ssms.events;

import android.os.Bundle;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

public class StudentEventDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_event_detail);
        setupGenericToolbar("Event");
    }
}
