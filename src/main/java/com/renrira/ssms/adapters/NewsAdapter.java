/*
 * Binds News items into card rows inside the footer-capable scrolling adapter. Each row shows the
 * subject, the description rendered as HTML, a formatted date and the attachment loaded with Glide
 * as its image. Tapping the row or its image opens the news detail screen and passes the whole
 * News object as the "news" extra.
 */
package com.renrira.ssms.adapters;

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
import com.renrira.ssms.NewsDetailActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.News;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class NewsAdapter extends AbstractRecyclerViewFooterAdapter<News> {

    public NewsAdapter(Context context, RecyclerView recyclerView, List<News> items, OnLoadMoreListener onLoadMoreListener) {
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

        News item = getItem(position);

        viewHolder.subjectView.setText(item.getSubject());

        // A null description shows as empty text instead of going to Html.fromHtml.
        viewHolder.descriptionView.setText(item.getDescription() == null ? "" : Html.fromHtml(item.getDescription()));

        // The date is reset to an empty string on each bind, so a recycled row never shows a stale
        // date.
        String date = "";
        if (item.getDate() != null) {
            date = Util.formatDate(Util.convertToDate(item.getDate()), "dd MMM yyyy");
        }
        viewHolder.dateView.setText(date);

        // The attachment is loaded through the application context, with an 80%-size thumbnail
        // first and no_thumbnail as the placeholder.
        Glide.with(context.getApplicationContext())
                .load(item.getAttachment())
                .thumbnail(0.8f)
                .placeholder(R.drawable.no_thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(viewHolder.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView subjectView;
        private final TextView descriptionView;
        private final TextView dateView;
        private final ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            subjectView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            dateView = (TextView) itemView.findViewById(R.id.date);

            // The image gets the same listener as the whole row, so a tap the image view handles
            // itself still opens the detail screen.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            News item = getItem(position);

            Intent intent = new Intent(context, NewsDetailActivity.class);
            // Passing the object itself needs News to be Serializable or Parcelable, as this
            // putExtra overload requires.
            intent.putExtra("news", item);
            // Unlike the achievement list, this starts the activity with whatever context the
            // adapter holds, with no check that it is an Activity.
            context.startActivity(intent);
        }
    }

}
