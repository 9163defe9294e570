package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one subject: the rows show no check box, and tapping a row returns that subject at once,
 * as a one-element list under "data" like the multiple selection does.
 */
public class SingleSubjectSelectorAdapter extends SubjectSelectionAdapter {

    public SingleSubjectSelectorAdapter(Activity context, List<Subject> subjectList) {
        super(context, subjectList);
    }

    @Override
    protected void updateView(MyViewHolder holder, Subject subject, int position) {
        super.updateView(holder, subject, position);
        holder.subjectCheckView.setVisibility(View.GONE);
    }

    @Override
    protected void onSubjectRowSelection(MyViewHolder holder, int position) {
        if (position < 0 || position >= subjectList.size()) {
            return;
        }
        ArrayList<Subject> selected = new ArrayList<>();
        selected.add(subjectList.get(position));
        Intent returnIntent = new Intent();
        returnIntent.putExtra("data", selected);
        mContext.setResult(Activity.RESULT_OK, returnIntent);
        mContext.finish();
    }

    @Override
    protected void onSubjectSelection(int adapterPosition, boolean isChecked) {
    }

    @Override
    public int getItemLayout() {
        return R.layout.subject_selection_item;
    }
}
