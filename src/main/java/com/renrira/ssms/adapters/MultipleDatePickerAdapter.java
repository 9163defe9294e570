/*
 * Date cells of MultipleDateSelectionCalendar. Caldroid's own cells show the selected, disabled,
 * out-of-range and today states from the picker's theme; this adapter takes the picker's minimum
 * and maximum dates and hides the days of the previous and next months, which the picker does not
 * let the user select.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.Map;

public class MultipleDatePickerAdapter extends CaldroidGridAdapter {

    public MultipleDatePickerAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    public void setMinDate(DateTime minDate) {
        setMinDateTime(minDate);
    }

    public void setMaxDate(DateTime maxDate) {
        setMaxDateTime(maxDate);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView = super.getView(position, convertView, parent);
        DateTime dateTime = this.datetimeList.get(position);
        cellView.setVisibility(dateTime.getMonth() == month ? View.VISIBLE : View.INVISIBLE);
        return cellView;
    }
}
