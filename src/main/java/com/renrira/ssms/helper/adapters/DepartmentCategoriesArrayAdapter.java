/*
 * Backs a searchable list of department categories where each row shows a name and a checkbox, and
 * checking or unchecking a row adds or removes that category in a shared ContactDataHolder. The
 * list shown on screen is the same list handed to the ArrayAdapter, and filter rebuilds it in
 * place from a separate snapshot given through setOriginalList. Callers set both the snapshot and
 * the holder first: without the snapshot, filter leaves the list empty, and every toggle writes to
 * the holder.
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
import com.renrira.ssms.model.DepartmentCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DepartmentCategoriesArrayAdapter extends ArrayAdapter<DepartmentCat> {

    /**
     * Live list behind getCount and getItem. Because filter clears and refills it, the list the
     * caller passed to the constructor changes along with it.
     */
    private List<DepartmentCat> departmentCatList;
    private LayoutInflater mInflater;
    Context mContext;
    /**
     * Full, unfiltered set that filter matches against. It stays null until setOriginalList is
     * called.
     */
    private ArrayList<DepartmentCat> originalList;
    private ContactDataHolder contactDataList;

    public DepartmentCategoriesArrayAdapter(Context context, List<DepartmentCat> departmentCategories) {
        super(context, -1, departmentCategories);
        this.mContext = context;
        this.departmentCatList = departmentCategories;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Matches case-insensitively on any part of the name, using the default locale, and an empty
     * query restores every item. For example, the query "ma" keeps a category named "Mathematics".
     * Items with a null name never match a non-empty query.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        departmentCatList.clear();
        if (charText.length() == 0) {
            if (originalList != null) {
                departmentCatList.addAll(originalList);
            }
        } else {
            if (originalList != null) {
                for (DepartmentCat item : originalList) {
                    if (item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        departmentCatList.add(item);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the snapshot with a new list holding the array's elements. What is shown does not
     * change until filter runs.
     */
    public void setOriginalList(DepartmentCat[] items) {
        this.originalList = new ArrayList<>();
        Collections.addAll(originalList, items);
    }

    /**
     * Ids are the category pk, which is why hasStableIds can return true.
     */
    @Override
    public long getItemId(int position) {
        DepartmentCat item = getItem(position);
        return item.getPk();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return departmentCatList.size();
    }

    /**
     * Acts only on the rows left by the current filter, so categories hidden by a search keep
     * their checked state and their place in the holder.
     */
    public void selectAll() {
        for (DepartmentCat item : departmentCatList) {
            item.setChecked(true);
            contactDataList.addCategory(item);
        }
        this.notifyDataSetChanged();
    }

    public void deselectAll() {
        for (DepartmentCat item : departmentCatList) {
            item.setChecked(false);
            contactDataList.removeCategory(item);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public DepartmentCat getItem(int position) {
        return departmentCatList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row instead of reusing convertView, so every bound row gets its
        // own checkbox and listener.
        View rowView = mInflater.inflate(R.layout.departments_layout, parent, false);
        TextView departmentNameView = (TextView) rowView.findViewById(R.id.department_name);
        CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.check_department);
        // The listener is attached before setChecked below. So it also runs during binding
        // whenever setChecked changes the box, and that writes the item's stored state into the
        // holder.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DepartmentCat item1 = getItem(position);
            item1.setChecked(isChecked);
            if (isChecked) {
                contactDataList.addCategory(item1);
            } else {
                contactDataList.removeCategory(item1);
            }
        });
        DepartmentCat item = getItem(position);
        String departmentName = item != null ? item.getName() : "";
        departmentNameView.setText(departmentName);
        checkBox.setChecked(item.isChecked());
        return rowView;
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }
}
