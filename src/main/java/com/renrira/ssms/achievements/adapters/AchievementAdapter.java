/*
 * Shows Achievement items as card rows in a scrolling adapter whose base class supplies the shared
 * context, item lookup by position and load-more wiring. The base class creates and binds regular
 * rows through onCreateBasicItemViewHolder and onBindBasicItemView. Each row shows the title, the
 * description rendered as HTML, a formatted date and an image loaded with Glide. Tapping a row
 * opens the achievement detail screen and passes the item's pk as a string extra named "pk".
 */
package com.renrira.ssms.achievements.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.R;
import com.renrira.ssms.achievements.AchievementDetailActivity;
import com.renrira.ssms.model.Achievement;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class AchievementAdapter extends AbstractRecyclerViewFooterAdapter<Achievement> {

    public AchievementAdapter(Context context, RecyclerView recyclerView, List<Achievement> items, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, items, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_card, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;

        Achievement item = getItem(position);

        viewHolder.titleView.setText(item.getTitle());

        // A null description is shown as empty text instead of being passed to Html.fromHtml.
        viewHolder.descriptionView.setText(item.getDescription() != null ? Html.fromHtml(item.getDescription()) : "");

        // The date starts as an empty string on every bind, so a recycled holder never keeps the
        // previous item's date when this item has none.
        String date = "";
        if (item.getDate() != null) {
            date = Util.formatDate(Util.convertToDate(item.getDate()), "dd MMM yyyy");
        }
        viewHolder.dateView.setText(date);

        // Glide is bound to the application context, so the request is not tied to the hosting
        // activity's lifecycle. thumbnail(0.8f) first shows a version at 80% of the size, and
        // no_thumbnail is shown while the image loads.
        Glide.with(context.getApplicationContext())
                .load(item.getImage())
                .thumbnail(0.8f)
                .placeholder(R.drawable.no_thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(viewHolder.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView dateView;
        private final ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the holder is being removed or a layout
            // is pending, so such taps are ignored instead of reading a wrong item.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            Achievement item = getItem(position);

            Intent intent = new Intent(context, AchievementDetailActivity.class);
            intent.putExtra("pk", String.valueOf(item.getPk()));
            // The detail screen only opens when the adapter's context is an Activity. For any
            // other context the intent is built but the tap does nothing.
            if (context instanceof Activity) {
                context.startActivity(intent);
            }
        }
    }
}
