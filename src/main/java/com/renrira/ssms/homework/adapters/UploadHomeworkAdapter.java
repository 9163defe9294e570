/*
 * Keeps two copies of the section list it is given. allClasses is never changed after construction
 * and is the source of every filter. classes is what the list shows and what row clicks index
 * into. filterData rebuilds classes from allClasses and redraws the whole list, so a holder's
 * position always refers to the filtered sections. A click hands the chosen section object back to
 * the owning activity.
 */
package com.renrira.ssms.homework.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.homework.UploadHomeworkActivity;
import com.renrira.ssms.model.ClassWiseHomework;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The class sections of the homework (or classwork) screen, each telling whether homework is
 * assigned for the date; a row opens the section's homework (UploadHomeworkActivity.getHomework).
 * The search box filters the sections by name.
 */
public class UploadHomeworkAdapter extends RecyclerView.Adapter<UploadHomeworkAdapter.ClassViewHolder> {

    private final UploadHomeworkActivity activity;
    private final List<ClassWiseHomework> allClasses;
    private final List<ClassWiseHomework> classes;

    public UploadHomeworkAdapter(UploadHomeworkActivity activity, List<ClassWiseHomework> classes) {
        this.activity = activity;
        // Both lists are copies, so later changes to the caller's list do not reach the adapter,
        // and filtering can clear classes without losing any section.
        this.allClasses = new ArrayList<>(classes);
        this.classes = new ArrayList<>(classes);
    }

    public void filterData(String text) {
        // Case-insensitive substring match in the default locale. An empty query restores every
        // section; "b" keeps "Class 1-B" and "Class 2-B". A section with no name shows only for an
        // empty query.
        String query = text.toLowerCase(Locale.getDefault());
        classes.clear();
        for (ClassWiseHomework item : allClasses) {
            String className = item.getClass_name();
            if (query.isEmpty() || (className != null && className.toLowerCase(Locale.getDefault()).contains(query))) {
                classes.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_homework_class_item, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassViewHolder holder, int position) {
        ClassWiseHomework item = classes.get(position);
        holder.classNameView.setText(item.getClass_name());
        holder.statusView.setText(item.isAssigned() ? "Assigned" : "Not Assigned");
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView classNameView;
        private final TextView statusView;

        ClassViewHolder(View itemView) {
            super(itemView);
            classNameView = itemView.findViewById(R.id.class_name);
            statusView = itemView.findViewById(R.id.status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A row can be clicked after its item has gone during a refresh; NO_POSITION then
            // means there is nothing to open.
            if (position == RecyclerView.NO_POSITION) return;
            // Indexes the filtered list, which is the list the holder's position refers to.
            activity.getHomework(classes.get(position));
        }
    }
}
