/*
 * Shows a month calendar of student events, with a list of that month's events below it. onCreate
 * places a StudentEventCalendarFragment, either restored from saved state or set up for the
 * current month, and attaches a listener. Each month change fetches events from the month's first
 * to last day. updateEventCalendar buckets them into a per-day map keyed yyyy-MM-dd, passes that
 * map to the fragment as extra data and refills the list. Tapping a day reads the same map and
 * opens a dialog of that day's events not marked off; onChangeMonth is the one place in this class
 * that loads events.
 */
package com.renrira.ssms.student;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.events.model.Event;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.student.adapter.StudentEventListAdapter;
import com.renrira.ssms.student.fragments.StudentEventCalendarFragment;
import com.renrira.ssms.student.utils.DialogEventUtils;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class StudentEventCalendarActivity extends BaseActivity {

    private CaldroidFragment caldroidFragment;
    /**
     * Maps a day key to the events spanning that day; a new map replaces it on each load, and the
     * listener reads the field at tap time, so it sees the latest month.
     */
    private HashMap<String, Set<Event>> eventsByDate = new HashMap<>();
    private DialogEventUtils dialogEventUtils;
    /**
     * Makes the NewEvent notification status update run once per activity instance, on the first
     * successful load.
     */
    private boolean isNotificationUpdated;

    private int startDayOfWeek = CaldroidFragment.SUNDAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_event_calendar);

        setupToolbar("Event Calendar", null, true);

        this.caldroidFragment = new StudentEventCalendarFragment();


        if (savedInstanceState != null) {
            // Restores from the same key that onSaveInstanceState writes, so a recreated activity
            // keeps the calendar state without rebuilding arguments.
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        }
        // If activity is created from fresh

        else {

            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar months are 0-based while this argument takes 1-based months, hence the +1;
            // onChangeMonth subtracts it again.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, startDayOfWeek);
            args.putBoolean(CaldroidFragment.ENABLE_CLICK_ON_DISABLED_DATES, false);
            args.putInt(CaldroidFragment.THEME_RESOURCE, R.style.EventCalendarStyle);
            caldroidFragment.setArguments(args);
        }
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.event_calendar, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                String stringDate = Util.formatDate(date, "yyyy-MM-dd");
                Set<Event> events = eventsByDate.get(stringDate);
                List<Event> eventsList = new ArrayList<>();
                // Off events are kept in the map but filtered out here, so a day holding only off
                // events opens no dialog.
                if (events != null && events.size() > 0) {
                    for (Event event : events) {
                        if (!event.isOff()) {
                            eventsList.add(event);
                        }
                    }
                }
                if (eventsList.size() > 0) {
                    // The dialog helper is created lazily on the first tap that has events and
                    // reused afterwards.
                    if (dialogEventUtils == null) {
                        dialogEventUtils = new DialogEventUtils(StudentEventCalendarActivity.this);
                    }
                    dialogEventUtils.showDialog(date, eventsList);
                }
            }

            @Override
            public void onChangeMonth(int month, int year) {

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                // month - 1 turns the listener's 1-based month back into Calendar's 0-based field.
                calendar.set(Calendar.MONTH, month - 1);
                // Setting day 1 before any getTime call keeps a current day such as the 31st from
                // rolling a shorter month forward into the next one.
                calendar.set(Calendar.DATE, 1);
                final String startDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");
                // The actual maximum of the requested month, so a 30-day month yields a range from
                // day 1 to day 30.
                int maxDate = calendar.getActualMaximum(Calendar.DATE);
                calendar.set(Calendar.DATE, maxDate);
                final String endDate = Util.formatDate(calendar.getTime(), "yyyy-MM-dd");

                User user = Util.getUser(StudentEventCalendarActivity.this);
                AppService appService = ServiceLoader.createService(AppService.class);
                // Start and end are inclusive day strings bounding the request.
                Call<ZResponse> call = appService.studentEvents("mobile", user.getToken(), startDate, endDate);
                StudentEventCalendarActivity.this.showProgress("Loading Events...");

                call.enqueue(new CallbackHandlerImpl<Event[]>(StudentEventCalendarActivity.this, false, false, Event[].class) {
                    @Override
                    protected void failure(Throwable throwable) {
                        StudentEventCalendarActivity.this.hideProgress();
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        StudentEventCalendarActivity.this.hideProgress();
                    }

                    @Override
                    protected void success(Event[] events) {
                        StudentEventCalendarActivity.this.hideProgress();
                        if (!isNotificationUpdated) {
                            NotificationHelper.updateNotificationStatus(StudentEventCalendarActivity.this, "NewEvent");
                            isNotificationUpdated = true;
                        }
                        updateEventCalendar(events, startDate, endDate);
                    }
                });

            }

            @Override
            public void onLongClickDate(Date date, View view) {


            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };
        caldroidFragment.setCaldroidListener(listener);
    }

    private void updateEventCalendar(Event[] events, String startDate, String endDate) {
        this.eventsByDate = new HashMap<>();
        Calendar calendarStart = Calendar.getInstance();
        // Both bounds come from the yyyy-MM-dd strings, so they carry no time of day from the
        // earlier Calendar.
        calendarStart.setTime(Util.convertToDate(startDate));
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(Util.convertToDate(endDate));
        List<Event> eventList = new ArrayList<>();
        // Only events not marked off feed the list below the calendar.
        for (Event event : events) {
            if (!event.isOff()) {
                eventList.add(event);
            }
        }
        // Walks every day from start to end inclusive, one day per pass.
        while (calendarStart.before(calendarEnd) || calendarStart.equals(calendarEnd)) {
            final Date calDate = calendarStart.getTime();
            final long calTimestamp = calDate.getTime();
            // Every event, off or not, is tested against the day, so an event spanning three days
            // lands in three day sets; each day's LinkedHashSet keeps insertion order.
            for (Event event : events) {
                Date dateStart = Util.convertToDate(event.getStart());
                Date dateEnd = Util.convertToDate(event.getEnd());
                // Inclusive on both ends: a day whose timestamp equals the event's start or end
                // counts.
                if (calTimestamp >= dateStart.getTime() && calTimestamp <= dateEnd.getTime()) {
                    String today = Util.formatDate(calDate, "yyyy-MM-dd");

                    Set<Event> eventSet = eventsByDate.get(today);
                    if (eventSet == null) {
                        eventSet = new LinkedHashSet<>();
                        eventsByDate.put(today, eventSet);
                    }
                    eventSet.add(event);
                }
            }
            calendarStart.add(Calendar.DATE, 1);
        }

        final Map<String, Object> extraData = new HashMap<>();
        caldroidFragment.setExtraData(extraData);
        extraData.put("events_by_date", eventsByDate);
        // Redraws the calendar after the new map is placed in the extra data.
        caldroidFragment.refreshView();

        ListView eventListView = findViewById(R.id.event_list);
        eventListView.setAdapter(new StudentEventListAdapter(getBaseContext(), R.layout.s_event_item, eventList.toArray(new Event[0])));
        Util.updateListViewSize(eventListView);
        // The no_event placeholder is visible exactly when the month has no events that are not
        // marked off.
        if (eventList.size() > 0) {
            findViewById(R.id.no_event).setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_event).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            // Writes under the key that onCreate restores from.
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }
}
