package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one class section: the rows show no check box, and tapping a row returns that section at
 * once, as a one-element list under "data" like the multiple selection does.
 */
public class SingleClassSectionSelectorAdapter extends ClassSectionSelectionAdapter {

    public SingleClassSectionSelectorAdapter(Activity context, List<ClassSection> classSections) {
        super(context, classSections);
    }

    @Override
    protected void updateView(MyViewHolder holder, ClassSection classSection) {
        super.updateView(holder, classSection);
        holder.classCheckView.setVisibility(View.GONE);
    }

    @Override
    protected void onSelectClass(MyViewHolder holder, int position) {
        if (position < 0 || position >= classSections.size()) {
            return;
        }
        ArrayList<ClassSection> selected = new ArrayList<>();
        selected.add(classSections.get(position));
        Intent intent = new Intent();
        intent.putExtra("data", selected);
        mContext.setResult(Activity.RESULT_OK, intent);
        mContext.finish();
    }

    @Override
    protected void onSectionSelection(int adapterPosition, boolean isChecked) {
    }

    @Override
    public int getItemLayout() {
        return R.layout.class_section_list_item;
    }
}
