/*
 * Shows class sections in a list, each with a check box, from a list shared with the ArrayAdapter
 * superclass. filter clears and refills that same list from originalList, which setOriginalList
 * fills. A section's checked state is kept on the ClassSection itself and mirrored into the
 * ContactDataHolder on every change, whether it comes from a row's check box, selectAll or
 * deselectAll, so setContactDataList is needed before any of these. Rows are recycled, and each
 * check box's tag holds the position it currently stands for.
 */
package com.renrira.ssms.helper.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrira.ssms.R;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.model.ClassSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Whole classes to pick, each with a check box. Checking a class adds it to the contact selection,
 * unchecking removes it.
 */
public class ClassesListAdapter extends ArrayAdapter<ClassSection> {

    /**
     * The same list object given to the superclass; filter edits it in place, so the list passed
     * in must be mutable.
     */
    private final List<ClassSection> classes;
    private final LayoutInflater mInflater;
    /**
     * The full set of sections that filter rebuilds from; copied, so filtering does not shrink it.
     */
    private ArrayList<ClassSection> originalList;
    /**
     * Gets a section added when it is checked and removed when it is unchecked.
     */
    private ContactDataHolder contactDataList;

    public ClassesListAdapter(Context context, List<ClassSection> classes) {
        super(context, R.layout.class_section_list_item, classes);
        this.classes = classes;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Case-insensitive substring match of shownName in the default locale: typing "Nine" keeps a
     * section shown as "nine-a". Empty text restores every section; without originalList the list
     * stays empty.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        classes.clear();
        if (charText.length() == 0) {
            if (originalList != null)
                classes.addAll(originalList);
        } else {
            if (originalList != null)
                for (ClassSection classSection : originalList) {
                    String name = shownName(classSection);
                    if (name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        classes.add(classSection);
                    }
                }
        }
        notifyDataSetChanged();
    }

    public void setOriginalList(ClassSection[] items) {
        originalList = new ArrayList<>();
        Collections.addAll(originalList, items);
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }

    /**
     * Only the sections shown under the current filter are checked and added; hidden ones keep
     * their state.
     */
    public void selectAll() {
        for (ClassSection classSection : classes) {
            classSection.setChecked(true);
            contactDataList.addClassSection(classSection);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (ClassSection classSection : classes) {
            classSection.setChecked(false);
            contactDataList.removeClassSection(classSection);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public ClassSection getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the sections' pks, so with stable ids the list view keeps a row's identity when
        // filtering moves it to another position.
        return getItem(position).getPk();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.class_section_list_item, parent, false);
            holder = new ViewHolder();
            holder.classNameView = convertView.findViewById(R.id.class_name);
            holder.classCheckView = convertView.findViewById(R.id.check_class);
            // One listener per view, made when the view is inflated. It finds its section through
            // the tag rather than holding one, because the view is reused for other positions; the
            // size check drops an event whose tag is past the end of a list that filtering has
            // shrunk.
            holder.classCheckView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Object tag = buttonView.getTag();
                if (!(tag instanceof Integer) || (Integer) tag >= classes.size()) return;
                ClassSection classSection = getItem((Integer) tag);
                classSection.setChecked(isChecked);
                if (isChecked)
                    contactDataList.addClassSection(classSection);
                else
                    contactDataList.removeClassSection(classSection);
            });
            View selectable = convertView.findViewById(R.id.selectable);
            if (selectable != null) {
                // A tap anywhere on the row toggles the box, which fires the same listener as a
                // direct tap.
                selectable.setOnClickListener(v -> holder.classCheckView.toggle());
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClassSection classSection = getItem(position);
        // the tag is cleared while the check box is set for this row, so the listener does not
        // act on the row the view showed before
        holder.classCheckView.setTag(null);
        holder.classCheckView.setChecked(classSection.isChecked());
        // Only once the box shows this row's state does the tag point here, so the user's later
        // taps act on this section.
        holder.classCheckView.setTag(position);
        holder.classNameView.setText(shownName(classSection));
        return convertView;
    }

    /** The name a row shows and the filter matches. */
    protected String shownName(ClassSection classSection) {
        // Falls back to the class name, and to "" when both are null, so filter never lowercases
        // null.
        if (classSection.getName() != null) {
            return classSection.getName();
        }
        return classSection.getClassname() == null ? "" : classSection.getClassname();
    }

    private static class ViewHolder {
        TextView classNameView;
        CheckBox classCheckView;
    }
}
