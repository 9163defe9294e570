package com.renrira.ssms.extended;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid view that, once expanded, is as tall as all its rows, so it can sit inside a scroll
 * view without scrolling on its own.
 */
public class ExpandableHeightGridView extends GridView {

    private boolean expanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // the largest size a measure spec can carry: GridView works out its columns
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // GridView counts each row at its first cell's height: add up each row's tallest cell instead
            ListAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            int columns = getNumColumns();
            int height = getListPaddingTop() + getListPaddingBottom();
            for (int row = 0; row < count; row += columns) {
                int tallest = 0;
                for (int i = row; i < Math.min(count, row + columns); i++) {
                    View cell = adapter.getView(i, null, this);
                    ViewGroup.LayoutParams cellParams = cell.getLayoutParams() != null ? cell.getLayoutParams() : generateDefaultLayoutParams();
                    // as GridView measures the cells it lays out
                    cell.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY), 0, cellParams.width),
                            getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, cellParams.height));
                    tallest = Math.max(tallest, cell.getMeasuredHeight());
                }
                height += tallest + (row + columns < count ? getVerticalSpacing() : 0);
            }
            setMeasuredDimension(getMeasuredWidth(), height);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
