// Stand-in for material-calendarview's DayViewDecorator, 2.x API (the served 1.4.x lacks it): decorates the days
// it chooses.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
