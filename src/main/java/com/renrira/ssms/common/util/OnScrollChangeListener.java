package com.renrira.ssms.common.util;

import android.view.View;
import android.widget.AbsListView;

/**
 * A list scroll listener that passes every event on to another listener (e.g. an infinite
 * scroll listener) and also reports how far the list has scrolled from its top.
 */
public abstract class OnScrollChangeListener implements AbsListView.OnScrollListener {

    private final AbsListView.OnScrollListener delegate;

    public OnScrollChangeListener(AbsListView.OnScrollListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        int scrollY = 0;
        View first = view.getChildAt(0);
        if (first != null) {
            scrollY = -first.getTop() + view.getPaddingTop() + firstVisibleItem * first.getHeight();
        }
        onScroll(view.getScrollX(), scrollY);
    }

    /** The list's horizontal scroll and its vertical distance from the top (0 at the top). */
    public abstract void onScroll(int scrollX, int scrollY);
}
