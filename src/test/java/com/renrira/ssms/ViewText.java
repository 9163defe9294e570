package com.renrira.ssms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The text a screen shows: lays a view out and joins the text of its visible TextViews. */
public final class ViewText {

    private ViewText() {
    }

    public static String of(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            // every row the list holds, bound as the list would show it
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                int type = list.getAdapter().getItemViewType(i);
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, type);
                list.getAdapter().bindViewHolder(holder, i);
                collect(holder.itemView, text);
            }
            return;
        }
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** The first Button under root whose text is the given text, or null. */
    public static android.widget.Button button(View root, String text) {
        if (root instanceof android.widget.Button && text.contentEquals(((android.widget.Button) root).getText())) {
            return (android.widget.Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row the list shows at a position (scrolled to and laid out), to click it. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        of(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
