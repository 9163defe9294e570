/*
 * Shows photo albums as rows in a scrolling list: each row has a cover thumbnail, title, date,
 * image count and an optional description. The footer base adapter supplies the list, the context
 * and the load-more wiring, while this class creates and fills the row holders. Tapping a row
 * opens the album-photos screen from the hosting activity with request code 301. The tapped album
 * and the editable flag go along as extras.
 */
package com.renrira.ssms.gallery.image.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrira.ssms.R;
import com.renrira.ssms.gallery.image.PhotoAlbumsActivity;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class PhotoAlbumListAdapter extends AbstractRecyclerViewFooterAdapter<PhotoAlbum> {
    /**
     * Not used when binding rows; it is only forwarded in the click intent so the opened screen
     * receives it.
     */
    private final boolean editable;

    public PhotoAlbumListAdapter(Context context, RecyclerView recyclerView, List<PhotoAlbum> list, OnLoadMoreListener loadMoreListener, boolean editable) {
        super(context, recyclerView, list, loadMoreListener);

        this.editable = editable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        PhotoAlbum album = getItem(position);
        // A description counts as present only when it is non-null and not blank after trimming,
        // so "  " hides the view.
        if (album.getDescription() != null && album.getDescription().trim().length() > 0) {
            myViewHolder.descriptionView.setVisibility(View.VISIBLE);
            myViewHolder.descriptionView.setText(album.getDescription());
        } else {
            // Holders are recycled, so both branches must set text and visibility; otherwise a
            // previous album's description could stay on this row.
            myViewHolder.descriptionView.setText("");
            myViewHolder.descriptionView.setVisibility(View.GONE);

        }
        // The count is formatted with the app's default locale from Util, e.g. a count of 12 shows
        // "12 images".
        myViewHolder.imageCountView.setText(String.format(Util.getDefaultLocale(), "%d images", album.getCount()));
        myViewHolder.titleView.setText(album.getTitle());
        myViewHolder.dateView.setText(String.valueOf(album.getDate()));
        // Glide is bound to the application context. It first shows the placeholder, then an
        // 80%-size thumbnail, then the full image, and lets Glide choose the disk cache strategy.
        Glide.with(context.getApplicationContext())
                .load(album.getImage())
                .thumbnail(0.8f)
                .placeholder(R.drawable.no_thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(myViewHolder.imageView);
    }


    /**
     * An inner, non-static class so click handling can reach the adapter's getItem, context and
     * editable.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView imageCountView;
        private final TextView titleView;
        private final ImageView imageView;
        private final TextView descriptionView;
        private final TextView dateView;

        public MyViewHolder(View view) {
            super(view);
            // The whole row view is the click target.
            view.setOnClickListener(this);
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            imageCountView = view.findViewById(R.id.image_count);
            descriptionView = view.findViewById(R.id.description);
            dateView = view.findViewById(R.id.date);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition gives NO_POSITION when the item was removed or the layout is
            // pending; returning avoids calling getItem with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            PhotoAlbum album = getItem(position);
            // The album travels as a Parcelable extra under "album" and the flag under "editable",
            // and the result comes back to the activity under request code 301.
            Intent intent = new Intent(context, ScrollableAlbumPhotosViewActivity.class);
            intent.putExtra("album", album);
            intent.putExtra("editable", editable);
            ((PhotoAlbumsActivity) context).startActivityForResult(intent, 301);

        }
    }
}
