/*
 * Feeds students to a sticky-header list. getView fills a cached row with photo, name, admission
 * number, parent line and an optional ledger number. getHeaderId and getHeaderView supply the
 * class-name header that sticks above each run of students. StickyListHeaders starts a new header
 * wherever the header id changes between neighbouring rows, so students of one class stay under
 * one header only when the list arrives ordered by class.
 */
package com.renrira.ssms.fees.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Student;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Students found by the student fee search, grouped under their class; a row opens the
 * student's fee account (SearchStudentFeesActivity).
 */
public class StudentListForFeeAdapter extends ArrayAdapter<Student> implements StickyListHeadersAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    public StudentListForFeeAdapter(Context context, List<Student> studentList) {
        super(context, R.layout.student_list_for_fee_item, studentList);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The student's key is the row id. With hasStableIds true the list may match rows by id across
     * changes, so keys need to be distinct within the list.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_list_for_fee_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image);
            viewHolder.studentNameView = convertView.findViewById(R.id.student_name);
            viewHolder.studentAdmissionNoView = convertView.findViewById(R.id.admission_no);
            viewHolder.studentFatherNameView = convertView.findViewById(R.id.father_name);
            viewHolder.ledgerNoView = convertView.findViewById(R.id.ledger_no);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Student student = getItem(position);

        // Glide is bound to the application context, so the request follows the application's
        // lifecycle rather than the screen's. The placeholder shows while the image loads or when
        // there is none, and dontAnimate skips the fade when recycled rows receive new photos.
        Glide.with(parent.getContext().getApplicationContext())
                .load(student.getImage())
                .placeholder(R.drawable.default_student)
                .dontAnimate()
                .into(viewHolder.imageView);

        viewHolder.studentNameView.setText(student.getName());
        viewHolder.studentAdmissionNoView.setText(student.getAdmissionNo());

        // Any gender other than exactly "Male", null included, gets "D/O ".
        String frontCat = "Male".equals(student.getGender()) ? "S/O " : "D/O ";
        viewHolder.studentFatherNameView.setText(frontCat + student.getFather_name());
        // Only a null name hides the line; an empty name still shows the prefix alone.
        viewHolder.studentFatherNameView.setVisibility(student.getFather_name() == null ? View.GONE : View.VISIBLE);

        // TextUtils.isEmpty treats null and "" alike; either one hides the ledger line.
        if (!TextUtils.isEmpty(student.getLedger_no())) {
            viewHolder.ledgerNoView.setVisibility(View.VISIBLE);
            viewHolder.ledgerNoView.setText(String.format("Ledger No: %s", student.getLedger_no()));
        } else {
            viewHolder.ledgerNoView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @NonNull
    @Override
    public View getHeaderView(int position, View convertView, @NonNull ViewGroup parent) {
        HeaderViewHolder holder;
        // The header holder is cached in the same way as the row holder, so a recycled header only
        // has its text replaced.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.student_list_header, parent, false);
            holder.classNameView = convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.classNameView.setText(getItem(position).getClassName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // rows are grouped by class name
        String className = getItem(position).getClassName();
        // Equal class names give equal ids, so neighbouring students of one class share a header.
        // A null class name maps to 0.
        return className == null ? 0 : className.hashCode();
    }

    private static class HeaderViewHolder {
        public TextView classNameView;
    }

    private static class ViewHolder {
        private ImageView imageView;
        private TextView studentNameView;
        private TextView studentAdmissionNoView;
        private TextView studentFatherNameView;
        private TextView ledgerNoView;
    }
}
