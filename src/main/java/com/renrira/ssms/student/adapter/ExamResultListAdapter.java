/*
 * Lists a student's exam results under sticky term headers. Each StudentExamResult supplies its
 * own row (exam name, optional grade, marks). Through getTerm it also supplies the header above it
 * (term name, optional grade, term marks). getView and getHeaderView both reuse convertView and
 * keep the looked-up text views in a holder stored in the view's tag.
 */
package com.renrira.ssms.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.student.model.StudentExamResult;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ExamResultListAdapter extends ArrayAdapter<StudentExamResult> implements StickyListHeadersAdapter {
    /**
     * Resolved once from the constructor's context and used for item rows; header rows call
     * LayoutInflater.from on mContext instead.
     */
    private final LayoutInflater mInflater;
    private final Context mContext;

    public ExamResultListAdapter(Context context, List<StudentExamResult> list) {
        super(context, R.layout.exam_result_item, list);
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Uses the result's pk as the row id. hasStableIds returns true, so each pk is treated as
     * fixed for its item.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row stores its holder in the tag; a recycled row reads the holder back and skips
        // the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.exam_result_item, parent, false);
            holder = new ViewHolder();
            holder.examName = (TextView) convertView.findViewById(R.id.exam_name);
            holder.examGrade = (TextView) convertView.findViewById(R.id.exam_grade);
            holder.examMarks = (TextView) convertView.findViewById(R.id.exam_marks);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentExamResult item = getItem(position);
        holder.examName.setText(item.getName());
        // Visibility is set in both branches because a recycled row may still carry the state of a
        // different result.
        if (item.getGrade() == null) {
            holder.examGrade.setVisibility(View.GONE);
        } else {
            holder.examGrade.setVisibility(View.VISIBLE);
            holder.examGrade.setText(String.format("Grade: %s", item.getGrade()));
        }
        // For marks 72, max_marks 100 and per 72 this reads "72/100 (72)".
        holder.examMarks.setText(String.format("%s/%s (%s)", item.getMarks(), item.getMax_marks(), item.getPer()));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exam_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.termName = (TextView) convertView.findViewById(R.id.exam_list_header_exam_name);
            holder.termGradeView = (TextView) convertView.findViewById(R.id.exam_result_grade);
            holder.termGradeLabelView = (TextView) convertView.findViewById(R.id.exam_result_grade_label);
            holder.termExamMarks = (TextView) convertView.findViewById(R.id.exam_result_marks);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Header content comes from the term of the item at this position, not from a separate
        // header list.
        StudentExamResult.TermResult result = getItem(position).getTerm();
        holder.termName.setText(result.getName());
        // The grade value and its label are hidden or shown together, so the label never appears
        // without a grade.
        if (result.getGrade() == null) {
            holder.termGradeView.setVisibility(View.GONE);
            holder.termGradeLabelView.setVisibility(View.GONE);
        } else {
            holder.termGradeLabelView.setVisibility(View.VISIBLE);
            holder.termGradeView.setVisibility(View.VISIBLE);
            holder.termGradeView.setText(result.getGrade());
        }
        holder.termExamMarks.setText(String.format("%s/%s (%s)", result.getMarks(), result.getMax_marks(), result.getPer()));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Items whose terms have the same pk return the same id and so share one header.
        return getItem(position).getTerm().getPk();
    }

    private static class HeaderViewHolder {
        TextView termName;
        TextView termGradeView;
        TextView termGradeLabelView;
        TextView termExamMarks;
    }

    private static class ViewHolder {
        TextView examName;
        TextView examGrade;
        TextView examMarks;
        public ImageView image;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
