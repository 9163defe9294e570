/*
 * Draws each day cell of a Caldroid month grid. getView resets the cell, hides days that belong to
 * other months, greys out dates outside the min/max range or in the disabled list, and highlights
 * selected dates and today. It then colours the day by the kinds of events found for it in a map
 * passed through extraData under EVENTS_BY_DATE and keyed by "YYYY-MM-DD" strings. Event colouring
 * runs after the selection and today styling, so it overrides them. The cell's padding is saved
 * before any background change and restored before setCustomResources runs last.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.renrira.ssms.R;
import com.renrira.ssms.events.model.Event;
import com.renrira.ssms.util.Util;

import hirondelle.date4j.DateTime;

import java.util.Map;
import java.util.Set;

public class StudentEventCalendarAdapter extends CaldroidGridAdapter {

    /**
     * Key in extraData; its value must be a Map from "YYYY-MM-DD" date strings to the set of
     * events on that day.
     */
    public static final String EVENTS_BY_DATE = "events_by_date";

    public StudentEventCalendarAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /** Create a new View for a day cell */
        if (convertView == null) {
            // Inflated without a parent, so the cell's size comes from the grid rather than the
            // layout root's params.
            convertView = inflater.inflate(R.layout.student_event_calendar_cell, null);
        }

        int topPadding = convertView.getPaddingTop();
        int leftPadding = convertView.getPaddingLeft();
        int bottomPadding = convertView.getPaddingBottom();
        int rightPadding = convertView.getPaddingRight();

        TextView tv = (TextView) convertView.findViewById(R.id.tv);
        // Background and text colour are reset on every call because a recycled cell may carry
        // another day's styling.
        tv.setBackgroundResource(R.color.caldroid_transparent);
        tv.setTextColor(Util.getAttributeColor(context, R.attr.colorOnSurface));

        // Get dateTime of this cell
        convertView.setVisibility(View.VISIBLE);
        // datetimeList, month, minDateTime, maxDateTime, disableDates and selectedDates are fields
        // inherited from CaldroidGridAdapter.
        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();

        // Hide dates of the previous / next month
        if (dateTime.getMonth() != month) {
            convertView.setVisibility(View.GONE);
        }

        /** Set background color of the dates*/
        boolean isEnabled = true;
        // If date is out of min and max date range our of minDateTime and maxDateTime, it will
        // automatically be gray out
        if ((minDateTime != null && dateTime.lt(minDateTime)) ||
                (maxDateTime != null && dateTime.gt(maxDateTime)) ||
                (disableDates != null && disableDates.indexOf(dateTime) != -1)) {
            isEnabled = false;
            // A disabled today keeps the today background and its normal text colour; other
            // disabled days only get the disabled text colour.
            if (dateTime.equals(getToday())) {
                tv.setBackgroundResource(R.drawable.btn_round_today);
            }
            else {
                tv.setTextColor(CaldroidFragment.disabledTextColor);
            }
        }

        boolean isSelectable = true;
        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            // Clearing isSelectable stops the today highlight below from replacing the selected
            // look.
            isSelectable = false;
            tv.setBackgroundResource(R.drawable.btn_round_semitransperant);
            tv.setTextColor(Color.WHITE);
        }

        if (isEnabled && isSelectable) {
            // Today is highlighted only when it is neither disabled nor selected.
            if (dateTime.equals(getToday())) {
                tv.setBackgroundResource(R.drawable.btn_round_today);
                tv.setTextColor(Util.getAttributeColor(context, R.attr.colorOnPrimary));
            }
        }

        if (extraData != null && extraData.containsKey(StudentEventCalendarAdapter.EVENTS_BY_DATE)) {
            // The cast is unchecked, so the map must hold Set<Event> values under this key.
            Map<String, Set<Event>> eventsByDate = (Map<String, Set<Event>>) extraData.get(StudentEventCalendarAdapter.EVENTS_BY_DATE);

            // date4j's "YYYY-MM-DD" pattern gives zero-padded year-month-day text; the map's keys
            // must use the same form to match.
            final String key = dateTime.format("YYYY-MM-DD");

            Set<Event> events = eventsByDate.get(key);

            if (events != null && events.size() > 0) {
                boolean offEvent = false;
                boolean holidayEvent = false;
                boolean studentEvent = false;

                // Each event sets one flag: off takes precedence over holiday, and anything else
                // counts as a student event.
                for (Event event: events) {

                    if (event.isOff()) {
                        offEvent = true;
                    }
                    else if (event.isHoliday()){
                        holidayEvent = true;
                    }
                    else {
                        studentEvent = true;
                    }

                }

                // An off day gets yellow text, plus a holiday background if any holiday shares the
                // day, else an event background if any student event does. Otherwise holiday wins
                // over event: one holiday and one ordinary event give the holiday background.
                if (offEvent) {
                    tv.setTextColor(Util.getColor(context, R.color.yellow_texture));
                    if (holidayEvent) {
                        tv.setBackgroundResource(R.drawable.btn_round_holiday);
                    }
                    else if (studentEvent){
                        tv.setBackgroundResource(R.drawable.btn_round_event);
                    }
                }
                else if (holidayEvent) {
                    tv.setBackgroundResource(R.drawable.btn_round_holiday);
                }
                else {
                    tv.setBackgroundResource(R.drawable.btn_round_event);
                }
            }
        }

        // Concatenating with "" turns the day-of-month Integer into text.
        tv.setText("" + dateTime.getDay());

        // Somehow after setBackgroundResource, the padding collapse.
        // This is to recover the padding
        convertView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        // Superclass hook, called last so its custom backgrounds and colours can override the
        // styling above.
        setCustomResources(dateTime, convertView, tv);
        return convertView;
    }
}
