/*
 * Base RecyclerView adapter for picking class sections. It holds a shown list, plus a separate
 * full list that serves as the filter source and as the place to collect checked items. The host
 * passes a mutable list to the constructor or setData and the full array to setOriginalList;
 * filter then rebuilds the shown list in place from the full list. Subclasses give the row layout
 * and decide what a checkbox change or a row tap does. Selection lives in the checked flag of each
 * ClassSection object, and both lists hold the same objects.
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
import com.renrira.ssms.model.ClassSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class ClassSectionSelectionAdapter extends RecyclerView.Adapter<ClassSectionSelectionAdapter.MyViewHolder> {
    /**
     * Rows currently shown, possibly filtered; filter clears and refills this list in place, so it
     * must be mutable.
     */
    protected List<ClassSection> classSections;
    protected final Activity mContext;
    /**
     * The full set, which stays null until setOriginalList is called.
     */
    private ArrayList<ClassSection> originalList;

    public ClassSectionSelectionAdapter(Activity context, List<ClassSection> classList) {
        this.mContext = context;
        this.classSections = classList;
    }

    /**
     * Copies into a new list, so clearing the shown list in filter never empties the source.
     */
    public void setOriginalList(ClassSection[] sections) {
        this.originalList = new ArrayList<>();
        Collections.addAll(originalList, sections);
    }

    /**
     * Case-insensitive substring match on getName(); an empty query restores every item. For
     * example, "sc" keeps "Science" and drops "Maths". An item with a null name never matches a
     * non-empty query. Matching uses getName(), not the label built in updateView.
     */
    public void filter(String other) {
        String text = other.toLowerCase(Locale.getDefault());
        classSections.clear();
        if (text.length() == 0) {
            if (originalList != null)
                classSections.addAll(originalList);
        } else {
            if (originalList != null)
                for (ClassSection classSection : originalList) {
                    String name = classSection.getName();
                    if (name != null) {
                        if (name.toLowerCase(Locale.getDefault())
                                .contains(text)) {
                            classSections.add(classSection);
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
        ClassSection classSection = classSections.get(position);
        updateView(holder, classSection);
    }

    /**
     * The label is the class name, plus "-" and the section when there is one: "10" and "A" give
     * "10-A", while a null section gives "10".
     */
    protected void updateView(MyViewHolder holder, ClassSection classSection) {
        String classSectionName = classSection.getClassname() + (classSection.getSection() == null ? "" : "-" + classSection.getSection());
        holder.classNameView.setText(classSectionName);
    }

    @Override
    public int getItemCount() {
        return classSections == null ? 0 : classSections.size();
    }

    public void setData(List<ClassSection> classSectionList) {
        this.classSections = classSectionList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView classNameView;
        CheckBox classCheckView;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            classNameView = itemView.findViewById(R.id.class_name);
            classCheckView = itemView.findViewById(R.id.check_class);
            View selectable = itemView.findViewById(R.id.selectable);
            // The position is read when the event fires, so it follows the row's current binding.
            classCheckView.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onSectionSelection(getAdapterPosition(), isChecked));

            selectable.setOnClickListener(v -> onSelectClass(MyViewHolder.this, getAdapterPosition()));
        }
    }

    protected abstract void onSelectClass(ClassSectionSelectionAdapter.MyViewHolder holder, int position);

    protected abstract void onSectionSelection(int adapterPosition, boolean isChecked);

    /**
     * Walks the full list rather than the filtered one, so checked sections hidden by the current
     * query are still returned.
     */
    public ArrayList<ClassSection> getSelected() {
        ArrayList<ClassSection> list = new ArrayList<>();
        for (ClassSection classSection : originalList) {
            if (classSection.isChecked()) {
                list.add(classSection);
            }
        }
        return list;
    }

    /**
     * Touches only the rows currently shown: if a query leaves 2 of 10 sections, only those 2 get
     * checked. deselectAll works the same way.
     */
    public void selectAll() {
        for (ClassSection classSection : classSections) {
            classSection.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (ClassSection classSection : classSections) {
            classSection.setChecked(false);
        }
        notifyDataSetChanged();
    }
}
