/*
 * Gives the current date a selector drawable as its background. The date is captured once in the
 * constructor, so it stays fixed for the life of the decorator.
 */
package com.renrira.ssms.CalendarViewDecorators;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

public class TodayDateDecorator implements DayViewDecorator {
    private final Drawable drawable;
    private final CalendarDay today;
	private final int colorPrimary;
	private Drawable colorDrawable;
	private Drawable primaryOvaldrawable;
	private Drawable blackOvaldrawable;

	public TodayDateDecorator(Context ctx) {
		// Resolved theme color, used to tint the oval drawable below.
		colorPrimary = Util.getAttributeColor(ctx, R.attr.colorPrimary);
		today = CalendarDay.today();
        drawable = AppCompatResources.getDrawable(ctx, R.drawable.calendar_date_selector);
		primaryOvaldrawable = AppCompatResources.getDrawable(ctx, R.drawable.back_round);
		// The reference is replaced by the wrapped drawable so the tint set through DrawableCompat
		// applies to it.
		primaryOvaldrawable = DrawableCompat.wrap(primaryOvaldrawable);
		DrawableCompat.setTint(primaryOvaldrawable, colorPrimary);
	}

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Compares day, month and year field by field, so any CalendarDay for the same date
        // matches, whatever the instance.
        return day.getDay() == today.getDay() && day.getMonth() == today.getMonth() && day.getYear() == today.getYear();
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Every matching day gets the same selector drawable instance.
        view.setBackgroundDrawable(drawable);
    }
}
