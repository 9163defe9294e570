/*
 * Extends the calendar fragment so the picker can read its selected dates and test a tapped date
 * against the minimum, the maximum, the disabled dates and the displayed month. Weekday headers
 * are cut to their first letter. Each month's grid uses a picker-specific adapter given the same
 * minimum and maximum dates.
 */
package com.renrira.ssms.fragments;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.renrira.ssms.adapters.MultipleDatePickerAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class MultipleDateSelectionCalendar extends CaldroidFragmentCompat {
    public ArrayList<DateTime> getSelectedDates() {
        // Returns the field itself, so changes made by the caller alter the calendar's selection.
        return selectedDates;
    }

    public boolean isValid(Date date) {
        DateTime dateTime = toDateTime(date);
        return (!isOutsideMinMaxDate(dateTime) && !isDisabledDate(dateTime));
    }

    private DateTime toDateTime(Date date) {
        long milliseconds = date.getTime();
        TimeZone timeZone = TimeZone.getDefault();
        return DateTime.forInstant(milliseconds, timeZone);
    }

    public boolean isBelongsToCurrentMonth(Date date) {
        // Converts through the default time zone, so the month compared is the local one.
        return toDateTime(date).getMonth() == month;
    }

    private boolean isDisabledDate(DateTime dateTime) {
        return disableDates != null && (disableDates.contains(dateTime));
    }

    private boolean isOutsideMinMaxDate(DateTime dateTime) {
        return (minDateTime != null && dateTime.lt(minDateTime)) ||
                (maxDateTime != null && dateTime.gt(maxDateTime));
    }

    @Override
    protected ArrayList<String> getDaysOfWeek() {
        return super.getDaysOfWeek().stream()
                .map(day -> String.valueOf(day.charAt(0)))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        MultipleDatePickerAdapter multipleDatePickerAdapter = new MultipleDatePickerAdapter(
                getActivity(), month, year, getCaldroidData(), extraData
        );
        multipleDatePickerAdapter.setMinDate(minDateTime);
        multipleDatePickerAdapter.setMaxDate(maxDateTime);
        return multipleDatePickerAdapter;
    }
}
