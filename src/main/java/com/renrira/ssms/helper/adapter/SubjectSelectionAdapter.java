/*
 * Shows subjects in a RecyclerView whose row layout and tap handling come from subclasses:
 * getItemLayout picks the layout, onSubjectRowSelection handles a tap on the row's "selectable"
 * view, and onSubjectSelection handles the check box. subjectList is the shown list; filter,
 * selectAll and deselectAll change it in place. originalList, filled by setOriginalList, is the
 * full set that filter rebuilds from and that getSelected reads, so setOriginalList is needed
 * before either gives results.
 */
package com.renrira.ssms.helper.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class SubjectSelectionAdapter extends RecyclerView.Adapter<SubjectSelectionAdapter.MyViewHolder> {
    /**
     * The list being shown. filter clears and refills this same object, so a list passed to the
     * constructor or to setData must be mutable and is changed by filtering.
     */
    protected List<Subject> subjectList;
    protected final Activity mContext;
    private ArrayList<Subject> originalList;

    public SubjectSelectionAdapter(Activity context, List<Subject> subjectList) {
        this.mContext = context;
        this.subjectList = subjectList;
    }

    /**
     * The array is copied into a new list, so clearing subjectList during filtering never empties
     * the full set.
     */
    public void setOriginalList(Subject[] subjects) {
        this.originalList = new ArrayList<>();
        Collections.addAll(originalList, subjects);
    }

    /**
     * Matching is a case-insensitive substring test on the name in the default locale: "mat" keeps
     * "Mathematics" and "Applied Maths". Empty text restores every subject; a subject with a null
     * name never matches other text.
     */
    public void filter(String other) {
        String text = other.toLowerCase(Locale.getDefault());
        subjectList.clear();
        if (text.length() == 0) {
            if (originalList != null)
                subjectList.addAll(originalList);
        } else {
            if (originalList != null)
                for (Subject subject : originalList) {
                    String name = subject.getName();
                    if (name != null) {
                        if (name.toLowerCase(Locale.getDefault())
                                .contains(text)) {
                            subjectList.add(subject);
                        }
                    }
                }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(getItemLayout(), viewGroup, false);
        return new MyViewHolder(view);
    }

    public abstract int getItemLayout();

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        Subject subject = subjectList.get(position);
        updateView(holder, subject, position);
    }

    /**
     * Subclasses override this to change the row and call it first so the name is still set.
     */
    protected void updateView(MyViewHolder holder, Subject subject, int position) {
        holder.subjectNameView.setText(subject.getName());
    }

    @Override
    public int getItemCount() {
        return subjectList == null ? 0 : subjectList.size();
    }

    /**
     * The list reference is replaced without notifyDataSetChanged, so the caller refreshes the
     * view.
     */
    public void setData(List<Subject> data) {
        this.subjectList = data;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subjectNameView;
        CheckBox subjectCheckView;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectNameView = itemView.findViewById(R.id.subject_name);
            subjectCheckView = itemView.findViewById(R.id.check_subject);
            View selectable = itemView.findViewById(R.id.selectable);
            // The position is read when the event fires, not when the row was bound, so a recycled
            // row reports its current item; it is NO_POSITION (-1) while the row is not laid out.
            subjectCheckView.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onSubjectSelection(getAdapterPosition(), isChecked));

            selectable.setOnClickListener(v -> onSubjectRowSelection(MyViewHolder.this, getAdapterPosition()));
        }
    }

    protected abstract void onSubjectRowSelection(MyViewHolder holder, int position);

    protected abstract void onSubjectSelection(int adapterPosition, boolean isChecked);

    /**
     * Check state is read from originalList, so subjects hidden by the current filter still count
     * as selected.
     */
    public ArrayList<Subject> getSelected() {
        ArrayList<Subject> list = new ArrayList<>();
        for (Subject subject : originalList) {
            if (subject.isChecked()) {
                list.add(subject);
            }
        }
        return list;
    }

    /**
     * Only the subjects shown under the current filter are changed; hidden ones keep their state.
     */
    public void selectAll() {
        for (Subject subject : subjectList) {
            subject.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (Subject subject : subjectList) {
            subject.setChecked(false);
        }
        notifyDataSetChanged();
    }
}
