/*
 * Backs a searchable, checkable list of departments, in which toggling a row's checkbox records or
 * drops that department in a shared ContactDataHolder. The filter method rebuilds the displayed
 * list in place from a snapshot set by setOriginalList. selectAll, deselectAll and the row
 * listeners all write to the holder, so setContactDataList must be called before any of them run.
 */
package com.renrira.ssms.helper.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.model.Department;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DepartmentsArrayAdapter extends ArrayAdapter<Department> {

    /**
     * Also the backing list of the ArrayAdapter, so clearing it in filter empties what the caller
     * passed in.
     */
    private final List<Department> departmentsList;
    private final LayoutInflater mInflater;
    Context mContext;
    /**
     * Unfiltered departments used as the source for filter. It is null until setOriginalList runs,
     * and in that case any filter leaves the list empty.
     */
    private ArrayList<Department> originalList;
    private ContactDataHolder contactDataList;

    public DepartmentsArrayAdapter(Context context, List<Department> departments) {
        super(context, -1, departments);
        this.mContext = context;
        this.departmentsList = departments;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Lowercases both sides in the default locale and keeps names containing the query, so "sci"
     * keeps "Science". An empty query brings back the whole snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        departmentsList.clear();
        if (charText.length() == 0) {
            if (originalList != null) {
                departmentsList.addAll(originalList);
            }
        } else {
            if (originalList != null) {
                for (Department item : originalList) {
                    if (item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        departmentsList.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the array into a new list, dropping any earlier snapshot. The displayed rows only
     * update on the next filter.
     */
    public void setOriginalList(Department[] items) {
        this.originalList = new ArrayList<>();
        Collections.addAll(originalList, items);
    }

    /**
     * Uses the department pk as the row id to match hasStableIds.
     */
    @Override
    public long getItemId(int position) {
        Department item = getItem(position);
        return item.getPk();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return departmentsList.size();
    }

    /**
     * Iterates only the filtered rows, so departments hidden by the current query are neither
     * checked nor added.
     */
    public void selectAll() {
        for (Department item : departmentsList) {
            item.setChecked(true);
            contactDataList.addDepartment(item);
        }
        this.notifyDataSetChanged();
    }

    public void deselectAll() {
        for (Department item : departmentsList) {
            item.setChecked(false);
            contactDataList.removeDepartment(item);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Department getItem(int position) {
        return departmentsList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every bind, so a listener from an earlier row can never act
        // on this position.
        View view = mInflater.inflate(R.layout.departments_layout, parent, false);
        TextView departmentNameView = (TextView) view.findViewById(R.id.department_name);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_department);
        // Registered before setChecked, so binding fires it whenever setChecked changes the box,
        // and that adds or removes the department to match its stored flag.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Department item1 = getItem(position);
            item1.setChecked(isChecked);
            if (isChecked) {
                contactDataList.addDepartment(item1);
            } else {
                contactDataList.removeDepartment(item1);
            }
        });
        Department item = getItem(position);
        String departmentName = item != null ? item.getName() : "";
        departmentNameView.setText(departmentName);
        checkBox.setChecked(item.isChecked());
        return view;
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }
}
