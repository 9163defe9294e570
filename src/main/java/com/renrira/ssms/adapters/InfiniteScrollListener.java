package com.renrira.ssms.adapters;

import android.widget.AbsListView;

public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {

    private final int bufferItemCount;

    /**
     * @param bufferItemCount specifies the buffer between current position and bottom
     *                        at which point it will load more items
     */
    public InfiniteScrollListener(int bufferItemCount) {
        this.bufferItemCount = bufferItemCount;
    }

    private int currentPage = 0;
    private int oldTotalItemCount = 0;
    private boolean isLoading = true;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final boolean isItemSizeChanged = totalItemCount > oldTotalItemCount;

        if (isLoading && isItemSizeChanged) {
            // probably its data after successful response
            isLoading = false;
            oldTotalItemCount = totalItemCount;
            currentPage++;

        }

        if (!isLoading && (firstVisibleItem + bufferItemCount >= totalItemCount - visibleItemCount)) {
            // probably if scrolled to the buffer item count prior to scrolled bottom
            loadMore(currentPage + 1, totalItemCount);
            isLoading = true;
        }
    }


    //Defines the process for actually loading more data based on page
    public abstract void loadMore(int page, int totalItemCount);

}
