package com.renrira.ssms.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a centred message over a screen's content when it has nothing to list, and removes it
 * again once data arrives. The message view is laid over the activity's content frame, so
 * screens need no view of their own for it.
 */
public class EmptyViewProvider {

    private static final String DEFAULT_MESSAGE = "No Record Found";
    private static final String EMPTY_VIEW_TAG = "empty_view_provider";

    public static void setEmptyView(Activity activity, String message) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        TextView emptyView = content.findViewWithTag(EMPTY_VIEW_TAG);
        if (emptyView == null) {
            emptyView = new TextView(activity);
            emptyView.setTag(EMPTY_VIEW_TAG);
            emptyView.setGravity(Gravity.CENTER);
            int padding = Util.dpToPx(activity, 24);
            emptyView.setPadding(padding, padding, padding, padding);
            emptyView.setTextSize(16);
            content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** Shows the default "No Record Found" message when empty, and removes it otherwise. */
    public static void setDefaultEmptyView(Activity activity, boolean empty) {
        if (empty) {
            setEmptyView(activity, DEFAULT_MESSAGE);
        } else {
            removeEmptyView(activity);
        }
    }

    public static void removeEmptyView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        View emptyView = content.findViewWithTag(EMPTY_VIEW_TAG);
        if (emptyView != null) {
            content.removeView(emptyView);
        }
    }
}
