/*
 * Shows one download item. The item comes from the Parcelable "download" extra or, failing that,
 * is fetched by the "download_pk" string extra. updateView chooses a presentation by the item's
 * source: a link opens externally, a YouTube item shows a thumbnail that plays in
 * YouTubeStandalonePlayer, a Vimeo item embeds a VimeoPlayerView, and an attachment shows the file
 * name and type icon with a download or open action. Each update method hides the other variants'
 * views and shows its own. A fetched item goes through the same updateView path once the callback
 * returns.
 */
package com.renrira.ssms.downloads;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerActivity;
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.downloads.model.Download;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.MimeTypeHelper;
import com.renrira.ssms.util.Util;

public class DownloadDetailActivity extends BaseActivity {

    private Download download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_detail);

        setupToolbar("Download", null, true);
        download = getIntent().getParcelableExtra("download");

        // The pk arrives as a string extra and is parsed to a long. The fetch callback then calls
        // updateView itself.
        if (download == null)
            fetchData(Long.parseLong(getIntent().getStringExtra("download_pk")));
        else
            updateView();
    }

    private void updateView() {

        // This guard covers a fetch callback that delivers a null result.
        if (download == null)
            return;

        TextView titleView = findViewById(R.id.title_view);
        titleView.setText(download.getTitle());

        String source = download.getSource();
        // The source is matched in lower case, so "YouTube" and "youtube" both select the video
        // view. A null source is treated as an attachment. A source outside the four cases sets
        // only the title.
        if (source != null)
            switch (source.toLowerCase()) {

                case "link":
                    updateLinkView();
                    break;

                case "attachment":
                    updateDownloadFileView();
                    break;

                case "youtube":
                    updateYoutubeVideoView();
                    break;
                case "vimeo":
                    updateVimeoVideoView();
                    break;
            }
        else
            updateDownloadFileView();
    }

    /**
     * Hides the video and file views and makes the open-link row clickable. A null link is only
     * logged.
     */
    private void updateLinkView() {

        findViewById(R.id.youtube_thumbnail).setVisibility(View.GONE);
        findViewById(R.id.download_icon).setVisibility(View.GONE);
        findViewById(R.id.vimeoPlayer).setVisibility(View.GONE);
        findViewById(R.id.mime_type_icon).setVisibility(View.GONE);
        findViewById(R.id.file_name).setVisibility(View.GONE);

        View openLinkView = findViewById(R.id.open_link_view);
        openLinkView.setVisibility(View.VISIBLE);
        openLinkView.setOnClickListener(v -> {

            if (download.getLink() != null) {
                Util.openLink(this, download.getLink());
            } else {
                Log.e("Download Link", "Link not found to open");
            }
        });
    }

    private void updateYoutubeVideoView() {

        ImageView imageView = findViewById(R.id.youtube_thumbnail);
        imageView.setVisibility(View.VISIBLE);

        findViewById(R.id.download_icon).setVisibility(View.GONE);
        findViewById(R.id.vimeoPlayer).setVisibility(View.GONE);
        findViewById(R.id.open_link_view).setVisibility(View.GONE);
        findViewById(R.id.mime_type_icon).setVisibility(View.GONE);
        findViewById(R.id.file_name).setVisibility(View.GONE);

        // The thumbnail URL is derived from the stored link, and no_thumbnail shows until it loads
        // or if it fails.
        Glide.with(getApplicationContext())
                .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(download.getLink()))
                .placeholder(R.drawable.no_thumbnail)
                .dontAnimate()
                .into(imageView);

        imageView.setOnClickListener(v -> {

            if (download.getLink() != null) {
                // The stored link is passed as-is to build the YouTubeStandalonePlayer intent.
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, download.getLink());
                startActivity(intent);
            } else {
                Log.e("Youtube Video", "Video Id not found to play");
            }
        });
    }

    private void updateVimeoVideoView() {

        findViewById(R.id.youtube_thumbnail).setVisibility(View.GONE);
        findViewById(R.id.download_icon).setVisibility(View.GONE);
        findViewById(R.id.open_link_view).setVisibility(View.GONE);

        VimeoPlayerView vimeoPlayerView = findViewById(R.id.vimeoPlayer);
        vimeoPlayerView.setVisibility(View.VISIBLE);
        // For Vimeo, the link field must hold a numeric video id. A non-numeric or null link makes
        // Integer.parseInt throw NumberFormatException, which is logged, and the player stays
        // visible without being initialised.
        try {
            vimeoPlayerView.initialize(true, Integer.parseInt(download.getLink()));
        } catch (NumberFormatException e) {
            Log.e("Vimeo Video", "Invalid video id", e);
        }

        findViewById(R.id.mime_type_icon).setVisibility(View.GONE);
        findViewById(R.id.file_name).setVisibility(View.GONE);

        vimeoPlayerView.setFullscreenVisibility(true);
        vimeoPlayerView.setFullscreenClickListener(v -> {

            if (download.getLink() != null) {
                // The fullscreen button hands the embedded player view to VimeoPlayerActivity with
                // automatic orientation.
                Intent intent = VimeoPlayerActivity.createIntent(this, "REQUEST_ORIENTATION_AUTO", vimeoPlayerView);
                startActivity(intent);
            } else {
                Log.e("Vimeo Video", "Video Id not found to play");
            }

        });
    }

    private void updateDownloadFileView() {

        findViewById(R.id.youtube_thumbnail).setVisibility(View.GONE);
        findViewById(R.id.open_link_view).setVisibility(View.GONE);
        findViewById(R.id.vimeoPlayer).setVisibility(View.GONE);

        ImageView mimeTypeIcon = findViewById(R.id.mime_type_icon);
        mimeTypeIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.file_name).setVisibility(View.VISIBLE);

        ImageView download_icon = findViewById(R.id.download_icon);
        TextView file_name = findViewById(R.id.file_name);

        // The pk used to find or save the local file is the attachment's file_pk when present,
        // parsed from its string form (for example "42" becomes 42), and otherwise the download's
        // own pk.
        long file_pk = (download.getFile_pk() == null) ? download.getPk() : Long.parseLong(download.getFile_pk());
        // When the attachment cannot be converted to a JsonObject, the else branch hides the file
        // views and shows a toast.
        JsonObject download_file = Util.convert(download.getAttachment(), JsonObject.class);

        if (download_file != null) {

            // "original_file_name" is read without a presence check, while "ctype" may be missing
            // or JSON null. In that case mimeType stays null and the type icon keeps its layout
            // image.
            String fileName = download_file.get("original_file_name").getAsString();
            file_name.setText(fileName);

            String mimeType = null;
            JsonElement mimeTypeElement = download_file.get("ctype");

            if (mimeTypeElement != null && !mimeTypeElement.isJsonNull()) {
                mimeType = mimeTypeElement.getAsString();
                mimeTypeIcon.setImageDrawable(AppCompatResources.getDrawable(this, MimeTypeHelper.getMimeTypeIcon(mimeType)));
            }

            // If FileFinder locates the file under "Downloads" by name, type and pk, the action
            // icon becomes "open". Otherwise it shows a download icon tinted with the
            // medium-emphasis color through MULTIPLY.
            if (FileFinder.findFile(this, fileName, mimeType, file_pk, "Downloads"))
                download_icon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_open_archive));
            else {
                Drawable icon = AppCompatResources.getDrawable(this, R.drawable.ic_download);
                icon.setColorFilter(ContextCompat.getColor(this, R.color.material_on_surface_emphasis_medium), PorterDuff.Mode.MULTIPLY);
                download_icon.setImageDrawable(icon);
            }

            download_icon.setOnClickListener(v -> {

                // The click handler recomputes the pk, attachment, type and name from the current
                // download instead of reusing the values above, then downloads the attachment's
                // "url" into "Downloads" with the item title.
                long file_pk1 = (download.getFile_pk() == null) ? download.getPk() : Long.parseLong(download.getFile_pk());

                JsonObject download_file1 = Util.convert(download.getAttachment(), JsonObject.class);

                JsonElement mime_type_el = download_file1.get("ctype");
                String mime_type = (mime_type_el == null || mime_type_el.isJsonNull()) ? null : mime_type_el.getAsString();

                String fileName1 = download_file1.get("original_file_name").getAsString();

                DownloadFileAsync downloadFileAsync = new DownloadFileAsync(this, fileName1, mime_type, 10, file_pk1, "Downloads", download.getTitle());
                downloadFileAsync.execute(download_file1.get("url").getAsString());
            });
        } else {
            findViewById(R.id.mime_type_icon).setVisibility(View.GONE);
            file_name.setVisibility(View.GONE);
            download_icon.setVisibility(View.GONE);
            Util.showToast(this, "No Attachment Found");
        }
    }

    /**
     * Shows progress while the item is fetched. On success the item is stored and rendered through
     * updateView. On failure only the progress indicator is hidden, so the screen keeps its empty
     * layout.
     */
    private void fetchData(long pk) {

        User user = Util.getUser(DownloadDetailActivity.this);
        showProgress("Loading..");

        Download.fetchDownload(DownloadDetailActivity.this, user.getToken(), pk, new Callback<Download>() {

            @Override
            public void onSuccess(Download result) {
                hideProgress();

                download = result;
                updateView();
            }

            @Override
            public void onFailure(Throwable ex) {
                hideProgress();
            }
        });
    }
}
