/*
 * Shows an assignment's attachments as list rows, and each row's controls depend on its source.
 * Stored files get a download or open button, plain and external links open a web page, and
 * YouTube entries show a thumbnail that starts a player. Rows are built fresh on every getView
 * call, and their listeners capture that row's AttachmentData. Removals and additions change the
 * list handed to the constructor, while saved removals are also logged by key so a caller can sync
 * them through getDeletedAttachments and getNewAttachments. A finished download redraws the list,
 * so the row re-checks FileFinder and can switch its icon from download to open.
 */
package com.renrira.ssms.assignments.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.renrira.ssms.R;
import com.renrira.ssms.common.WebViewLinkActivity;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.helper.DrawingActivity;
import com.renrira.ssms.helper.util.ZContext;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.Optional;

import java.util.ArrayList;
import java.util.List;

public class AssignmentAttachmentAdapter extends BaseAdapter implements DownloadFileAsync.OnDownloadUpdateListener {

    /**
     * The list given to the constructor is kept as is, so deleteAttachment, addAttachment and
     * setData change the caller's list too.
     */
    private final List<AttachmentData> attachments;
    private final ZContext zContext;
    private final Context context;
    private final boolean deleteAllowed;
    /**
     * Only keys above zero are logged here; attachments never saved (key 0 or below) just vanish
     * from the list.
     */
    private final List<Long> deletedAttachments;
    /**
     * -1 means keep the layout's own background; any other value is applied to each row's root.
     */
    private int attachment_background_resource = -1;
    private boolean enableImageChecking;
    /**
     * The same folder is passed to FileFinder and DownloadFileAsync, so the lookup searches where
     * the download writes; change it before rows are drawn.
     */
    private String folderName = "Assignments";
    /**
     * Stays 0 unless set; it is the request code the drawing screen's result comes back with.
     */
    private int imageCheckingRequestId;

    public AssignmentAttachmentAdapter(ZContext zContext, Context context, List<AttachmentData> attachments, boolean deleteAllowed) {
        this.zContext = zContext;
        this.context = context;
        this.attachments = attachments;
        this.deleteAllowed = deleteAllowed;
        this.deletedAttachments = new ArrayList<>();
    }


    public void setAttachment_background_resource(int attachment_background_resource) {
        this.attachment_background_resource = attachment_background_resource;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AttachmentData getItem(int position) {
        return attachments.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        AttachmentData data = attachments.get(position);

        // convertView is ignored, so each row is inflated anew and carries no listeners or
        // visibility left over from an earlier row.
        final View view = LayoutInflater.from(this.context).inflate(R.layout.assignment_resource_layout, parent, false);

        final ImageView downloadFile = view.findViewById(R.id.download_file);
        final ImageView checkFile = view.findViewById(R.id.check_file);
        final TextView title = view.findViewById(R.id.title);
        title.setText(data.getTitle());

        final ImageView youtubeIcon = view.findViewById(R.id.youtube_thumbnail);
        View deleteView = view.findViewById(R.id.delete_action);

        if (deleteAllowed) {
            // The listener holds the data object, not the position, so it still removes the right
            // item after earlier rows are deleted.
            deleteView.setOnClickListener(vw -> deleteAttachment(data));
        } else {
            deleteView.setVisibility(View.GONE);
        }

        if (attachment_background_resource != -1) {
            RelativeLayout root = view.findViewById(R.id.attachment_root);
            root.setBackgroundResource(attachment_background_resource);
        }

        final View openLinkView = view.findViewById(R.id.open_link_view);

        // Every row gets the download listener first; for unsaved attachments
        // updateDownloadOptionView later replaces it with an open action, so this call must come
        // before that one.
        addDownloadClickListener(context, position, data, downloadFile);

        addYoutubeIconClickListener(context, data, youtubeIcon);

        view.setOnClickListener(null);

        // Tapping anywhere on the row tries to open data.getLink() whatever the source, and rows
        // without a link only log an error.
        addOpenLinkViewListener(this.context, data, view);

        String source = data.getSource();

        if (source != null) {
            // Matching is case-insensitive; a source outside these cases leaves the layout's
            // default visibility, while a null source is handled as a file attachment below.
            switch (source.toLowerCase()) {
                case "attachment":
                    updateDownloadOptionView(this.context, data, checkFile, downloadFile, youtubeIcon, openLinkView);
                    break;
                case "externallink":
                case "link":
                    youtubeIcon.setVisibility(View.GONE);
                    downloadFile.setVisibility(View.GONE);
                    openLinkView.setVisibility(View.VISIBLE);
                    break;
                case "youtube":
                    youtubeIcon.setVisibility(View.VISIBLE);
                    downloadFile.setVisibility(View.GONE);
                    openLinkView.setVisibility(View.GONE);

                    // The thumbnail URL is derived from the link, and no_thumbnail shows until the
                    // image loads.
                    Glide.with(parent.getContext().getApplicationContext()).
                            load(YoutubeHelper.getYoutubeVideoThumbnailUrl(data.getLink())).placeholder(R.drawable.no_thumbnail).dontAnimate()
                            .into(youtubeIcon);
                    break;
            }
        } else {
            updateDownloadOptionView(this.context, data, checkFile, downloadFile, youtubeIcon, openLinkView);
        }
        return view;
    }

    /**
     * A null source counts as empty, so it returns false; "LINK" or "ExternalLink" return true
     * because the comparison ignores case.
     */
    public boolean isSourceLink(String source0) {
        String source = Optional.ofNullable(source0).orElse("");
        return source.equalsIgnoreCase("link") || source.equalsIgnoreCase("externallink");
    }

    /**
     * Removal uses the list's equals match; the key is logged, the list redrawn, and only then
     * does the subclass hook run, so the hook sees the updated list.
     */
    public void deleteAttachment(AttachmentData data) {
        this.attachments.remove(data);
        if (data.getPk() > 0) {
            this.deletedAttachments.add(data.getPk());
        }
        this.notifyDataSetChanged();

        onAttachmentDelete(data);
    }

    // Hook for subclasses, called after an attachment was removed
    public void onAttachmentDelete(AttachmentData data) {

    }

    @SuppressLint("SetTextI18n")
    private void updateDownloadOptionView(Context context, AttachmentData data, ImageView checkFile, ImageView downloadFile, ImageView youtubeIcon, View openLinkView) {
        youtubeIcon.setVisibility(View.GONE);
        downloadFile.setVisibility(View.VISIBLE);
        openLinkView.setVisibility(View.GONE);

        // The raw attachment is converted to a FileResource to read its name, content type, key
        // and URL.
        FileResource resource = Util.convert(data.getAttachment(), FileResource.class);
        String mimeType;

        boolean fileAvailable;

        // A key above zero means the file is stored remotely, so availability depends on a local
        // copy found by FileFinder; otherwise it is a local file and always counts as available.
        if (data.getPk() > 0) {
            mimeType = resource.getCtype();

            // The resource's own key wins and the attachment key is the fallback, so a null
            // resource key with attachment key 42 looks the file up under 42.
            long resourcePk = (resource.getPk() == null) ? data.getPk() : resource.getPk();
            fileAvailable = FileFinder.findFile(context, resource.getOriginal_file_name(), resource.getCtype(), resourcePk, this.folderName);
            if (fileAvailable) {
                downloadFile.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_open_archive));
            } else {
                downloadFile.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_download));
            }
        } else {
            fileAvailable = true;
            mimeType = data.getMimeType();
            downloadFile.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_open_archive));
            // Replaces the download listener set in getView, since a local file has nothing to
            // download and opens straight from its image URI.
            downloadFile.setOnClickListener(v -> FileUtility.open(context, data.getImageUri(), data.getMimeType(), data.getTitle()));
        }

        // Any type containing "image", such as "image/png", qualifies, but only once
        // setEnableImageChecking(true) was called; a null type hides the button.
        if (enableImageChecking && mimeType != null && mimeType.contains("image")) {
            checkFile.setVisibility(View.VISIBLE);

            checkFile.setOnClickListener(view -> {
                // Clicks while the file is missing do nothing, and the button is also disabled
                // below.
                if (fileAvailable) {
                    Intent intent = new Intent(context, DrawingActivity.class);

                    Uri fileUri;

                    if (data.getPk() > 0) {
                        long resourcePk = (resource.getPk() == null) ? data.getPk() : resource.getPk();
                        // The URI is built from the same name, key, type and folder as the
                        // findFile check, so it points at the file that check found.
                        fileUri = FileFinder.from(context)
                                .set("file_name", resource.getOriginal_file_name())
                                .set("file_pk", resourcePk)
                                .set("file_mime_type", mimeType)
                                .set("file_folder", this.folderName)
                                .getFile();

                        // These extras go only with saved attachments; a local one sends just its
                        // URI.
                        intent.putExtra("original_attachment_pk", data.getPk());
                        intent.putExtra("title", data.getTitle());
                        intent.putExtra("source", data.getSource());
                    } else {
                        fileUri = data.getImageUri();
                    }

                    intent.putExtra("uri", fileUri);
                    // The result returns through zContext under imageCheckingRequestId.
                    zContext.startActivityForResult(intent, imageCheckingRequestId);
                }
            });
            checkFile.setEnabled(fileAvailable);
        } else {
            checkFile.setVisibility(View.GONE);
        }
    }

    private void addOpenLinkViewListener(Context context, AttachmentData data, View view) {
        view.setOnClickListener(v -> {
            String source = Optional.ofNullable(data.getSource()).orElse("");
            // The check ignores case, so "externallink" also opens through Util.openLink, and
            // every other source opens in WebViewLinkActivity.
            boolean externalLink = source.equalsIgnoreCase("ExternalLink");
            if (data.getLink() != null) {
                if (externalLink) {
                    Util.openLink(context, data.getLink());
                } else {
                    context.startActivity(WebViewLinkActivity.getIntent(context, data.getLink()));
                }
            } else {
                Log.e("Download Link", "Link not found to open");
            }
        });
    }


    private void addYoutubeIconClickListener(Context context, AttachmentData data, ImageView youtubeIcon) {
        youtubeIcon.setOnClickListener(v -> {
            if (data.getLink() != null) {
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(context, data.getLink());
                context.startActivity(intent);

            } else {
                Log.e("Youtube Video", "Video Id not found to play");
            }
        });
    }

    private void addDownloadClickListener(Context context, int position, AttachmentData data, View downloadFile) {
        // The conversion and key fallback run at click time, and the row position and this adapter
        // are handed to the download so that completion can redraw the list.
        downloadFile.setOnClickListener(v -> {
            FileResource resource = Util.convert(data.getAttachment(), FileResource.class);

            long resourcePk = (resource.getPk() == null) ? data.getPk() : resource.getPk();
            DownloadFileAsync async = new DownloadFileAsync(context, resource.getOriginal_file_name(), resource.getCtype(), position, resourcePk, this.folderName, data.getTitle());
            async.setDownloadUpdateListener(this);
            async.execute(resource.getUrl());
        });
    }


    @Override
    public void onDownloadComplete(Uri uri) {
        // Redrawing re-runs the FileFinder check for each row, which switches the finished file's
        // icon to open.
        this.notifyDataSetChanged();
    }

    public void addAttachment(AttachmentData data) {

        this.attachments.add(data);
        this.notifyDataSetChanged();
    }

    /**
     * Copies the entries into the held list instead of replacing it, so the caller's original list
     * is emptied and refilled.
     */
    public void setData(List<? extends AttachmentData> attachments) {
        this.attachments.clear();
        this.attachments.addAll(attachments);
        this.notifyDataSetChanged();
    }

    public List<Long> getDeletedAttachments() {
        return this.deletedAttachments;
    }

    /**
     * Key 0 or below marks an attachment added here and not yet saved; the result is a new list
     * each call.
     */
    public List<AttachmentData> getNewAttachments() {
        List<AttachmentData> data = new ArrayList<>();
        for (AttachmentData attachment : this.attachments) {
            if (attachment.getPk() <= 0)
                data.add(attachment);
        }
        return data;
    }

    public void setEnableImageChecking(boolean enableImageChecking) {
        this.enableImageChecking = enableImageChecking;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImageCheckingRequestId(int imageCheckingRequestId) {
        this.imageCheckingRequestId = imageCheckingRequestId;
    }
}
