/*
 * Shows a student's qualifications in an ExpandableListView: one group per class group (its name
 * is the group title), and under it one row per label and value pair (class, board, year of
 * passing, marks, result, subjects...) in the order the fragment added them.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.util.Pair;

import java.util.HashMap;
import java.util.List;

public class QualificationListViewAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Group titles in display order; a group's position is its index here, and its title is the
     * key into childList.
     */
    private final List<String> groupList;
    /**
     * Label and value rows keyed by group title; groups with equal titles share one row list.
     */
    private final HashMap<String, List<Pair>> childList;

    public QualificationListViewAdapter(Context context, List<String> groupList, HashMap<String, List<Pair>> childList) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A title with no entry in the map gives zero rows instead of a NullPointerException.
        List<Pair> children = childList.get(groupList.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Pair getChild(int groupPosition, int childPosition) {
        // Has no null check. The list asks only for positions below getChildrenCount, which is 0
        // for a missing key, so this is reached only when the list exists.
        return childList.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and child ids repeat across groups; hasStableIds returns false,
        // so the list does not rely on them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused, and only the text is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qualification_list_group, parent, false);
        }
        TextView titleView = convertView.findViewById(R.id.title);
        titleView.setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qualification_list_item, parent, false);
        }
        Pair pair = getChild(groupPosition, childPosition);
        TextView labelView = convertView.findViewById(R.id.label);
        TextView valueView = convertView.findViewById(R.id.value);
        // The pair's first part is the label and its second part is the value.
        labelView.setText(pair.getFirst());
        valueView.setText(pair.getSecond());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows only display data and cannot be selected.
        return false;
    }
}
