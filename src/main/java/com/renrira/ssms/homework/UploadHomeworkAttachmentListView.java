/*
 * Draws a list of homework attachments as rows added directly to a LinearLayout, and records which
 * saved attachments the user deletes. notifyDataSetChanged clears the layout and inflates a fresh
 * row for each item in objects, which is the list the caller passed in and is changed in place.
 * YouTube-sourced rows show a video thumbnail and open a player; other rows show a thumbnail or a
 * MIME icon plus a size, and open the file or an image viewer. Each row's popup menu offers delete
 * and download. Deleting removes the item, records its pk if it was saved, subtracts its size from
 * the detail screen's total and redraws on the main thread.
 */
package com.renrira.ssms.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadHomeworkAttachmentListView {

    /**
     * Each map holds a single "pk" entry for a deleted attachment that was already saved;
     * attachments that were never saved are not added.
     */
    private final List<Map<String, Long>> deletedAttachments;
    private final Activity activity;
    private final Context context;
    /**
     * The caller's list, kept by reference: setData, add and delete all change it in place.
     */
    private final List<AttachmentData> objects;
    private final UploadHomeworkDetailActivity.AttachmentDeleted attachmentDeleted;
    private final LinearLayout parent;
    private boolean editable;
    /**
     * Allows deleting saved attachments; attachments that are not yet saved can always be deleted.
     */
    private boolean deleteHomework;

    public UploadHomeworkAttachmentListView(Context context,
                                            List<AttachmentData> objects,
                                            UploadHomeworkDetailActivity.AttachmentDeleted listener,
                                            LinearLayout parentView) {
        // The context must be an UploadHomeworkDetailActivity, otherwise this cast throws
        // ClassCastException.
        this.activity = (UploadHomeworkDetailActivity) context;
        this.context = context;
        this.attachmentDeleted = listener;
        this.parent = parentView;
        this.deletedAttachments = new ArrayList<>();
        this.objects = objects;
    }

    public List<Map<String, Long>> getDeletedAttachments() {
        return deletedAttachments;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<AttachmentData> getObjects() {
        return objects;
    }

    public void notifyDataSetChanged() {
        // Every row is rebuilt and its listeners rebound on each call, so the cost grows with the
        // list size.
        parent.removeAllViews();

        for (AttachmentData object : objects) {
            parent.addView(this.getView(object));
        }
    }

    public View getView(AttachmentData attachmentData) {
        View convertView;

        // A null entry produces an empty placeholder view.
        if (attachmentData == null) {
            return new View(context);
        }

        convertView = LayoutInflater.from(context).inflate(R.layout.homework_detail_attachment_list_item,
                parent,
                false);

        ImageView thumbnailView = convertView.findViewById(R.id.image_thumb);
        TextView titleText = convertView.findViewById(R.id.title);
        TextView sizeText = convertView.findViewById(R.id.size);
        ImageButton moreButton = convertView.findViewById(R.id.more_button);
        ImageView mimeTypeIcon = convertView.findViewById(R.id.mime_type_icon);
        ImageView videoPlayIcon = convertView.findViewById(R.id.play_icon);
        View imageViewLayout = convertView.findViewById(R.id.imageview_layout);

        FileResource attachedFile = attachmentData.getFile();

        // The source is matched without regard to case; any other or missing source takes the file
        // path below.
        if (attachmentData.getSource() != null &&
                attachmentData.getSource().equalsIgnoreCase("youtube")) {
            handleYoutubeVideo(convertView, attachmentData, thumbnailView, videoPlayIcon, mimeTypeIcon,
                    titleText, sizeText);
        } else {
            mimeTypeIcon.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            videoPlayIcon.setVisibility(View.GONE);

            // Saved attachments and newly picked ones are shown in different colours
            if (attachmentData.getPk() > 0) {
                titleText.setTextColor(Util.getColor(activity, R.color.black));
            } else {
                titleText.setTextColor(Util.getColor(activity, R.color.blue));
            }

            thumbnailView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_image_placeholder));
            imageViewLayout.setOnClickListener(null);
            // The row opens only a local URI, so a saved attachment without one does nothing when
            // tapped.
            convertView.setOnClickListener(v -> {
                if (attachmentData.getImageUri() != null) {
                    FileUtility.open(activity,
                            attachmentData.getImageUri(),
                            attachmentData.getMimeType(),
                            attachmentData.getTitle());
                }
            });

            if (attachedFile != null) {
                // The server's content type replaces the stored MIME type, so the image check
                // below uses the server's value.
                attachmentData.setMimeType(attachedFile.getCtype());
                // The server supplies the size as ready-made text; a local file's byte count is
                // formatted by Util.getFormattedSize instead.
                if (attachedFile.getSize() == null) {
                    sizeText.setVisibility(View.GONE);
                } else {
                    sizeText.setVisibility(View.VISIBLE);
                    sizeText.setText(attachedFile.getSize());
                }
                loadImage(attachedFile.getUrl(), attachedFile.getCtype(), thumbnailView);
            } else {
                loadImage(attachmentData.getImageUri(), attachmentData.getMimeType(), thumbnailView);
                sizeText.setText(Util.getFormattedSize(parent.getContext(), attachmentData.getSize()));
            }

            // getMimeType must be non-null here; any type containing "image", such as image/png,
            // gets the tappable thumbnail.
            if (attachmentData.getMimeType().contains("image")) {
                imageViewLayout.setVisibility(View.VISIBLE);
                mimeTypeIcon.setVisibility(View.GONE);
                imageViewLayout.setOnClickListener(v -> {
                    Intent intent = new Intent(context, ProfilePictureActivity.class);
                    // The remote URL is preferred and is passed as "image"; without it, the local
                    // URI is passed as "image_uri".
                    if (attachedFile != null && !attachedFile.getUrl().isEmpty()) {
                        intent.putExtra("image", attachedFile.getUrl());
                    } else {
                        intent.putExtra("image_uri", attachmentData.getImageUri());
                    }
                    intent.putExtra("imageInfo", attachmentData.getTitle());
                    context.startActivity(intent);
                });
            } else {
                imageViewLayout.setVisibility(View.GONE);
                mimeTypeIcon.setVisibility(View.VISIBLE);
                Util.setIconByMimeType(context, mimeTypeIcon, attachmentData.getMimeType());
            }

            if (TextUtils.isEmpty(attachmentData.getTitle())) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(attachmentData.getTitle());
            }
        }

        // These values exist only for saved files; for a local file they are null and the pk
        // passed on becomes 0.
        String fileName = attachedFile == null ? null : attachedFile.getOriginal_file_name();
        String mimeType = attachedFile == null ? null : attachedFile.getCtype();
        String url = attachedFile == null ? null : attachedFile.getUrl();
        Long fileId = attachedFile == null ? null : attachedFile.getPk();
        handleMoreButtonClick(parent, attachmentData, moreButton, url, fileName, mimeType,
                fileId == null ? 0 : fileId);

        return convertView;
    }

    private void handleMoreButtonClick(final ViewGroup parent,
                                       final AttachmentData attachmentData,
                                       final ImageButton moreButton, final String url, final String fileName, final String mimeType, final long attachmentPk) {
        moreButton.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(parent.getContext(), moreButton, Gravity.TOP);
            popup.inflate(R.menu.menu_homework_attachment);

            // For example, a saved attachment with pk 7 hides Delete when deleteHomework is false,
            // while an unsaved one with pk 0 always shows it.
            popup.getMenu().findItem(R.id.menu_delete).setVisible((attachmentData.getPk() <= 0) || deleteHomework);
            // Download appears only when the attachment string is non-empty.
            popup.getMenu().findItem(R.id.menu_download).setVisible(!TextUtils.isEmpty(attachmentData.getAttachment()));

            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        // The list and the deleted-records list are changed on a background
                        // thread, and the redraw and listener call are then posted to the main
                        // looper, since views may only be touched there.
                        AsyncTask.execute(() -> {
                            // Only attachments already saved on the server need to be reported as deleted
                            if (attachmentData.getPk() > 0) {
                                Map<String, Long> map = new HashMap<>();
                                map.put("pk", attachmentData.getPk());
                                deletedAttachments.add(map);
                            }

                            // The size is subtracted only when the context is the detail activity.
                            if (context instanceof UploadHomeworkDetailActivity) {
                                ((UploadHomeworkDetailActivity) context).subtractSizeFromTotalSize(attachmentData.getSize());
                            }

                            // The item is removed by equals, so the redraw below no longer
                            // includes it.
                            objects.remove(attachmentData);

                            new Handler(context.getMainLooper()).post(() -> {
                                notifyDataSetChanged();
                                if (attachmentDeleted != null) {
                                    attachmentDeleted.onAttachmentDeleted(attachmentData);
                                }
                            });
                        });
                        break;
                    case R.id.menu_download:
                        DownloadFileAsync downloadFileAsync =
                                new DownloadFileAsync(parent.getContext(),
                                        fileName, mimeType, fileName.hashCode(), attachmentPk, "Attachments", fileName);
                        downloadFileAsync.execute(url);
                        break;
                }
                return true;
            });

            // MenuPopupHelper shows the menu instead of popup.show() so the menu icons are forced
            // visible, and the menu is anchored to the end of the button.
            MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popup.getMenu(), moreButton);
            menuHelper.setForceShowIcon(true);
            menuHelper.setGravity(Gravity.END);
            menuHelper.show();
        });
    }

    private void handleYoutubeVideo(View convertView,
                                    AttachmentData attachmentData,
                                    ImageView thumbnailView,
                                    ImageView videoPlayIcon,
                                    View mimeTypeIcon,
                                    TextView titleText,
                                    TextView sizeView) {
        // Glide is given the application context, so the load is tied to the application's
        // lifecycle rather than the row's.
        Glide.with(convertView.getContext().getApplicationContext())
                .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(attachmentData.getLink()))
                .placeholder(R.drawable.ic_image_placeholder)
                .into(thumbnailView);
        videoPlayIcon.setVisibility(View.VISIBLE);
        mimeTypeIcon.setVisibility(View.GONE);
        titleText.setText(attachmentData.getTitle());
        // For videos the size slot shows the source name instead.
        sizeView.setText(attachmentData.getSource());

        convertView.setOnClickListener(v -> {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                    activity,
                    attachmentData.getLink());
            activity.startActivity(intent);
        });
    }

    /**
     * Loads a remote URL only for image types; other types keep the placeholder set earlier, and
     * mimeType must be non-null.
     */
    private void loadImage(String url, String mimeType, ImageView thumbnailView) {
        if (mimeType.contains("image")) {
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .placeholder(R.drawable.ic_image_placeholder)
                    .into(thumbnailView);
        }
    }

    /**
     * Same as the URL overload but for a local Uri, which is used for attachments picked but not
     * yet uploaded.
     */
    private void loadImage(Uri uri, String mimeType, ImageView thumbnailView) {
        if (mimeType.contains("image")) {
            Glide.with(context.getApplicationContext())
                    .load(uri)
                    .placeholder(R.drawable.ic_image_placeholder)
                    .into(thumbnailView);
        }
    }

    public boolean isDeleteHomework() {
        return deleteHomework;
    }

    public void setDeleteHomework(boolean deleteHomework) {
        this.deleteHomework = deleteHomework;
    }

    public void setData(AttachmentData[] attachmentData) {
        // The contents are replaced in place, so the caller's list changes too; deletedAttachments
        // is not cleared.
        objects.clear();
        objects.addAll(Arrays.asList(attachmentData));
        notifyDataSetChanged();
    }

    public void add(AttachmentData attachmentData) {
        // This does not redraw; notifyDataSetChanged must be called afterwards for the new row to
        // appear.
        objects.add(attachmentData);
    }
}
