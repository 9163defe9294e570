/*
 * The school's event calendar for staff (menu "Event Calendar"): this month's events, as the
 * student calendar lists them, and, where the staff's event permission allows adding, the button
 * that opens AddNewCalenderEventActivity; the list reloads when that form answers 214 (saved).
 * The toolbar's title is the "menu_name" extra when the screen is opened from a menu.
 */
package com.renrira.ssms.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.events.model.Event;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.StudentEventListAdapter;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.EventPermission;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Response;

public class EventCalendarActivity extends BaseActivity {

    private static final int ADD_EVENT_REQUEST_CODE = 214;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_calendar);
        setupGenericToolbar("Event Calendar");
        View fab = findViewById(R.id.add_fab);
        if (isAddAllowed()) {
            fab.setOnClickListener(view -> startActivityForResult(new Intent(this, AddNewCalenderEventActivity.class), ADD_EVENT_REQUEST_CODE));
        } else {
            fab.setVisibility(View.GONE);
        }
        fetchEvents();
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
            fetchEvents();
        }
    }

    private void fetchEvents() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        String startDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");
        ((TextView) findViewById(R.id.month)).setText(Util.formatDate(calendar.getTime(), "MMMM yyyy"));
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        String endDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");

        AppService appService = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = appService.studentEvents("mobile", Util.getUser(this).getToken(), startDate, endDate);
        showProgress("Loading Events...");
        call.enqueue(new CallbackHandlerImpl<Event[]>(this, false, false, Event[].class) {
            @Override
            protected void failure(Throwable throwable) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(Event[] events) {
                hideProgress();
                NotificationHelper.updateNotificationStatus(EventCalendarActivity.this, "NewEvent");
                List<Event> eventList = new ArrayList<>();
                for (Event event : events) {
                    if (!event.isOff()) {
                        eventList.add(event);
                    }
                }
                ListView eventListView = findViewById(R.id.event_list);
                eventListView.setAdapter(new StudentEventListAdapter(EventCalendarActivity.this, R.layout.s_event_item, eventList.toArray(new Event[0])));
                Util.updateListViewSize(eventListView);
                findViewById(R.id.no_event).setVisibility(eventList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
