/*
 * Adapts an array of FeeStructure entries to an ExpandableListView. Groups are the array entries
 * and children are each entry's heads. A hideHeads flag fixed at construction turns every group
 * into a leaf and hides its arrow. Group and child rows share a coloured sidebar chosen from a
 * six-colour cycle by group position, so the heads under an installment match its colour.
 */
package com.renrira.ssms.fees.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.renrira.ssms.R;
import com.renrira.ssms.model.FeeStructure;
import com.renrira.ssms.util.Util;

/**
 * A student's fee structure (FeeStructureActivity): each group is an installment or period with
 * its amount, and expands to the fee heads that make it up, unless the heads are to be hidden.
 */
public class FeeStructureExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Indexed by the group position modulo the array length. Group 7 gives index 1, the red entry,
     * the same as group 1.
     */
    private final int[] backgrounds =
            {
                    R.color.material_green_500,
                    R.color.material_red_500,
                    R.color.material_indigo_500,
                    R.color.material_deep_purple_500,
                    R.color.material_brown_500,
                    R.color.material_cyan_500
            };
    private final Activity activity;
    private final LayoutInflater inflater;
    private final FeeStructure[] parentItems;
    private final boolean hideHeads;

    public FeeStructureExpandableListAdapter(Activity activity, FeeStructure[] feeStructures, boolean hideHeads) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.parentItems = feeStructures;
        this.hideHeads = hideHeads;
    }

    @Override
    public int getGroupCount() {
        return parentItems.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With hidden heads no group reports children, so there is nothing to expand and the list
        // never asks for a child view.
        if (hideHeads) {
            return 0;
        }
        FeeStructure.Head[] heads = parentItems[groupPosition].getHeads();
        // A null heads array counts as zero children.
        return heads == null ? 0 : heads.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItems[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list asks only for positions below getChildrenCount, which has already dealt with
        // hidden and null heads.
        return parentItems[groupPosition].getHeads()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not rely on ids to
        // track rows across data changes.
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
        // A recycled view is reused, and every field below is set again, including the arrow's
        // visibility. A recycled group view therefore keeps nothing from another group.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.fee_structure_list_group, parent, false);
        }

        FeeStructure fee = parentItems[groupPosition];

        TextView titleView = view.findViewById(R.id.fee_title);
        TextView amountView = view.findViewById(R.id.fee_amount);
        ImageView upDown = view.findViewById(R.id.drop_down_icon);
        View sidebarView = view.findViewById(R.id.sidebar);

        sidebarView.setBackgroundResource(backgrounds[groupPosition % backgrounds.length]);
        titleView.setText(fee.getName());
        amountView.setText(Util.formatRupee(activity, fee.getAmount()));

        if (hideHeads) {
            upDown.setVisibility(View.GONE);
        } else {
            upDown.setVisibility(View.VISIBLE);
            // An expanded group shows the up arrow and a collapsed one the down arrow.
            upDown.setImageDrawable(AppCompatResources.getDrawable(activity, isExpanded
                    ? R.drawable.ic_baseline_keyboard_arrow_up_24 : R.drawable.ic_keyboard_arrow_down));
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.fee_structure_list_item, parent, false);
        }

        FeeStructure.Head head = parentItems[groupPosition].getHeads()[childPosition];

        View sidebarView = view.findViewById(R.id.sidebar);
        TextView headView = view.findViewById(R.id.fee_head);
        TextView headAmountView = view.findViewById(R.id.fee_head_amount);

        // Uses the same index as getGroupView, so each head row takes its group's sidebar colour.
        sidebarView.setBackgroundResource(backgrounds[groupPosition % backgrounds.length]);
        headView.setText(head.getName());
        headAmountView.setText(Util.formatRupee(activity, head.getAmount()));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Head rows only display values and are not selectable.
        return false;
    }
}
