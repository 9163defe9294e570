/*
 * Marks every calendar day that has a lecture with a small dot in the theme's primary colour. The
 * calendar view asks shouldDecorate for each day, and decorate adds the dot span to the days that
 * match.
 */
package com.renrira.ssms.onlinelecture.decorators;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

import java.util.Collection;
import java.util.HashSet;

public class LectureDateDecorator implements DayViewDecorator {
    private HashSet<CalendarDay> dates;
    private int color;

    public LectureDateDecorator(Context context, Collection<CalendarDay> dates) {
        // The dates are copied into a HashSet so each per-day check is a hash lookup.
        this.dates = new HashSet<>(dates);
        this.color = Util.getAttributeColor(context, R.attr.colorPrimary);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Six is the dot's radius.
        view.addSpan(new DotSpan(6, color));
    }
}
