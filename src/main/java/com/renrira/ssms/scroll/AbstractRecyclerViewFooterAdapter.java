package com.renrira.ssms.scroll;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list adapter: when the list is scrolled to its last row it appends a loading footer
 * (a null item) and asks its {@link OnLoadMoreListener} for the next page. The caller then
 * removes the footer with {@code removeItem(null)} and appends the page with
 * {@link #addItems}. Subclasses create and bind the rows for real items.
 * <p>
 * The adapter works on the very list it is given (it is changed in place).
 */
public abstract class AbstractRecyclerViewFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_BASIC = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;

    protected Context context;
    private final List<T> dataSet;
    private final OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public AbstractRecyclerViewFooterAdapter(Context context, RecyclerView recyclerView, List<T> dataSet,
                                             OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.dataSet = dataSet;
        this.onLoadMoreListener = onLoadMoreListener;

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    if (dy <= 0 || loading || AbstractRecyclerViewFooterAdapter.this.onLoadMoreListener == null) {
                        return;
                    }
                    RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                    if (!(layoutManager instanceof LinearLayoutManager)) {
                        return;
                    }
                    int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
                        loading = true;
                        addItem(null);
                        AbstractRecyclerViewFooterAdapter.this.onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataSet.get(position) != null ? ITEM_VIEW_TYPE_BASIC : ITEM_VIEW_TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_BASIC) {
            return onCreateBasicItemViewHolder(parent, viewType);
        }
        return onCreateFooterViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE_BASIC) {
            onBindBasicItemView(holder, position);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    private RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        progressBar.setIndeterminate(true);
        frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    /** Appends one item (null appends the loading footer). */
    public void addItem(T item) {
        dataSet.add(item);
        notifyItemInserted(dataSet.size() - 1);
    }

    /** Appends a page of items. */
    public void addItems(List<T> items) {
        if (items != null) {
            dataSet.addAll(items);
        }
        loading = false;
        notifyDataSetChanged();
    }

    /** Replaces all items. */
    public void resetItems(List<T> items) {
        List<T> newItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
        dataSet.clear();
        dataSet.addAll(newItems);
        loading = false;
        notifyDataSetChanged();
    }

    /** Removes the item; null removes the loading footer and lets the next page be asked for. */
    public void removeItem(T item) {
        int index = dataSet.indexOf(item);
        if (index >= 0) {
            dataSet.remove(index);
            notifyItemRemoved(index);
        }
        if (item == null) {
            loading = false;
        }
    }
}
