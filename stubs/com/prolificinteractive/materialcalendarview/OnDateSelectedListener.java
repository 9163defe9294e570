// Stand-in for material-calendarview's OnDateSelectedListener, 2.x API (the served 1.4.x lacks it): told when the
// user taps a day.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
