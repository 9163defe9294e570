/*
 * Binds an array of subjects into a RecyclerView, each row showing a coloured letter badge, the
 * subject name and the teacher. A null array gives zero rows.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.StudentProfile;

public class StudentSubjectAdapter extends RecyclerView.Adapter<StudentSubjectAdapter.MyViewHolder> {

    /**
     * Badge colours repeat by position: with six entries, position 7 takes index 7 % 6 = 1, the
     * green one.
     */
    private final int[] backgrounds = {R.drawable.text_bg_cyan, R.drawable.text_bg_green, R.drawable.text_bg_indigo,
            R.drawable.text_bg_red, R.drawable.text_bg_purple, R.drawable.text_bg_brown};

    private final Context context;
    private final StudentProfile.Subject[] subjects;

    public StudentSubjectAdapter(Context context, StudentProfile.Subject[] subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.student_subject_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        StudentProfile.Subject subject = subjects[position];
        // The badge is the upper-cased first character of the name, so each subject name must be
        // non-null and non-empty.
        myViewHolder.subjectIconView.setText(String.valueOf(subject.getSubject_name().toUpperCase().charAt(0)));
        myViewHolder.subjectIconView.setBackgroundResource(backgrounds[position % backgrounds.length]);
        myViewHolder.subjectNameView.setText(subject.getSubject_name());
        // Made visible on every bind, so a reused holder always shows the teacher.
        myViewHolder.teacherNameView.setVisibility(View.VISIBLE);
        myViewHolder.teacherNameView.setText(subject.getTeacher());
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so the list shows no rows.
        if (subjects == null)
            return 0;
        else
            return subjects.length;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView subjectIconView;
        TextView subjectNameView;
        TextView teacherNameView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            subjectIconView = itemView.findViewById(R.id.subject_icon);
            subjectNameView = itemView.findViewById(R.id.subject_name);
            teacherNameView = itemView.findViewById(R.id.teacher);
        }

    }
}
