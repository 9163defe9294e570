/*
 * Turns a screen into plain text for assertions and clicks a row of its first list. The text walk
 * starts at the window's decor view and goes depth first, dropping any view that is not VISIBLE
 * along with everything under it. Lists are read through their adapters rather than their laid-out
 * children, so rows outside the window still appear. clickRow finds the first list by a separate
 * depth-first walk, then clicks either through the AdapterView item-click path or by laying a
 * RecyclerView out and clicking the bound row's item view.
 */
package com.renrira.ssms;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The text a screen shows (every shown TextView's text, one a line; a list's rows all, bound from
 * its adapter whatever its size on the test's window; a pager's shown pages), and a click on a row
 * of its list.
 */
public final class ScreenText {

    private ScreenText() {
    }

    public static String of(Activity activity) {
        return of(activity.getWindow().getDecorView());
    }

    public static String of(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void collect(View view, StringBuilder text) {
        // A hidden or gone container drops its whole subtree, so text inside it is never
        // collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add no blank line; each non-empty one adds its text and a newline.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // A pager's FragmentStateAdapter is excluded so the pager falls to the ViewGroup branch,
        // and only the page views it has attached are read.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && !(((RecyclerView) view).getAdapter() instanceof FragmentStateAdapter)) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each position gets a fresh holder of its own view type, so all getItemCount rows
                // are read whatever fits on the window; these holders are never attached to the
                // list.
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                collect(row.itemView, text);
            }
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() instanceof ListAdapter) {
            AdapterView<?> list = (AdapterView<?>) view;
            ListAdapter adapter = (ListAdapter) list.getAdapter();
            // getView with a null convertView builds a new row view for each position.
            for (int i = 0; i < adapter.getCount(); i++) collect(adapter.getView(i, null, list), text);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }

    /** Clicks the row at a position of the screen's first shown list. */
    public static void clickRow(Activity activity, int position) {
        // The search is depth first in child order, so an earlier sibling's nested list wins over
        // a later one.
        View found = firstList(activity.getWindow().getDecorView());
        if (found instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) found;
            ListAdapter adapter = (ListAdapter) list.getAdapter();
            // The adapter-built row, the position and the adapter's item id go to the list's
            // item-click handling.
            list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
            return;
        }
        RecyclerView list = (RecyclerView) found;
        // Scrolling, then measuring and laying out at 1080x4000, makes the list bind a holder for
        // that position so findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static View firstList(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Stops at the first RecyclerView or AdapterView without looking inside it.
        if (view instanceof RecyclerView || view instanceof AdapterView) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
