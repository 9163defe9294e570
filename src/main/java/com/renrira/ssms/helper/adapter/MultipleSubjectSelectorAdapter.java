/*
 * Multi-select subject adapter in which the row checkbox mirrors each Subject's checked flag, and
 * both a checkbox change and a row tap update it.
 */
package com.renrira.ssms.helper.adapter;

import android.app.Activity;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Subject;

import java.util.List;

public class MultipleSubjectSelectorAdapter extends SubjectSelectionAdapter {

    public MultipleSubjectSelectorAdapter(Activity context, List<Subject> subjectList) {
        super(context, subjectList);
    }

    @Override
    protected void updateView(MyViewHolder holder, Subject subject, int position) {
        super.updateView(holder, subject, position);
        holder.subjectCheckView.setChecked(subject.isChecked());
    }

    @Override
    protected void onSubjectRowSelection(MyViewHolder holder, int position) {
        Subject subject = subjectList.get(position);
        boolean isChecked = holder.subjectCheckView.isChecked();
        subject.setChecked(!isChecked);
        notifyDataSetChanged();
    }

    @Override
    protected void onSubjectSelection(int adapterPosition, boolean isChecked) {
        subjectList.get(adapterPosition).setChecked(isChecked);
    }

    @Override
    public int getItemLayout() {
        return R.layout.subject_selection_item;
    }
}
