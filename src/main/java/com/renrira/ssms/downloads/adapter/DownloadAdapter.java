/*
 * Binds Download items to list rows and handles their taps, building on a footer-aware base
 * adapter that also runs the load-more listener. Each row's layout depends on the item's source.
 * "youtube" shows a thumbnail, "link" shows an open-link control, "vimeo" hides all three, and
 * "attachment" or a null source shows a file icon. For attachments, the file id, name and MIME
 * type are taken from the attachment JSON in both binding and tapping. FileFinder and
 * DownloadFileAsync receive the same values and the "Downloads" folder, so the icon switches to
 * "open" once a file has been saved. Tapping the info area opens DownloadDetailActivity with the
 * item.
 */
package com.renrira.ssms.downloads.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.downloads.DownloadDetailActivity;
import com.renrira.ssms.downloads.model.Download;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.scroll.AbstractRecyclerViewFooterAdapter;
import com.renrira.ssms.scroll.OnLoadMoreListener;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.Calendar;
import java.util.List;

public class DownloadAdapter extends AbstractRecyclerViewFooterAdapter<Download> {
    /**
     * The Activity is kept separately because starting DownloadDetailActivity and building the
     * video intent need an Activity.
     */
    private final Activity activity;

    public DownloadAdapter(Activity activity, RecyclerView recyclerView, List<Download> items, OnLoadMoreListener onLoadMoreListener) {
        super(activity, recyclerView, items, onLoadMoreListener);
        this.activity = activity;
    }

    /**
     * Holds one row's views and attaches a tap handler to each action area. Every handler looks up
     * the item at tap time through getAdapterPosition, not at bind time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView youTubeThumbnailView;
        private final TextView titleView;
        private final ImageView iconView;
        private final TextView dateView;
        private final View openLinkView;
        private final View infoView;

        MyViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.download_file);
            titleView = view.findViewById(R.id.title);
            dateView = view.findViewById(R.id.date);
            youTubeThumbnailView = view.findViewById(R.id.youtube_thumbnail);
            openLinkView = view.findViewById(R.id.open_link_view);
            infoView = view.findViewById(R.id.info_content);

            // Taps on the file icon go to onClick below, which starts the download.
            iconView.setOnClickListener(this);

            infoView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // The tap is ignored when the row is no longer bound to a position, for example
                // during removal or animation.
                if (position == RecyclerView.NO_POSITION) return;

                Download download = getItem(position);
                Intent downloadIntent = new Intent(activity, DownloadDetailActivity.class);
                // The whole Download object is passed as the "download" extra.
                downloadIntent.putExtra("download", download);
                activity.startActivity(downloadIntent);
            });

            youTubeThumbnailView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                Download download = getItem(position);
                String videoUrl = download.getLink();
                // A null link only logs an error, so the tap does nothing visible.
                if (videoUrl != null) {
                    Intent videoIntent = YouTubeStandalonePlayer.createVideoIntent(activity, videoUrl);
                    context.startActivity(videoIntent);
                } else Log.e("Youtube Video", "Video Id not found to play");
            });

            openLinkView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;

                Download download = getItem(position);
                String link = download.getLink();
                if (link != null) {
                    // This reuses the item's link field, the same field the YouTube handler reads.
                    Util.openLink(context, link);
                } else Log.e("Download Link", "Link not found to open");
            });
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            Download download = getItem(position);
            // A non-null file_pk string is parsed as the id, otherwise pk is used. For example,
            // file_pk "42" gives 42, and a null file_pk with pk 7 gives 7. A file_pk that is not a
            // number throws NumberFormatException.
            long fileId = download.getFile_pk() == null ? download.getPk() : Long.parseLong(download.getFile_pk());

            // The attachment is converted to JSON. "original_file_name" and "url" are read without
            // null checks, while "ctype" may be missing or JSON null, in which case the MIME type
            // is null.
            JsonObject attachment = Util.convert(download.getAttachment(), JsonObject.class);
            JsonElement ctype = attachment.get("ctype");
            String mimeType = ctype != null && !ctype.isJsonNull() ? ctype.getAsString() : null;
            String fileName = attachment.get("original_file_name").getAsString();
            // The position, file id and "Downloads" folder passed here match what
            // updateDownloadFileView gives FileFinder, which lets the bound icon recognise the
            // saved file.
            DownloadFileAsync downloadAsync = new DownloadFileAsync(context, fileName, mimeType, position, fileId, "Downloads", download.getTitle());
            downloadAsync.execute(attachment.get("url").getAsString());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Every basic item uses the same list_item_download layout, and the visibility of its
        // parts is switched during binding.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_download, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder vh = (MyViewHolder) holder;
        Download download = getItem(position);
        vh.dateView.setVisibility(View.VISIBLE);

        // Matching is case-insensitive. A non-null source that matches no case leaves the three
        // action views as the recycled holder last had them.
        String source = download.getSource();
        if (source != null) {
            switch (source.toLowerCase()) {
                case "youtube":
                    updateYoutubeVideoView(vh, download);
                    break;
                case "link":
                    updateLinkView(vh);
                    break;
                case "attachment":
                    updateDownloadFileView(vh, download);
                    break;
                case "vimeo":
                    updateVimeoVideoView(vh, download);
                    break;
            }
        } else updateDownloadFileView(vh, download);

        vh.titleView.setText(download.getTitle());
        // created_on is treated as epoch milliseconds. A value of 0 or less shows an empty date.
        if (download.getCreated_on() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(download.getCreated_on());
            vh.dateView.setText(Util.formatDate(calendar.getTime(), "dd MMM yyyy hh:mm a"));
        } else vh.dateView.setText("");
    }

    /**
     * Only the open-link control is shown for link items.
     */
    private void updateLinkView(MyViewHolder vh) {
        vh.youTubeThumbnailView.setVisibility(View.GONE);
        vh.iconView.setVisibility(View.GONE);
        vh.openLinkView.setVisibility(View.VISIBLE);
    }

    private void updateYoutubeVideoView(MyViewHolder vh, Download download) {
        vh.youTubeThumbnailView.setVisibility(View.VISIBLE);
        vh.iconView.setVisibility(View.GONE);
        vh.openLinkView.setVisibility(View.GONE);

        // The thumbnail URL is derived from the item link. The placeholder is shown while loading,
        // and dontAnimate avoids a crossfade when rows are recycled.
        Glide.with(context.getApplicationContext())
                .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(download.getLink()))
                .placeholder(R.drawable.no_thumbnail)
                .dontAnimate()
                .into(vh.youTubeThumbnailView);
    }

    /**
     * The download parameter is not read, and a Vimeo row shows only its title and date.
     */
    private void updateVimeoVideoView(MyViewHolder vh, Download download) {
        vh.youTubeThumbnailView.setVisibility(View.GONE);
        vh.iconView.setVisibility(View.GONE);
        vh.openLinkView.setVisibility(View.GONE);
    }

    private void updateDownloadFileView(MyViewHolder vh, Download download) {
        vh.youTubeThumbnailView.setVisibility(View.GONE);
        vh.iconView.setVisibility(View.VISIBLE);
        vh.openLinkView.setVisibility(View.GONE);

        // This uses the same id rule as onClick, so the existence check and the download point to
        // the same file.
        long fileId = download.getFile_pk() == null ? download.getPk() : Long.parseLong(download.getFile_pk());
        JsonObject attachment = Util.convert(download.getAttachment(), JsonObject.class);
        if (attachment != null) {
            String fileName = attachment.get("original_file_name").getAsString();
            JsonElement ctype = attachment.get("ctype");
            String mimeType = ctype != null && !ctype.isJsonNull() ? ctype.getAsString() : null;
            // An existing file gets the open icon, otherwise it gets the download icon. The icon
            // is re-evaluated on every bind.
            if (FileFinder.findFile(context, fileName, mimeType, fileId, "Downloads")) {
                vh.iconView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_open_archive));
            } else {
                vh.iconView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_download));
            }
        } else {
            // When the attachment converts to null, the icon and date are hidden and the title
            // reads "Empty Attachment". onBindBasicItemView then overwrites this title with the
            // item's own title.
            vh.iconView.setVisibility(View.GONE);
            vh.dateView.setVisibility(View.GONE);
            vh.titleView.setVisibility(View.VISIBLE);
            vh.titleView.setText("Empty Attachment");
        }
    }
}
