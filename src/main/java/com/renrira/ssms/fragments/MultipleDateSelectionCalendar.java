package com.renrira.ssms.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.renrira.ssms.adapters.MultipleDatePickerAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class MultipleDateSelectionCalendar extends CaldroidFragment {
    // Caldroid 3.0.1 clears mChildFragmentManager in onDetach, which the AndroidX fragment library
    // still detaches afterwards (a NullPointerException when the picker closes): it is put back.
    @Override
    public void onDetach() {
        FragmentManager children = getChildFragmentManager();
        super.onDetach();
        try {
            java.lang.reflect.Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, children);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public ArrayList<DateTime> getSelectedDates() {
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
