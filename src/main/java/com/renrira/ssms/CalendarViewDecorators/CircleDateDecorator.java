/*
 * Marks a fixed set of calendar days with a ring background tinted in the theme's primary color.
 * The calendar asks shouldDecorate for each day and calls decorate only for days that are in the
 * set.
 */
package com.renrira.ssms.CalendarViewDecorators;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.color.MaterialColors;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.renrira.ssms.R;

import java.util.Collection;
import java.util.HashSet;

public class CircleDateDecorator implements DayViewDecorator {
    private final Drawable drawable;
    private final HashSet<CalendarDay> dates;

    public CircleDateDecorator(Context ctx, Collection<CalendarDay> dates) {
        // Copying into a new set means later changes to the caller's collection don't change which
        // days are marked, and lookups per day are hash-based.
        this.dates = new HashSet<>(dates);
        Drawable drawable = AppCompatResources.getDrawable(ctx, R.drawable.ring_primary);
        // If the drawable can't be loaded it stays null and is used untinted; if the primary color
        // attribute can't be resolved, black is used.
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(MaterialColors.getColor(ctx, R.attr.colorPrimary, Color.BLACK)));
        }
        this.drawable = drawable;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }
}
