/*
 * Multi-select class-section adapter in which each row's checkbox mirrors its ClassSection's
 * checked flag, and both ticking the box and tapping the row change that flag.
 */
package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.util.Log;

import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassSection;

import java.util.List;

public class MultipleClassSectionSelectorAdapter extends ClassSectionSelectionAdapter {

    public MultipleClassSectionSelectorAdapter(Activity context, List<ClassSection> classSections) {
        super(context, classSections);
    }

    @Override
    protected void updateView(MyViewHolder holder, ClassSection classSection) {
        super.updateView(holder, classSection);
        holder.classCheckView.setChecked(classSection.isChecked());
    }

    @Override
    protected void onSelectClass(MyViewHolder holder, int position) {
        ClassSection classSection = classSections.get(position);
        boolean isChecked = holder.classCheckView.isChecked();
        Log.e("checked::", classSection.getClassname() + "  " + position + "   " + !isChecked);
        classSection.setChecked(!isChecked);
        notifyDataSetChanged();
    }

    @Override
    protected void onSectionSelection(int adapterPosition, boolean isChecked) {
        classSections.get(adapterPosition).setChecked(isChecked);
    }

    @Override
    public int getItemLayout() {
        return R.layout.class_section_list_item;
    }
}
