/*
 * Shows Syllabus entries as rows of start day, start month, title and an attachment marker,
 * grouped under sticky headers that display the class name. Rows and headers both obtain their
 * Syllabus through getItem from the ArrayAdapter's own storage. Each row and header caches its
 * child views in a holder stored as the view's tag, so recycled views skip the findViewById
 * lookups. getHeaderId turns the class name into the header key, so consecutive entries with equal
 * class names fall under one header.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Syllabus;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SyllabusAdapter extends ArrayAdapter<Syllabus> implements StickyListHeadersAdapter {

    private List<Syllabus> syllabusList;
    private LayoutInflater mInflater;
    private Context mContext;

    public SyllabusAdapter(Context context, List<Syllabus> syllabusList) {
        super(context, R.layout.syllabus_item);
        this.mContext = context;
        this.syllabusList = syllabusList;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * ArrayAdapter's default makes the id equal to the position.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // its tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.syllabus_item, parent, false);
            holder = new ViewHolder();
            holder.syllabusDate = (TextView) convertView.findViewById(R.id.syllabus_date);
            holder.syllabusMonth = (TextView) convertView.findViewById(R.id.syllabus_month);
            holder.syllabusTitle = (TextView) convertView.findViewById(R.id.syllabus_title);
            holder.syllabusAttachment = convertView.findViewById(R.id.syllabus_attachment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Syllabus syllabus = getItem(position);
        holder.syllabusDate.setText(syllabus.getStart_day());
        holder.syllabusMonth.setText(syllabus.getStart_month());
        holder.syllabusTitle.setText(syllabus.getTitle());
        // Visibility is set in both branches because a recycled row may still show the marker from
        // the entry it displayed before.
        if (syllabus.isAttachment()) {
            holder.syllabusAttachment.setVisibility(View.VISIBLE);
        } else {
            holder.syllabusAttachment.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The header shows the class name of the entry at the given position; the list decides which
     * positions start a new header from getHeaderId.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.syllabus_list_header, parent, false);
            holder.ClassName = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Syllabus syllabus = getItem(position);
        holder.ClassName.setText(syllabus.getClass_name());
        return convertView;

    }

    /**
     * Entries whose class names are equal return the same id, so adjacent entries of one class
     * share a header.
     */
    @Override
    public long getHeaderId(int position) {
        final Syllabus syllabus = getItem(position);
        return syllabus.getClass_name().hashCode();
    }

    private static class HeaderViewHolder {
        public TextView ClassName;

    }

    /**
     * The attachment marker is held as a plain View because only its visibility is changed.
     */
    private static class ViewHolder {
        public TextView syllabusDate;
        public TextView syllabusMonth;
        public TextView syllabusTitle;
        public View syllabusAttachment;
    }
}
