/*
 * Renders a list of attachments as rows inside a given LinearLayout. notifyDataSetChanged rebuilds
 * every row, and notifyItemInserted appends a row for the last item. Each row shows either a
 * YouTube link (thumbnail, play icon, opens a player) or a file (image thumbnail or mime-type
 * icon, size, opens the file or a full-screen image viewer). A per-row popup offers delete and
 * download. Delete edits the shared objects list on a background thread, records saved items' pk
 * in deletedAttachments, and redraws on the main thread. The listener must be set before any row
 * is added, because every added row reports its index to it.
 */
package com.renrira.ssms.onlinelecture.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.renrira.ssms.homework.UploadHomeworkDetailActivity;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.onlinelecture.AddOrEditOnlineLectureActivity;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadLectureAttachmentListView {


    private boolean editable;

    /**
     * When true, the delete entry is offered even for attachments already saved on the server (pk
     * > 0); when false, only unsaved ones can be deleted.
     */
    private boolean deleteHomework;

    /**
     * Told the index of each row as it is added; addViewForData calls it without a null check, so
     * it must be set before notifyDataSetChanged or notifyItemInserted runs.
     */
    private OnLectureObjectsUpdateListener objectsUpdateListener;

    public OnLectureObjectsUpdateListener getObjectsUpdateListener() {
        return objectsUpdateListener;
    }

    public void setObjectsUpdateListener(OnLectureObjectsUpdateListener objectsUpdateListener) {
        this.objectsUpdateListener = objectsUpdateListener;
    }

    private final Activity activity;

    /**
     * Optional callback, run on the main thread after an attachment has been removed and the rows
     * rebuilt; may be null.
     */
    private final UploadHomeworkDetailActivity.AttachmentDeleted attachmentDeleted;

    /**
     * Container holding one child view per attachment; rows are added to it and cleared from it
     * directly.
     */
    private final LinearLayout parent;

    /**
     * One single-entry map {"pk": id} per deleted attachment that had a server pk; deleted unsaved
     * items are not recorded.
     */
    private final List<Map<String, Long>> deletedAttachments;
    /**
     * The caller's list, stored by reference without a copy, so delete, add and setData change the
     * caller's data as well.
     */
    private final List<AttachmentData> objects;

    public UploadLectureAttachmentListView(Activity activity, List<AttachmentData> objects, UploadHomeworkDetailActivity.AttachmentDeleted attachmentDeleted, LinearLayout parent) {
        this.activity = activity;
        this.attachmentDeleted = attachmentDeleted;
        this.parent = parent;
        deletedAttachments = new ArrayList<>();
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

    /**
     * Drops every row and re-inflates one per item in list order, calling the listener once for
     * each.
     */
    public void notifyDataSetChanged() {
        parent.removeAllViews();
        for (AttachmentData object : objects) {
            addViewForData(object);
        }
    }

    /**
     * indexOf matches by equals, so if the list holds duplicates the index reported is that of the
     * first match.
     */
    private void addViewForData(AttachmentData data) {
        parent.addView(getView(data));
        objectsUpdateListener.onLectureAdded(objects.indexOf(data));
    }

    /**
     * Assumes the new item was appended at the end of objects, for example by add(); an empty list
     * adds nothing.
     */
    public void notifyItemInserted() {
        if (!CollectionsUtil.isEmpty(objects)) {
            addViewForData(objects.get(objects.size() - 1));
        }
    }

    /**
     * A null item yields an empty placeholder View, so callers still get a non-null view to add.
     */
    public View getView(AttachmentData data) {
        if (data == null) {
            return new View(activity);
        }
        View convertView = LayoutInflater.from(activity).inflate(R.layout.homework_detail_attachment_list_item, parent, false);

        ImageView imageThumb = convertView.findViewById(R.id.image_thumb);
        TextView title = convertView.findViewById(R.id.title);
        TextView textViewSize = convertView.findViewById(R.id.size);
        ImageButton moreButton = convertView.findViewById(R.id.more_button);
        ImageView mimeTypeIcon = convertView.findViewById(R.id.mime_type_icon);
        ImageView playIcon = convertView.findViewById(R.id.play_icon);
        View imageViewLayout = convertView.findViewById(R.id.imageview_layout);
        FileResource fileResource = data.getFile();
        // The source check ignores case; a null or any other source is treated as a file.
        if (data.getSource() != null && data.getSource().equalsIgnoreCase("youtube")) {
            //youtube video
            handleYoutubeVideo(convertView, data, imageThumb, playIcon, mimeTypeIcon, title, textViewSize);
        } else {
            mimeTypeIcon.setVisibility(View.VISIBLE);
            textViewSize.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            // pk > 0 marks an attachment already stored on the server, shown with a black title;
            // unsaved local items are shown in blue.
            if(data.getPk() > 0) {
                title.setTextColor(Util.getColor(activity, R.color.black));
            } else {
                title.setTextColor(Util.getColor(activity, R.color.blue));
            }
            imageThumb.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_image_placeholder));
            // Clears any earlier image click handler; one is set again below only when the mime
            // type is an image.
            imageViewLayout.setOnClickListener(null);
            convertView.setOnClickListener( v -> {
                if (data.getImageUri() != null) {
                    FileUtility.open(activity, data.getImageUri(), data.getMimeType(), data.getTitle());
                }
            });
            // For a server file, the mime type is overwritten with its ctype and its size string
            // is shown as given. For a local item, data.getSize() is formatted through Util
            // instead.
            if (fileResource != null) {
                data.setMimeType(fileResource.getCtype());
                if (null == fileResource.getSize()) {
                    textViewSize.setVisibility(View.GONE);
                } else {
                    textViewSize.setVisibility(View.VISIBLE);
                    String size = fileResource.getSize();
                    textViewSize.setText(size);
                }
                loadImage(fileResource.getUrl(), fileResource.getCtype(), imageThumb);
            } else {
                loadImage(data.getImageUri(), data.getMimeType(), imageThumb);
                textViewSize.setText(Util.getFormattedSize(parent.getContext(), data.getSize()));
            }

            // getMimeType must be non-null here; for server files it was just set from ctype.
            if (data.getMimeType().contains("image")) {
                imageViewLayout.setVisibility(View.VISIBLE);
                mimeTypeIcon.setVisibility(View.GONE);
                imageViewLayout.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, ProfilePictureActivity.class);
                    // Prefers the remote URL when it is non-empty; otherwise the viewer is given
                    // the local Uri.
                    if (fileResource != null && !fileResource.getUrl().isEmpty()) {
                        intent.putExtra("image", fileResource.getUrl());
                    } else {
                        intent.putExtra("image_uri", data.getImageUri());
                    }
                    intent.putExtra("imageInfo", data.getTitle());
                    activity.startActivity(intent);
                });

            }else {
                imageViewLayout.setVisibility(View.GONE);
                mimeTypeIcon.setVisibility(View.VISIBLE);
                Util.setIconByMimeType(activity, mimeTypeIcon, data.getMimeType());
            }
            if (TextUtils.isEmpty(data.getTitle())) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(data.getTitle());
            }
        }

        // All of these are null, and pk becomes 0, when there is no FileResource, for example for
        // YouTube or local items.
        String originalFileName = fileResource == null ? null : fileResource.getOriginal_file_name();
        String ctype = fileResource == null ? null : fileResource.getCtype();
        String url = fileResource == null ? null : fileResource.getUrl();
        Long pk = fileResource == null ? null : fileResource.getPk();
        handleMoreButtonClick(parent, data, moreButton, url, originalFileName, ctype, pk == null ? 0 : pk);

        return convertView;
    }

    /**
     * The popup is rebuilt on every tap, so the delete and download entries reflect deleteHomework
     * and the item's state at the time of the tap.
     */
    private void handleMoreButtonClick(ViewGroup parent, AttachmentData data, ImageButton moreButton, String url,
                                       String originalFileName, String ctype, long pk) {

        moreButton.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(parent.getContext(), moreButton, Gravity.TOP);
            popup.inflate(R.menu.menu_homework_attachment);

            Menu menuItems = popup.getMenu();
            MenuItem deleteMenu = menuItems.findItem(R.id.menu_delete);
            // Unsaved items (pk <= 0) can always be deleted; saved ones only when deleteHomework
            // is set.
            deleteMenu.setVisible(data.getPk() <= 0 || deleteHomework);
            MenuItem download = menuItems.findItem(R.id.menu_download);
            // Download is offered only when the item has non-empty attachment text.
            download.setVisible(!TextUtils.isEmpty(data.getAttachment()));

            popup.setOnMenuItemClickListener(item -> {
                final int itemId = item.getItemId();
                if (itemId == R.id.menu_delete) {

                    // The list change and size subtraction run on a background executor; the
                    // redraw is posted to the main looper, since Android views may only be changed
                    // on that thread.
                    AsyncTask.execute(() -> {

                        long pk1 = data.getPk();
                        // Only server-side attachments are reported for deletion: pk 42 adds
                        // {"pk": 42}, while pk 0 adds nothing.
                        if (pk1 > 0) {
                            Map<String, Long> item1 = new HashMap<>();
                            item1.put("pk", data.getPk());
                            deletedAttachments.add(item1);
                        }
                        // When the host is the lecture editor, the removed attachment's size is
                        // taken off the editor's running total.
                        if (activity instanceof AddOrEditOnlineLectureActivity) {
                            ((AddOrEditOnlineLectureActivity) activity).subtractSizeFromTotalSize(data.getSize());
                        }
                        // Removes the first element equal to data.
                        objects.remove(data);

                        new Handler(activity.getMainLooper()).post(() -> {
                            notifyDataSetChanged();
                            if (null != attachmentDeleted) {
                                attachmentDeleted.onAttachmentDeleted(data);
                            }
                        });
                    });
                } else if (itemId == R.id.menu_download) {
                    // The original file name serves both as name arguments and, through its
                    // hashCode, as a numeric id; "Attachments" is passed as a fixed label.
                    new DownloadFileAsync(parent.getContext(), originalFileName, ctype, originalFileName.hashCode(), pk, "Attachments", originalFileName).execute(url);
                }
                // Returning true marks every menu click as handled, including unmatched items.
                return true;
            });

            // popup.show() is never called; this helper displays the popup's menu instead, with
            // icons forced visible and end gravity.
            MenuPopupHelper menu = new MenuPopupHelper(activity, (MenuBuilder) popup.getMenu(), moreButton);
            menu.setForceShowIcon(true);
            menu.setGravity(Gravity.END);
            menu.show();

        });
    }

    /**
     * For YouTube rows, the thumbnail URL is derived from the link, the size line shows the source
     * text, and tapping the row opens the link in a player activity.
     */
    private void handleYoutubeVideo(View convertView, AttachmentData data, ImageView imageThumb, ImageView playIcon,
                                    ImageView mimeTypeIcon, TextView title, TextView textViewSize) {
        Glide.with(activity).load(YoutubeHelper.getYoutubeVideoThumbnailUrl(data.getLink())).placeholder(R.drawable.ic_image_placeholder).into(imageThumb);
        playIcon.setVisibility(View.VISIBLE);
        mimeTypeIcon.setVisibility(View.GONE);
        title.setText(data.getTitle());
        textViewSize.setText(data.getSource());
        convertView.setOnClickListener(v -> {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, data.getLink());
            activity.startActivity(intent);
        });
    }

    /**
     * Only image types get a Glide-loaded thumbnail; for other types the placeholder set earlier
     * stays.
     */
    private void loadImage(String url, String mimeType, ImageView imageRemote) {
        if (mimeType.contains("image")) {
            Glide.with(activity)
                    .load(url)
                    .placeholder(R.drawable.ic_image_placeholder)
                    .into(imageRemote);
        }
    }

    /**
     * Same as the String overload, but for a local Uri; Java picks the overload from the
     * argument's static type.
     */
    private void loadImage(Uri imageUri, String mimeType, ImageView imageLocal) {
        if (mimeType.contains("image")) {
            Glide.with(activity)
                    .load(imageUri)
                    .placeholder(R.drawable.ic_image_placeholder)
                    .into(imageLocal);
        }
    }

    public boolean isDeleteHomework() {
        return deleteHomework;
    }

    public void setDeleteHomework(boolean deleteHomework) {
        this.deleteHomework = deleteHomework;
    }

    /**
     * Replaces the contents of the shared list in place, keeping the same list reference, then
     * rebuilds all rows.
     */
    public void setData(AttachmentData[] datas) {
        objects.clear();
        objects.addAll(Arrays.asList(datas));
        notifyDataSetChanged();
    }

    /**
     * Only appends to the list; call notifyItemInserted afterwards to show the new row.
     */
    public void add(AttachmentData data) {
        objects.add(data);
    }

    /**
     * Receives the list index of each row as it is added.
     */
    public interface OnLectureObjectsUpdateListener {
        void onLectureAdded(int position);

    }
}
