/*
 * The school's event calendar for staff (menu "Event Calendar"): the student's calendar (the month
 * with its event days marked, a tapped day's events in a dialog, the month's events listed below it)
 * and, where the staff's event permission allows adding, the button that opens
 * AddNewCalenderEventActivity; the shown month reloads when that form answers 214 (saved).
 */
package com.renrira.ssms.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.roomorama.caldroid.CaldroidFragment;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.student.StudentEventCalendarActivity;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.EventPermission;
import com.renrira.ssms.util.Util;

import java.util.Optional;

public class EventCalendarActivity extends StudentEventCalendarActivity {

    private static final int ADD_EVENT_REQUEST_CODE = 214;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAddAllowed()) {
            View fab = findViewById(R.id.add_fab);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(view -> startActivityForResult(new Intent(this, AddNewCalenderEventActivity.class), ADD_EVENT_REQUEST_CODE));
        }
    }

    private boolean isAddAllowed() {
        Optional<StaffUserPermissions> permissions = AppContextHelper.getUserPermissions(this, Util.getUser(this));
        EventPermission permission = permissions.isPresent() ? permissions.get().getEvents() : null;
        return permission != null && permission.isAddAllowed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_EVENT_REQUEST_CODE && resultCode == ADD_EVENT_REQUEST_CODE) {
            CaldroidFragment month = (CaldroidFragment) getSupportFragmentManager().findFragmentById(R.id.event_calendar);
            month.getCaldroidListener().onChangeMonth(month.getMonth(), month.getYear());
        }
    }
}
