/*
 * One event of the calendar; StudentEventListAdapter passes it as the Serializable extra "event".
 * It shows the event's title, its date or dates, and whether it is a holiday.
 */
package com.renrira.ssms.events;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.events.model.Event;
import com.renrira.ssms.util.Util;

public class StudentEventDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_event_detail);
        setupGenericToolbar("Event");
        Event event = (Event) getIntent().getSerializableExtra("event");
        if (event == null) {
            return;
        }
        ((TextView) findViewById(R.id.event_title)).setText(event.getTitle());
        String startDate = Util.formatDate(Util.convertToDate(event.getStart()), "dd-MMM-yyyy");
        String date = startDate;
        if (!event.getStart().equals(event.getEnd())) {
            date = startDate + " <strong>to</strong> " + Util.formatDate(Util.convertToDate(event.getEnd()), "dd-MMM-yyyy");
        }
        ((TextView) findViewById(R.id.event_date)).setText(Html.fromHtml(date));
        ((TextView) findViewById(R.id.day)).setText(event.isHoliday() ? "Holiday" : "Event");
    }
}
