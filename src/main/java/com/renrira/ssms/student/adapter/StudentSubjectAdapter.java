/*
 * Binds an array of subjects to RecyclerView rows, each showing a coloured initial, the subject
 * name, the teacher's name unless hidden, and a dial button for the teacher's mobile when one is
 * present. The hideTeacherInSubjects flag is fixed at construction and applies to every row.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.extended.ActionDialClickListener;
import com.renrira.ssms.student.model.Student;

public class StudentSubjectAdapter extends RecyclerView.Adapter<StudentSubjectAdapter.MyViewHolder> {
    private final Context context;
    private final Student.Subject[] subjects;
    private final boolean hideTeacherInSubjects;

    public StudentSubjectAdapter(Context context, Student.Subject[] subjects, boolean hideTeacherInSubjects) {
        this.context = context;
        this.subjects = subjects;
        this.hideTeacherInSubjects = hideTeacherInSubjects;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_subject_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Student.Subject subject = subjects[position];
        // The initial is the first character of the uppercased name, so each subject name must be
        // non-null and non-empty.
        holder.subjectIconView.setText(String.valueOf(subject.getSubject_name().toUpperCase().charAt(0)));
        // Backgrounds cycle through the six drawables by position; for example, position 7 gives 7
        // % 6 = 1, the green background.
        holder.subjectIconView.setBackgroundResource(backgrounds[position % backgrounds.length]);
        holder.subjectNameView.setText(subject.getSubject_name());
        if (hideTeacherInSubjects) {
            // INVISIBLE rather than GONE keeps the teacher name's space, so rows stay aligned
            // whether or not the name is shown.
            holder.teacherNameView.setVisibility(View.INVISIBLE);
        } else {
            holder.teacherNameView.setVisibility(View.VISIBLE);
            holder.teacherNameView.setText(subject.getTeacher());
        }

        // A null or empty number hides the dial view. Otherwise a new listener is attached on each
        // bind, and it dials a "tel:" URI built from the number.
        if (!TextUtils.isEmpty(subject.getTeacher_mobile_no())) {
            holder.mobileView.setVisibility(View.VISIBLE);
            holder.mobileView.setOnClickListener(new ActionDialClickListener(Uri.parse("tel:" + subject.getTeacher_mobile_no())));
        } else {
            holder.mobileView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null subjects array is treated as empty.
        return subjects == null ? 0 : subjects.length;
    }

    /**
     * This instance field is initialised before the constructor body runs, so it is ready for
     * every bind even though it is declared after the methods.
     */
    private final int[] backgrounds = {
            R.drawable.text_bg_cyan,
            R.drawable.text_bg_green,
            R.drawable.text_bg_indigo,
            R.drawable.text_bg_red,
            R.drawable.text_bg_purple,
            R.drawable.text_bg_brown
    };

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subjectIconView;
        TextView subjectNameView;
        TextView teacherNameView;
        View mobileView;

        public MyViewHolder(View itemView) {
            super(itemView);
            subjectIconView = itemView.findViewById(R.id.subject_icon);
            subjectNameView = itemView.findViewById(R.id.subject_name);
            teacherNameView = itemView.findViewById(R.id.teacher_name);
            mobileView = itemView.findViewById(R.id.mobile);
        }
    }
}
