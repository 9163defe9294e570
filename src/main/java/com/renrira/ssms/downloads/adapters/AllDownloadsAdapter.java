/*
 * Binds a list of download categories into a paged RecyclerView; the footer and load-more handling
 * come from AbstractRecyclerViewFooterAdapter. Each row shows the category name and an icon. The
 * icon string is looked up as a drawable resource name in this app's package, with a fallback
 * image when no match exists. Tapping a row hands the category to the hosting
 * AllDownloadsActivity, so the adapter must be built with that activity as its context.
 */
package com.renrira.ssms.downloads.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.downloads.AllDownloadsActivity;
import com.renrira.ssms.model.Category;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class AllDownloadsAdapter extends AbstractRecyclerViewFooterAdapter<Category> {


    /**
     * Cached once because every icon lookup in getIdentifier needs the package to search.
     */
    private final String packageName;

    public AllDownloadsAdapter(Context context, RecyclerView recyclerView, List<Category> categories, OnLoadMoreListener listener) {
        super(context, recyclerView, categories, listener);
        packageName = context.getPackageName();
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.download_category_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        Category category = getItem(position);

        // Stays 0 when the category has no icon name. 0 is also what getIdentifier returns for an
        // unknown name, so both cases reach the fallback drawable below.
        int resourceId = 0;
        if (!TextUtils.isEmpty(category.getIcon()))
            resourceId = getIdentifier(category.getIcon());

        Drawable drawable = resourceId == 0 ? AppCompatResources.getDrawable(context, R.drawable.ic_outline_radio_button_unchecked_24)
                : AppCompatResources.getDrawable(context, resourceId);

        viewHolder.icon.setImageDrawable(drawable);
        viewHolder.name.setText(category.getName());
    }

    /**
     * Resolves the category's icon string to a drawable id in this package, or returns 0 when no
     * drawable of that name exists.
     */
    private int getIdentifier(String icon) {
        return context.getResources().getIdentifier(icon, "drawable", packageName);
    }

    //region VIEWHOLDER CLASS
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView name;
        private final ImageView icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.category_name);
            icon = itemView.findViewById(R.id.category_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is no longer bound to adapter data, for example while it
            // is being removed, so there is no valid index for getItem.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;

            Category category = getItem(position);
            // Fails with ClassCastException if the adapter's context is any other Activity.
            AllDownloadsActivity activity = (AllDownloadsActivity) context;
            activity.openCategory(category);
        }
    }
    //endregion
}
