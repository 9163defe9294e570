/*
 * Binds VideoAlbum entries to cards in a paged RecyclerView, with the footer and load-more
 * handling inherited from AbstractRecyclerViewFooterAdapter. Each card shows the title, a
 * video-count label, the formatted date and a YouTube thumbnail built from the album's id. An
 * overflow button opens an edit/delete popup. Both actions go through the hosting
 * VideoGalleryActivity, and a successful delete removes the row from the adapter's list. Tapping a
 * card opens GalleryVideoListActivity for that album. The two permission flags are read again on
 * every bind and every popup, so the host sets them before the list is shown or refreshes the list
 * after changing them.
 */
package com.renrira.ssms.gallery.video.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertConfirmationDialog;
import com.renrira.ssms.gallery.video.GalleryVideoListActivity;
import com.renrira.ssms.gallery.video.VideoGalleryActivity;
import com.renrira.ssms.gallery.video.model.VideoAlbum;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.Util;

import java.util.List;

public class VideoGalleryAdapter extends AbstractRecyclerViewFooterAdapter<VideoAlbum> {

    private final Context context;
    /**
     * Together with isVideoGalleryDeletable, this decides whether the overflow button is shown at
     * bind time and which popup items are visible when the button is tapped.
     */
    private boolean isVideoGalleryEditable;
    private boolean isVideoGalleryDeletable;

    public VideoGalleryAdapter(Context context, RecyclerView recyclerView, List<VideoAlbum> albums, OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, albums, onLoadMoreListener);
        this.context = context;
    }

    public void setVideoGalleryEditable(boolean isVideoGalleryEditable) {
        this.isVideoGalleryEditable = isVideoGalleryEditable;
    }

    public void setVideoGalleryDeletable(boolean isVideoGalleryDeletable) {
        this.isVideoGalleryDeletable = isVideoGalleryDeletable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_gallery_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rvh, int i) {
        MyViewHolder myHolder = (MyViewHolder) rvh;
        final VideoAlbum item = getItem(i);
        // Count label: 1 gives "1 Video", 0 gives "No Video", and any other value goes through the
        // plural format, so 5 gives "5 Videos".
        if (item.getCount() == 1)
            myHolder.videoCountView.setText("1 Video");
        else if (item.getCount() == 0)
            myHolder.videoCountView.setText("No Video");
        else
            myHolder.videoCountView.setText(String.format("%s Videos", item.getCount()));

        // The button is shown when at least one flag is true. Visibility is set on both branches
        // because recycled holders keep whatever state the previous row left.
        if (isVideoGalleryDeletable || isVideoGalleryEditable) myHolder.moreButton.setVisibility(View.VISIBLE);
        else myHolder.moreButton.setVisibility(View.GONE);

        // A new listener is set on each bind so the lambda captures this row's item and not the
        // one a recycled holder showed before.
        myHolder.moreButton.setOnClickListener(view -> {
            PopupMenu popup = new PopupMenu(context, myHolder.moreButton);
            popup.inflate(R.menu.menu_edit_delete);
            popup.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.menu_edit) {
                    // Edit only has an effect when the adapter's context is a
                    // VideoGalleryActivity; with any other context, choosing Edit does nothing.
                    if (context instanceof VideoGalleryActivity) {
                        ((VideoGalleryActivity) context).startAddNewVideoGalleryActivity(item.getPk());
                    }
                } else if (menuItem.getItemId() == R.id.menu_delete) {
                    // Deletion waits for the user to confirm in this dialog, and the actual
                    // request is made only from the confirm listener.
                    new SweetAlertConfirmationDialog(context)
                            .setTitleText("Delete Gallery!")
                            .setContentText("Are you sure you want to delete this image_gallery ?")
                            .showCancelButton(true)
                            .setConfirmClickListener(sDialog -> {
                                if (context instanceof VideoGalleryActivity) {
                                    ((VideoGalleryActivity) context).deleteVideoGallery(item.getPk(), callResponse -> {
                                        // The row is removed only for a non-null, successful
                                        // response. A null response or a failure leaves the list
                                        // unchanged and shows a toast.
                                        if (callResponse != null && callResponse.isSuccess()) removeItem(item);
                                        else Util.showToast(context, "Fail to delete image_gallery");
                                    });
                                }
                            }).setConfirmationText("Delete")
                            .show();
                }
                // Returning true marks every menu click as handled, including ids that match
                // neither branch.
                return true;
            });
            // Item visibility uses the flags' values at the moment of the tap, not their values at
            // bind time.
            popup.getMenu().findItem(R.id.menu_edit).setVisible(isVideoGalleryEditable);
            popup.getMenu().findItem(R.id.menu_delete).setVisible(isVideoGalleryDeletable);
            popup.show();
        });
        myHolder.titleView.setText(item.getTitle());
        // The thumbnail is derived from the album's id string, not from pk.
        String thumbnailUrl = YoutubeHelper.getYoutubeVideoThumbnailUrl(item.getId());
        // Load thumbnail from video id
        Glide.with(context.getApplicationContext())
                .load(thumbnailUrl)
                .placeholder(R.drawable.no_thumbnail)
                .dontAnimate()
                .into(myHolder.thumbnailView);

        myHolder.dateView.setText(item.getFormatted_date());
    }

    /**
     * Non-static inner class, so clicks can reach the adapter's context and getItem.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumbnailView;
        private final TextView titleView;
        private final TextView videoCountView;
        private final TextView dateView;
        private final View moreButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target; the overflow button has its own listener set
            // during binding.
            itemView.setOnClickListener(this);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            titleView = itemView.findViewById(R.id.title);
            videoCountView = itemView.findViewById(R.id.video_count);
            dateView = itemView.findViewById(R.id.date);
            moreButton = itemView.findViewById(R.id.more_button);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION when the holder no longer maps to an item,
            // for example just after removal, so the guard keeps getItem from receiving -1.
            if (position == RecyclerView.NO_POSITION) return;
            final VideoAlbum item = getItem(position);
            Intent intent = new Intent(context, GalleryVideoListActivity.class);
            // Both extras are sent as Strings: pk is converted to text, and a null title becomes
            // the text "null".
            intent.putExtra("gallery_pk", String.valueOf(item.getPk()));
            intent.putExtra("title", String.valueOf(item.getTitle()));
            context.startActivity(intent);
        }
    }
}
