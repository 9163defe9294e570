/*
 * Binds media albums into card rows for a list built on the footer adapter base class. That base
 * class receives the context, item list and load-more callback through the constructor. Each card
 * shows a headline, HTML description, date, source and cover image. Tapping a card or its image
 * opens the detail screen for that album's pk.
 */
package com.renrira.ssms.gallery.media.adapters;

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
import com.renrira.ssms.gallery.media.MediaDetailActivity;
import com.renrira.ssms.gallery.media.model.Media;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;

import java.util.List;

public class MediaAdapter extends AbstractRecyclerViewFooterAdapter<Media> {

    public MediaAdapter(Context context, RecyclerView recyclerView, List<Media> items, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, items, onLoadMoreListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_list_item_card, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        Media album = getItem(position);

        myViewHolder.subjectView.setText(album.getHeadline());
        // A null description, date or source becomes empty text, so a recycled row never keeps the
        // previous album's values for these fields.
        myViewHolder.descriptionView.setText(album.getDescription() == null? "" :
                Html.fromHtml(album.getDescription()));
        myViewHolder.dateView.setText(album.getDate() != null? album.getDate() : "");
        myViewHolder.sourceView.setText(album.getSource() != null? album.getSource() : "");
        // Glide first shows a copy of the cover at 0.8 of the target size, with the no_thumbnail
        // drawable as a placeholder until something loads. Using the application context ties the
        // request to the app rather than to an activity.
        Glide.with(context.getApplicationContext())
                .load(album.getImage())
                .thumbnail(0.8f)
                .placeholder(R.drawable.no_thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(myViewHolder.imageView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;
        private final TextView subjectView;
        private final TextView descriptionView;
        private final TextView dateView;
        private final TextView sourceView;

        MyViewHolder(View itemView) {
            super(itemView);

            // The whole card and the image both use this holder as their click listener, so either
            // tap opens the same detail screen.
            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.image);
            subjectView = itemView.findViewById(R.id.title);
            descriptionView = itemView.findViewById(R.id.description);
            dateView = itemView.findViewById(R.id.date);
            sourceView = itemView.findViewById(R.id.source);

            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is not bound to an adapter position at the moment, for
            // example during removal, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Media album = getItem(position);
            Intent intent = new Intent(context, MediaDetailActivity.class);
            // Only the pk is passed; MediaDetailActivity reads it as "album_pk" and fetches the
            // album itself.
            intent.putExtra("album_pk", album.getPk());
            context.startActivity(intent);
        }
    }
}
