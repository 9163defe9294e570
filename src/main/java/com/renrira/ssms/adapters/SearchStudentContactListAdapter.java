/*
 * Shows students as checkable rows under sticky headers by class name, and keeps a selection list
 * shared with the caller in step with the checkboxes. getView binds a recycled row and sets its
 * checkbox from the student's checked flag. The checkbox listener finds the row's current student
 * through the position stored in the checkbox tag, then adds or removes that student in
 * studentsTempList, matching by pk. getSelectedList hands back that same list object, so the
 * caller sees every change made here.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SearchStudentContactListAdapter extends ArrayAdapter<Student> implements StickyListHeadersAdapter {


    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The caller's list, held and changed in place rather than copied; a student is added only
     * when no entry already has its pk.
     */
    private final ArrayList<Student> studentsTempList;

    public SearchStudentContactListAdapter(Context context, List<Student> userList, ArrayList<Student> studentsTempList) {
        super(context, R.layout.student_contact_list_item, userList);
        mContext = context;
        this.studentsTempList = studentsTempList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are student pks, which hasStableIds declares fixed per item; two students
        // sharing a pk would share an id.
        return getItem(position).getPk();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_contact_list_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image);
            holder.studentNameView = convertView.findViewById(R.id.student_name);
            holder.studentAdmissionNoView = convertView.findViewById(R.id.admission_no);
            holder.studentMobileView = convertView.findViewById(R.id.mobile);
            holder.studentCheckView = convertView.findViewById(R.id.check_student);
            holder.studentFatherNameView = convertView.findViewById(R.id.father_name);

            // Attached once per inflated row and reused for every position that row later shows,
            // so it reads the position from the tag on each event instead of capturing a student.
            holder.studentCheckView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Student student = getItem((Integer) buttonView.getTag());
                student.setChecked(isChecked);
                if (isChecked) {
                    addStudentIfNotExists(student);
                } else {
                    removeStudentIfExists(student);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Must come before setChecked below: setChecked fires the listener when the state changes,
        // and with the old tag the new state would be written to the previous student of this
        // recycled row.
        holder.studentCheckView.setTag(position);
        Student student = getItem(position);

        Glide.with(parent.getContext().getApplicationContext())
                .load(student.getImage())
                .placeholder(R.drawable.default_student).into(holder.imageView);
        holder.studentNameView.setText(student.getName());
        holder.studentAdmissionNoView.setText(student.getAdmissionNo());
        holder.studentMobileView.setText(student.getMobile());
        // If the recycled checkbox flips here, the listener runs for this same student and re-adds
        // or re-removes it, which the pk checks turn into no change.
        holder.studentCheckView.setChecked(student.isChecked());

        // Gender must be non-null; any value other than exactly "Male" gets the "D/O" prefix.
        String name = student.getGender().contentEquals("Male") ? "S/O " + student.getFather_name() : "D/O " + student.getFather_name();
        holder.studentFatherNameView.setText(name);
        // A null father name still yields text ending in "null", but the view is hidden so it
        // never shows.
        holder.studentFatherNameView.setVisibility(student.getFather_name() == null ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Linear scan by pk so checking a student already selected adds nothing: with pk 7 in the
     * list, checking pk 7 again leaves the size unchanged.
     */
    private void addStudentIfNotExists(Student studentOld) {
        boolean isExists = false;
        for (Student student : studentsTempList) {
            if (studentOld.getPk() == student.getPk()) {
                isExists = true;
                break;
            }
        }
        if (!isExists) {
            studentsTempList.add(studentOld);
        }
    }

    /**
     * Removes the first entry with a matching pk, which may be a different Student object than the
     * one passed; breaking straight after remove stops the for-each from going on over the changed
     * list.
     */
    private void removeStudentIfExists(Student studentOld) {
        for (Student student : studentsTempList) {
            if (studentOld.getPk() == student.getPk()) {
                studentsTempList.remove(student);
                break;
            }
        }
    }

    /**
     * The same list object given to the constructor, with all selections made through the
     * checkboxes.
     */
    public ArrayList<Student> getSelectedList() {
        return studentsTempList;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.classNameView = convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header text is the class name of the student at this position.
        Student student = getItem(position);
        holder.classNameView.setText(student.getClassName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // headers are grouped by class name
        return getItem(position).getClassName().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    private static class HeaderViewHolder {
        public TextView classNameView;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView studentNameView;
        private TextView studentAdmissionNoView;
        private TextView studentMobileView;
        private CheckBox studentCheckView;
        private TextView studentFatherNameView;
    }
}
