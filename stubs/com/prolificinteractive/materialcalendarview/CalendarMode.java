// Stand-in for material-calendarview's CalendarMode (the served 1.4.x lacks the 2.x API the app calls): show a
// whole month or a single week.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS,
    WEEKS
}
