/*
 * Adds StickyListHeaders support to the class-selection list: rows with the same class name share
 * a header id and a header that shows that class name. It also changes shownName, which both the
 * rows and filter in ClassesListAdapter use, so a section without its own name shows as class and
 * section joined by a dash.
 */
package com.renrira.ssms.helper.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.ClassSection;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Class sections to pick as message recipients, under a sticky header per class. Checking a
 * section adds it to the contact selection, unchecking removes it (as in ClassesListAdapter).
 */
public class ClassesContactListAdapter extends ClassesListAdapter implements StickyListHeadersAdapter {

    public ClassesContactListAdapter(Context context, List<ClassSection> classSections) {
        super(context, classSections);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            // A header view is inflated only when none is recycled; its holder rides in the view's
            // tag so later binds skip findViewById.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.student_list_header, parent, false);
            holder = new HeaderViewHolder();
            holder.classNameView = convertView.findViewById(R.id.class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.classNameView.setText(getClassName(getItem(position)));
        return convertView;
    }

    /**
     * A null class name counts as "", so all such sections fall under one header with an empty
     * title.
     */
    @Override
    public long getHeaderId(int position) {
        // headers are grouped by class
        return getClassName(getItem(position)).hashCode();
    }

    private static String getClassName(ClassSection classSection) {
        return classSection.getClassname() == null ? "" : classSection.getClassname();
    }

    @Override
    protected String shownName(ClassSection classSection) {
        if (classSection.getName() != null) {
            return classSection.getName();
        }
        // Class "5" with section "A" gives "5-A"; with no section it gives just "5".
        return getClassName(classSection) + (classSection.getSection() == null ? "" : "-" + classSection.getSection());
    }

    private static class HeaderViewHolder {
        TextView classNameView;
    }
}
