/*
 * Renders a chat conversation in a RecyclerView from one mixed list in which ChatMessage items
 * become left (received) or right (own) bubbles and any other item is read as a Long epoch time
 * and shown as a date header. Each bubble's attachments are routed by MIME type to an image
 * thumbnail, an audio player row or a generic file row. Images from every bound message are
 * collected into one shared album so that tapping any thumbnail opens a scrollable viewer at that
 * photo's position. Audio downloads are tracked per file pk so that a second tap can cancel them,
 * and playback itself is delegated to CommunicationDetailActivity, with the adapter only
 * remembering which button shows the stop icon.
 */
package com.renrira.ssms.communication.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.renrira.ssms.R;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.communication.CommunicationDetailActivity;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.helper.ContentUriUtils;
import com.renrira.ssms.model.ChatMessage;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommunicationDetailMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity, used for inflating views, starting the photo viewer and, when it is a
     * CommunicationDetailActivity, for sending messages and controlling audio playback.
     */
    final Activity context;
    /**
     * The caller's list is stored by reference, so later changes to it are visible here and must
     * be followed by the matching notify call. It may hold only ChatMessage objects and Long epoch
     * values, because onBindViewHolder casts every non-ChatMessage item to long.
     */
    private final ArrayList<Object> messages;
    /**
     * Tint for the clock and check status icons. It is resolved once here rather than on every
     * bind.
     */
    private final int iconColorNormal;
    private final int iconColorRed;
    /**
     * These three values are only used as distinct view-type tags; their numbers carry no other
     * meaning.
     */
    private final int VIEW_TYPE_MESSAGE_LEFT = 4;
    private final int VIEW_TYPE_MESSAGE_RIGHT = 5;
    private final int VIEW_TYPE_DATE = 6;
    /**
     * The audio button currently showing the stop icon, so it can be reset to play when playback
     * ends or another track is toggled. It is null while nothing started from this adapter is
     * playing.
     */
    ImageButton lastPlayedImageButton;
    /**
     * Audio downloads started from this adapter, keyed by attachment file pk. A long passed to put
     * or get is boxed to Long, so lookups with the same pk match.
     */
    private final HashMap<Number, DownloadFileAsync> taskHashMap = new HashMap<>();
    /**
     * A single album object is reused for every viewer launch, and its image list is refreshed
     * from albumPhotos just before each launch.
     */
    private final PhotoAlbum photoAlbum = new PhotoAlbum();
    /**
     * Photos are appended in the order their thumbnails are first bound, not in message order. The
     * viewer therefore only contains images whose rows have been bound at least once.
     */
    private final List<AlbumPhoto> albumPhotos = new ArrayList<>();
    /**
     * Maps an attachment URL to its position in albumPhotos. This stops re-binds of recycled rows
     * from adding the same photo twice.
     */
    private final HashMap<String, Integer> albumPhotoIndexes = new HashMap<>();

    public CommunicationDetailMessagesAdapter(Activity context, ArrayList<Object> messages) {
        this.context = context;
        this.messages = messages;
        iconColorNormal = Util.getColor(context, R.color.material_grey_500);
        iconColorRed = Util.getAttributeColor(context, R.attr.colorError);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A layout built from the left chat layout is anchored to the start edge and the right one
        // to the end edge; date headers are centered.
        if (viewType == VIEW_TYPE_MESSAGE_LEFT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.communication_left_chat_layout, parent, false);
            lp.gravity = Gravity.START;
            view.setLayoutParams(lp);
            return new CommunicationMessageLeftVH(view, context);
        } else if (viewType == VIEW_TYPE_MESSAGE_RIGHT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.communication_right_chat_layout, parent, false);
            lp.gravity = Gravity.END;
            view.setLayoutParams(lp);
            return new CommunicationMessageRightVH(view, context);
        } else if (viewType == VIEW_TYPE_DATE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.communication_chat_date_layout, parent, false);
            lp.gravity = Gravity.CENTER;
            view.setLayoutParams(lp);
            return new CommunicationMessageDateVH(view);
        }
        // This is never reached for the three types that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_MESSAGE_LEFT) {
            ChatMessage message = (ChatMessage) messages.get(position);
            ((CommunicationMessageLeftVH) holder).bindData(message);
        } else if (type == VIEW_TYPE_MESSAGE_RIGHT) {
            ChatMessage message = (ChatMessage) messages.get(position);
            ((CommunicationMessageRightVH) holder).bindData(message);
        } else if (type == VIEW_TYPE_DATE) {
            // Unboxes the stored Long. Any other boxed type here, such as Integer, would throw
            // ClassCastException.
            long epochTime = (long) messages.get(position);
            ((CommunicationMessageDateVH) holder).bindData(epochTime);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list falls back to the date type instead of throwing.
        if (position >= 0 && position < messages.size()) {
            Object object = messages.get(position);
            if (object instanceof ChatMessage) {
                ChatMessage message = (ChatMessage) object;
                // Own messages are drawn on the right and everyone else's on the left.
                return message.isSelf() ? VIEW_TYPE_MESSAGE_RIGHT : VIEW_TYPE_MESSAGE_LEFT;
            }
            return VIEW_TYPE_DATE;
        }
        return VIEW_TYPE_DATE;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    private boolean isTypeImage(String mimeType) {
        // Plain substring match, so for example "image/png" counts as an image. A null MIME type
        // matches neither helper and falls through to the generic file row.
        return mimeType != null && mimeType.contains("image");
    }

    private boolean isTypeAudio(String mimeType) {
        return mimeType != null && mimeType.contains("audio");
    }

    /**
     * Dispatches on MIME type with image checked first, then audio, and everything else falling
     * back to the generic downloadable file view. messageStatus is used only by the audio row, and
     * the two side flags only by the image row.
     */
    private View prepareMessageAttachment(ChatMessage.Attachment attachment, int messageStatus, ViewGroup parentContainer, boolean isRequestOnLeftSide, int attachmentDrawableResource, boolean isStudentReceiver) {
        if (isTypeImage(attachment.getMimeType())) {
            return prepareImageAttachment(attachment, parentContainer, isRequestOnLeftSide, isStudentReceiver);
        } else if (isTypeAudio(attachment.getMimeType())) {
            return prepareAudioAttachment(attachment, messageStatus, parentContainer, attachmentDrawableResource);
        } else {
            return prepareGenericAttachment(attachment, parentContainer, attachmentDrawableResource);
        }
    }

    private View prepareImageAttachment(ChatMessage.Attachment attachment, ViewGroup parentContainer, boolean isRequestOnLeftSide, boolean isStudentReceiver) {

        AlbumPhoto photo = new AlbumPhoto();
        FileResource photoFile = new FileResource();
        photoFile.setUrl(attachment.getAttachment());
        photoFile.setServing_url(attachment.getAttachment());
        photoFile.setCtype(attachment.getMimeType());
        photo.setPhoto(photoFile);
        photo.setTitle(attachment.getFileName());
        // The attachment URL is the dedupe key. Example: the first image bound gets index 0 and
        // the second gets 1; when the first row is re-bound, the map returns 0 and nothing is
        // appended.
        Integer existingIndex = albumPhotoIndexes.get(attachment.getAttachment());
        // For a new photo the index is taken before adding, so it equals its position in
        // albumPhotos once it is appended.
        int index = existingIndex != null ? existingIndex : albumPhotos.size();
        if (existingIndex == null) {
            photo.setIndex(index);
            albumPhotos.add(photo);
            albumPhotoIndexes.put(attachment.getAttachment(), index);
        }

        int layout;
        // Received images from a "Student" role get an amber border and other received images a
        // white one. Own images always get light green.
        if (isRequestOnLeftSide) {
            layout = (isStudentReceiver) ? R.layout.layout_image_communication_attachment_amber_border : R.layout.layout_image_communication_attachment_white_border;
        } else {
            layout = R.layout.layout_image_communication_attachment_lightgreen_border;
        }

        View view = LayoutInflater.from(context).inflate(layout, parentContainer, false);
        ImageView imageView = view.findViewById(R.id.image);
        // The application context is passed, so the load is not tied to the activity's lifecycle.
        Glide.with(parentContainer.getContext().getApplicationContext()).load(attachment.getAttachment()).into(imageView);
        // The index is captured per thumbnail, while the album is set to the full list at click
        // time. This way the viewer also includes photos bound after this row was created.
        imageView.setOnClickListener(v -> {
            photoAlbum.setImages(albumPhotos);
            Intent intent = new Intent(context, ScrollableAlbumPhotosViewActivity.class);
            intent.putExtra("album", photoAlbum);
            intent.putExtra("editable", false);
            intent.putExtra("index", index);
            context.startActivity(intent);
        });
        return view;
    }

    private View prepareGenericAttachment(ChatMessage.Attachment attachment, ViewGroup parentContainer, int attachmentDrawableResource) {
        LinearLayout attachmentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_file_view, parentContainer, false);
        TextView title = attachmentView.findViewById(R.id.title);
        ImageView icon = attachmentView.findViewById(R.id.icon);
        View container = attachmentView.findViewById(R.id.container);
        String fileName = attachment.getFileName();
        String mimeType = attachment.getMimeType();
        // Attachments without a file pk use -4 as download key
        long pk = attachment.getFilePk() == 0 ? -4 : attachment.getFilePk();
        // The background drawable is chosen by the calling view holder to match the bubble colour.
        container.setBackgroundResource(attachmentDrawableResource);
        title.setText(fileName);
        title.setTextColor(Util.getColor(context, R.color.material_blue_900));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        Util.setIconByMimeType(context, icon, mimeType);

        // Remote attachments are downloaded into the "Communication" folder on each tap, with the
        // file name's hashCode passed as an argument. Anything else is treated as a local path and
        // opened through a generated Uri.
        if (URLUtil.isNetworkUrl(attachment.getAttachment())) {
            container.setOnClickListener(v -> new DownloadFileAsync(context, fileName, mimeType, fileName.hashCode(), pk, "Communication", fileName).execute(attachment.getAttachment()));
        } else {
            container.setOnClickListener(v -> {
                Uri uri = Util.generateUriFromFile(context, new File(attachment.getAttachment()));
                FileUtility.open(context, uri, mimeType, fileName);
            });
        }
        return attachmentView;
    }

    private View prepareAudioAttachment(ChatMessage.Attachment attachment, int messageStatus, ViewGroup parentContainer, int attachmentDrawableResource) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_audio, parentContainer, false);
        ProgressBar progressBar = view.findViewById(R.id.download_progress_bar_determinate);
        ViewFlipper viewFlipper = view.findViewById(R.id.view_flipper);
        // The progress flipper stays hidden unless a send or download is in progress.
        viewFlipper.setVisibility(View.GONE);
        ImageButton imageButton = view.findViewById(R.id.start_stop_button);
        TextView fileNameTextView = view.findViewById(R.id.file_name);
        fileNameTextView.setText(attachment.getFileName());
        View container = view.findViewById(R.id.container);
        container.setBackgroundResource(attachmentDrawableResource);

        // Looks for an already-downloaded copy in the "Audio" folder by name, MIME type and pk.
        // The same finder is queried again on every tap, so a download that finishes later is
        // picked up.
        FileFinder fileFinder = FileFinder.from(context)
                .set("file_name", attachment.getFileName())
                .set("file_mime_type", attachment.getMimeType())
                .set("file_folder", "Audio")
                .set("file_pk", attachment.getFilePk());
        // A remote file shows play when a local copy exists and download when it does not. A local
        // file with status 10 shows the flipper with an empty transparent button, and one with
        // status 12 shows the error icon.
        if (URLUtil.isNetworkUrl(attachment.getAttachment())) {
            if (fileFinder.find()) {
                imageButton.setImageResource(R.drawable.ic_play);
            } else {
                imageButton.setImageResource(R.drawable.ic_file_download);
            }
            imageButton.setBackgroundResource(R.drawable.rounded_corner_borders_grey);
        } else if (messageStatus == 10) {
            viewFlipper.setVisibility(View.VISIBLE);
            viewFlipper.setDisplayedChild(0);
            imageButton.setImageDrawable(null);
            imageButton.setBackgroundColor(0x00FFFFFF);
        } else if (messageStatus == 12) {
            viewFlipper.setVisibility(View.GONE);
            imageButton.setImageResource(R.drawable.ic_error_outline);
            imageButton.setBackgroundColor(0x00FFFFFF);
        }
        imageButton.setOnClickListener(v -> {
            // Taps do nothing unless the message status is 11.
            if (messageStatus != 11) {
                return;
            }
            boolean isDownloaded = fileFinder.find();
            DownloadFileAsync runningTask = getRunningTask(attachment.getFilePk());
            if (!isDownloaded) {
                // A tap during a running download cancels it, resets the button to the download
                // icon and forgets the task. A later tap can then start a fresh download.
                if (runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING) {
                    runningTask.cancelDownload(true);
                    viewFlipper.setVisibility(View.GONE);
                    imageButton.setImageResource(R.drawable.ic_file_download);
                    imageButton.setBackgroundResource(R.drawable.rounded_corner_borders_grey);
                    removeTask(attachment.getFilePk());
                } else {
                    viewFlipper.setVisibility(View.VISIBLE);
                    viewFlipper.setDisplayedChild(0);
                    imageButton.setImageResource(R.drawable.ic_close_24dp);
                    imageButton.setBackgroundColor(0x00FFFFFF);
                    // This constructor call passes the pk and the "Audio" folder, which the
                    // FileFinder above searches.
                    DownloadFileAsync task = new DownloadFileAsync(context, attachment.getFileName(), attachment.getMimeType(), attachment.getFilePk(), "Audio", attachment.getFileName());
                    // Inside this lambda, this is the adapter, which lets the listener reach
                    // removeTask and other adapter helpers.
                    task.setDownloadUpdateListener(new AudioDownloadListener(this, viewFlipper, progressBar, task, attachment, imageButton));
                    task.execute(attachment.getAttachment());
                    // The task is registered after it is started, keyed by pk, so the next tap can
                    // find and cancel it.
                    taskHashMap.put(attachment.getFilePk(), task);
                }
            } else {
                if (runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING) {
                    runningTask.cancelDownload(true);
                    viewFlipper.setVisibility(View.GONE);
                    imageButton.setImageResource(R.drawable.ic_file_download);
                    imageButton.setBackgroundResource(R.drawable.rounded_corner_borders_grey);
                    removeTask(attachment.getFilePk());
                } else {
                    // When the track finishes, the completion listener resets the button to play
                    // and clears lastPlayedImageButton.
                    MediaPlayer.OnCompletionListener onCompletionListener = mp -> stopLastPlayedTrack();
                    // If anything is playing, a tap only stops it, even if it is another track; a
                    // second tap is needed to start this one.
                    if (isPlayerPlayingMedia()) {
                        stopLastPlayedTrack();
                    } else {
                        ParcelFileDescriptor parcelFileDescriptor = ContentUriUtils.openFile(context, fileFinder.getFile());
                        if (parcelFileDescriptor != null) {
                            // The descriptor is closed right after startPlaying returns, so the
                            // activity must finish using it inside that call.
                            startPlaying(parcelFileDescriptor.getFileDescriptor(), onCompletionListener);
                            imageButton.setImageResource(R.drawable.ic_stop);
                            // Recorded so that stopLastPlayedTrack can later restore this button's
                            // play icon.
                            lastPlayedImageButton = imageButton;
                            try {
                                parcelFileDescriptor.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Resets the remembered button to play and asks the activity to stop, but only when a button
     * is remembered. The field is cleared in every case, so a second call does nothing.
     */
    final void stopLastPlayedTrack() {
        if (lastPlayedImageButton != null) {
            lastPlayedImageButton.setImageResource(R.drawable.ic_play);
            if (context instanceof CommunicationDetailActivity) {
                ((CommunicationDetailActivity) context).stopPlaying();
            }
        }
        lastPlayedImageButton = null;
    }

    private void startPlaying(File file, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (context instanceof CommunicationDetailActivity) {
            ((CommunicationDetailActivity) context).startPlaying(file, onCompletionListener);
        }
    }

    /**
     * Playback is delegated to the activity. When the host is a different Activity, the call has
     * no effect.
     */
    void startPlaying(FileDescriptor fileDescriptor, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (context instanceof CommunicationDetailActivity) {
            ((CommunicationDetailActivity) context).startPlaying(fileDescriptor, onCompletionListener);
        }
    }

    /**
     * Reports false whenever the host is not a CommunicationDetailActivity, since the adapter owns
     * no player itself.
     */
    final boolean isPlayerPlayingMedia() {
        if (context instanceof CommunicationDetailActivity) {
            return ((CommunicationDetailActivity) context).isPlayingMedia();
        }
        return false;
    }

    /**
     * Returns the task even after it has finished; callers check its status for RUNNING before
     * cancelling.
     */
    private DownloadFileAsync getRunningTask(long id) {
        return taskHashMap.get(id);
    }

    /**
     * Called with the pk used in taskHashMap so a cancelled download is forgotten.
     */
    final void removeTask(long id) {
        taskHashMap.remove(id);
    }

    public class CommunicationMessageLeftVH extends RecyclerView.ViewHolder {

        private final LinearLayout messageContainer;
        private final LinearLayout outerMessageContainer;
        private final TextView messageView;
        private final TextView timeView;
        private final TextView senderNameView;
        private final ImageView senderImageView;
        private final View centerView;

        public CommunicationMessageLeftVH(View itemView, Activity activity) {
            super(itemView);
            messageContainer = itemView.findViewById(R.id.message_container);
            outerMessageContainer = itemView.findViewById(R.id.outer_message_container);
            messageView = itemView.findViewById(R.id.message);
            timeView = itemView.findViewById(R.id.time);
            senderNameView = itemView.findViewById(R.id.sender_name);
            senderImageView = itemView.findViewById(R.id.sender_image);
            centerView = itemView.findViewById(R.id.center_layout);
            // Makes links in the message text tappable, while registering the text view gives it
            // the activity's context menu.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            activity.registerForContextMenu(messageView);
        }

        private void bindData(ChatMessage message) {
            // Role matching is case-insensitive. A null role counts as not a student and gets the
            // white bubble.
            boolean isIncomingMessageFromStudent = message.getRole() != null && message.getRole().equalsIgnoreCase("Student");
            centerView.setBackgroundResource(isIncomingMessageFromStudent ? R.drawable.incoming_speech_bubble_amber : R.drawable.incoming_speech_bubble_white);

            // Formats the timestamp in 12-hour form with an AM/PM marker, for example "03:07 PM".
            String formattedTime = Util.formatDate(new Date(message.getTimeStamp()), "hh:mm a");
            timeView.setText(formattedTime);
            String content = message.getMessage();
            if (content != null) {
                content = content.trim();
            }
            boolean isMessageShown = true;
            // A blank text with attachments hides the text view, and the first attachment then
            // takes its place inside the bubble.
            if (TextUtils.isEmpty(content) && message.getAttachments().length > 0) {
                messageView.setVisibility(View.GONE);
                isMessageShown = false;
            } else {
                messageView.setVisibility(View.VISIBLE);
            }
            messageView.setText(content);
            senderNameView.setText(message.getSenderName());
            Glide.with(context.getApplicationContext()).load(message.getSenderPhoto()).placeholder(R.drawable.default_staff).into(senderImageView);
            // Both containers are cleared first because holders are recycled and would otherwise
            // keep the previous message's attachments.
            messageContainer.removeAllViews();
            outerMessageContainer.removeAllViews();

            int outerAttachmentViewResource = isIncomingMessageFromStudent ? R.drawable.round_with_shadow_amber : R.drawable.round_with_shadow_white;
            int innerAttachmentViewResource = isIncomingMessageFromStudent ? R.drawable.rounded_corner_amber : R.drawable.rounded_corner_white;
            View view;
            // With text shown, every attachment goes below the bubble with the shadowed outer
            // style. Example: an empty text with three attachments puts one inside the bubble and
            // two below it.
            if (isMessageShown) {
                for (ChatMessage.Attachment attachment : message.getAttachments()) {
                    view = prepareMessageAttachment(attachment, message.getMessageStatus(), outerMessageContainer, true, outerAttachmentViewResource, isIncomingMessageFromStudent);
                    outerMessageContainer.addView(view);
                }
            } else if (message.getAttachments() != null && message.getAttachments().length > 0) {
                List<ChatMessage.Attachment> attachments = new ArrayList<>(Arrays.asList(message.getAttachments()));
                // The first attachment is removed from a copy of the array, so the message's own
                // array is left untouched.
                ChatMessage.Attachment attachment = attachments.remove(0);
                view = prepareMessageAttachment(attachment, message.getMessageStatus(), messageContainer, true, innerAttachmentViewResource, isIncomingMessageFromStudent);
                messageContainer.addView(view);

                for (ChatMessage.Attachment chatMessageAttachment : attachments) {
                    view = prepareMessageAttachment(chatMessageAttachment, message.getMessageStatus(), outerMessageContainer, true, outerAttachmentViewResource, isIncomingMessageFromStudent);
                    outerMessageContainer.addView(view);
                }
            }
        }
    }

    public class CommunicationMessageRightVH extends RecyclerView.ViewHolder {

        private final LinearLayout messageContainer;
        private final LinearLayout outerMessageContainer;
        private final TextView messageView;
        private final TextView timeView;
        private final ImageView statusImageView;
        private final MaterialButton tryAgainButton;
        /**
         * Exposes the enclosing adapter through a field, as an alias for
         * CommunicationDetailMessagesAdapter.this.
         */
        final CommunicationDetailMessagesAdapter adapter = CommunicationDetailMessagesAdapter.this;

        public CommunicationMessageRightVH(View itemView, Activity activity) {
            super(itemView);
            messageContainer = itemView.findViewById(R.id.message_container);
            outerMessageContainer = itemView.findViewById(R.id.outer_message_container);
            messageView = itemView.findViewById(R.id.message);
            timeView = itemView.findViewById(R.id.time);
            statusImageView = itemView.findViewById(R.id.status_image_view);
            tryAgainButton = itemView.findViewById(R.id.tryAgainButton);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            activity.registerForContextMenu(messageView);
        }

        private void bindData(final ChatMessage message) {
            String formattedTime = Util.formatDate(new Date(message.getTimeStamp()), "hh:mm a");
            timeView.setText(formattedTime);
            String content = message.getMessage();
            if (content != null) {
                content = content.trim();
            }
            boolean isMessageShown = true;
            if (TextUtils.isEmpty(content) && message.getAttachments().length > 0) {
                messageView.setVisibility(View.GONE);
                isMessageShown = false;
            } else {
                messageView.setVisibility(View.VISIBLE);
            }
            // Status 12 shows a retry button, and tapping it resends this same message object.
            if (message.getMessageStatus() == 12) {
                tryAgainButton.setVisibility(View.VISIBLE);

                tryAgainButton.setOnClickListener(view -> {
                    // Without a valid position the holder no longer maps to a list item, so the
                    // retry is ignored.
                    final int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    tryAgainButton.setVisibility(View.GONE);
                    // The message object is updated and the status icon is redrawn immediately,
                    // rather than waiting for a re-bind, so the clock shows while the resend runs.
                    message.setMessageStatus(10);
                    statusImageView.setImageResource(R.drawable.ic_access_time_black_24dp);
                    statusImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(iconColorNormal, PorterDuff.Mode.MULTIPLY));

                    if (context instanceof CommunicationDetailActivity) {
                        CommunicationDetailActivity activity = (CommunicationDetailActivity) context;
                        // Inside this lambda, this is the view holder. The captured position is
                        // passed on, presumably for refreshing that row once the upload reports
                        // back.
                        activity.sendMessage(message, new ResendUploadListener(this, message, adapterPosition));
                    }
                });
            } else {
                // Recycled holders drop any old retry listener so a tap cannot resend a different
                // message.
                tryAgainButton.setOnClickListener(null);
                tryAgainButton.setVisibility(View.GONE);
            }
            // Each icon is tinted with MULTIPLY: grey for statuses 10 and 11 and the theme error
            // colour for 12.
            switch (message.getMessageStatus()) {
                case 10:
                    statusImageView.setImageResource(R.drawable.ic_access_time_black_24dp);
                    statusImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(iconColorNormal, PorterDuff.Mode.MULTIPLY));
                    break;
                case 11:
                    statusImageView.setImageResource(R.drawable.ic_check);
                    statusImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(iconColorNormal, PorterDuff.Mode.MULTIPLY));
                    break;
                case 12:
                    statusImageView.setImageResource(R.drawable.ic_error_outline);
                    statusImageView.getDrawable().setColorFilter(new PorterDuffColorFilter(iconColorRed, PorterDuff.Mode.MULTIPLY));
                    break;
            }
            messageView.setText(content);
            messageContainer.removeAllViews();
            outerMessageContainer.removeAllViews();

            View view;
            // Unlike the left holder, own messages use one light-green style and always pass false
            // for the student flag.
            if (isMessageShown) {
                for (ChatMessage.Attachment attachment : message.getAttachments()) {
                    view = prepareMessageAttachment(attachment, message.getMessageStatus(), messageContainer, false, R.drawable.round_with_shadow_lightgreen, false);
                    outerMessageContainer.addView(view);
                }
            } else if (message.getAttachments() != null && message.getAttachments().length > 0) {
                List<ChatMessage.Attachment> attachments = new ArrayList<>(Arrays.asList(message.getAttachments()));
                ChatMessage.Attachment attachment = attachments.remove(0);
                view = prepareMessageAttachment(attachment, message.getMessageStatus(), messageContainer, false, R.drawable.rounded_corner_lightgreen, false);
                messageContainer.addView(view);

                for (ChatMessage.Attachment chatMessageAttachment : attachments) {
                    view = prepareMessageAttachment(chatMessageAttachment, message.getMessageStatus(), outerMessageContainer, false, R.drawable.round_with_shadow_lightgreen, false);
                    outerMessageContainer.addView(view);
                }
            }
        }
    }

    public static class CommunicationMessageDateVH extends RecyclerView.ViewHolder {

        private final TextView date;

        public CommunicationMessageDateVH(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
        }

        private void bindData(long epochTime) {
            // Shows the full day for the header, for example "05 Mar 2024".
            String formattedTime = Util.formatDate(new Date(epochTime), "dd MMM yyyy");
            date.setText(formattedTime);
        }
    }
}
