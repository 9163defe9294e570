/*
 * Shows one communication thread as a scrolling list and lets the user reply with text and up to
 * ten attachments: camera photos, gallery picks, chosen files, and voice clips recorded by holding
 * the mic button. On start it fetches the thread from AppService and flattens it into the shared
 * messages list with day separators. It then hands that list to the adapter. A reply is inserted
 * locally first, uploaded as a multipart request, then updated in place from the server's answer.
 * The attachments list and the child views of the compose attachment container are kept at
 * matching indices, so each add or remove touches both.
 */
package com.renrira.ssms.communication;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.Interfaces.OnUploadListener;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.model.FileAttachment;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.communication.adapters.CommunicationDetailMessagesAdapter;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.model.ChatMessage;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.IFileChooser;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CommunicationDetailActivity extends BaseActivity implements IFileChooser {

    private static final String LOG_TAG = "CommunicationDetailActi";

    /**
     * Path of the clip being recorded. prepareTempFilePath sets it, and it is reset to null when
     * the recorder fails to prepare. The finger-lift handler reads it to attach the clip.
     */
    private static String fileName;

    /**
     * Reused on each tap of an image thumbnail: refilled with the current image attachments and
     * passed to the album viewer; the photo list is also cleared when an upload finishes.
     */
    private final PhotoAlbum photoAlbum = new PhotoAlbum();
    final List<AlbumPhoto> albumPhotos = new ArrayList<>();
    private CommunicationDetailMessagesAdapter messagesAdapter;
    private EditText messageEditText;
    private RecyclerView messagesRecyclerView;
    /**
     * Parsed once from the launch intent and sent with both the detail request and every reply.
     */
    private long communicationPk;

    private LinearLayout composeMessageAttachmentContainer;
    private HorizontalScrollView composeMessageAttachmentScrollView;
    private MediaRecorder recorder = null;

    private MediaPlayer player = null;

    /**
     * Recording cap in milliseconds, sixty seconds; the recorder enforces it through
     * setMaxDuration, and its info callback then stops recording.
     */
    private final int MAX_RECORD_DURATION = 60000;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * Refreshed in onResume and after a permission result; the long press starts recording only
     * while this is true.
     */
    private boolean permissionToRecordAccepted = false;
    private final String[] permissions = {Manifest.permission.RECORD_AUDIO};
    private boolean replyConfirmationRequired;
    private boolean editable;
    private boolean isCommunication;
    private Uri newImageUri;
    private User user;
    private Chronometer chronometer;
    private View attachFileActionView;
    private View micButtonView;
    /**
     * Index in the attachment container of the clip whose play button shows the stop icon, or -1
     * when none does.
     */
    private int lastPlayedIndex = -1;
    /**
     * Kept index-aligned with the children of composeMessageAttachmentContainer;
     * deleteAttachmentAt removes the same index from both.
     */
    private final List<FileAttachment> attachments = new ArrayList<>();
    /**
     * Set when a long press starts recording and cleared on the next ACTION_UP, so only a lift
     * that ends a recording attaches a clip.
     */
    boolean isInLongGesture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_detail);
        setupToolbar("", null, true);


        // The extra must be a decimal string; Long.parseLong throws NumberFormatException
        // otherwise, including when the extra is missing.
        communicationPk = Long.parseLong(getIntent().getStringExtra("communication_pk"));

        user = Util.getUser(getBaseContext());

        editable = getIntent().getBooleanExtra("editable", true);
        isCommunication = getIntent().getBooleanExtra("isCommunication", true);

        AppSetting appSetting = AppContextHelper.getModuleSettings(this, user.getRole());

        // Both flags keep their defaults when the role's settings have no communication section:
        // no attachment controls and no send confirmation.
        boolean send_comm_attachment = false;
        if (appSetting.getCommunicationSetting() != null) {
            send_comm_attachment = appSetting.getCommunicationSetting().isSend_comm_attachment();
            replyConfirmationRequired = appSetting.getCommunicationSetting().isCommunication_reply_confirmation();
        }

        RecyclerView messagesRecyclerView = findViewById(R.id.messages_recycler_view);
        messagesRecyclerView.setHasFixedSize(true);
        this.messagesRecyclerView = messagesRecyclerView;
        // messages is set by a field initializer, so it already exists here even though it is
        // declared last; the adapter and this activity share that same list.
        this.messagesAdapter = new CommunicationDetailMessagesAdapter(this, messages);
        messagesRecyclerView.setAdapter(messagesAdapter);

        composeMessageAttachmentContainer = findViewById(R.id.compose_attach_container);
        composeMessageAttachmentScrollView = findViewById(R.id.compose_attach_scroll_view);

        attachFileActionView = findViewById(R.id.attachment_btn);
        micButtonView = findViewById(R.id.record_btn);
        chronometer = findViewById(R.id.chronometer);
        chronometer.setVisibility(View.GONE);

        if (send_comm_attachment) {
            micButtonView.setVisibility(View.VISIBLE);
            attachFileActionView.setVisibility(View.VISIBLE);
        } else {
            micButtonView.setVisibility(View.GONE);
            attachFileActionView.setVisibility(View.GONE);
        }

        // The recording hint popup and the mic and attach listeners are wired only when
        // attachments are allowed; otherwise both buttons stay hidden.
        if (send_comm_attachment) {
            View popupView = getLayoutInflater().inflate(R.layout.content_record_message, null, false);

            // create the popup window
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 2f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 2f);
            ObjectAnimator pulseAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(micButtonView, scaleX, scaleY);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);

            if (Build.VERSION.SDK_INT >= 21) {
                popupWindow.setElevation(4);
            }

            // One runnable is reused, so each tap schedules the same dismiss one second after the
            // popup appears.
            final Runnable dismissPopupRunnable = popupWindow::dismiss;


            // A plain tap does not record; it shows the hint popup just above the button. Example:
            // a button whose top is at 1500 px with height 144 px places the popup at y 1356.
            micButtonView.setOnClickListener(v -> {

                if (attachments.size() >= 10) {
                    Util.showToast(CommunicationDetailActivity.this, "Max 10 files can be attached.");
                    return;
                }

                int[] viewLocation = new int[2];
                micButtonView.getLocationOnScreen(viewLocation);
                int displayY = viewLocation[1] - micButtonView.getHeight();

                popupWindow.showAtLocation(micButtonView, Gravity.TOP | Gravity.START, 0, displayY);

                new Handler(Looper.getMainLooper()).postDelayed(dismissPopupRunnable, 1000);
            });

            // Recording ends on the finger lift, not on the long press itself: an ACTION_UP after
            // a started recording stops it, attaches the file at fileName and scrolls the
            // attachment strip to its right end.
            micButtonView.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (isInLongGesture) {
                        isInLongGesture = false;
                        // The stop-and-attach work goes to a background thread that at once posts
                        // it back to the UI thread, so it runs after the current touch handler has
                        // returned.
                        AsyncTask.execute(() -> runOnUiThread(() -> {
                            stopRecodingWithChronometer();
                            // If the recorder failed to prepare, fileName is null and
                            // addAudioAttachment(String, boolean) returns without adding anything.
                            addAudioAttachment(fileName, true);
                            composeMessageAttachmentScrollView.post(() -> composeMessageAttachmentScrollView.fullScroll(View.FOCUS_RIGHT));
                        }));
                    }
                }
                return super.onTouchEvent(event);
            });
            // Without the record permission the long press only requests it, and the same request
            // is made while a recording is in progress; after granting, the user must long press
            // again to record.
            micButtonView.setOnLongClickListener(v -> {
                if (!permissionToRecordAccepted || isInLongGesture) {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);
                } else {
                    isInLongGesture = true;
                    startRecordingWithChronometer();
                }
                return true;
            });

            attachFileActionView.setOnClickListener(v -> {
                if (attachments.size() >= 10) {
                    Util.showToast(CommunicationDetailActivity.this, "Max 10 files can be attached.");
                    return;
                }

                // When a view has focus, the soft keyboard is hidden first and the chooser is
                // posted 200 ms later; without a focused view it appears at once.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    new Handler().postDelayed(this::showPopupWindow, 200);
                } else {
                    showPopupWindow();
                }
            });

        }

    }

    /**
     * Builds a fresh focusable popup on each call; each of its three choices launches a picker and
     * then closes the popup, and the picked result returns through onActivityResult.
     */
    public void showPopupWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(CommunicationDetailActivity.this);
        View fileChooserView = layoutInflater.inflate(R.layout.layout_file_chooser, (ViewGroup) attachFileActionView.getParent(), false);

        final PopupWindow popupWindow = new PopupWindow(fileChooserView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        fileChooserView.findViewById(R.id.pick_from_camera).setOnClickListener(v -> {
            takePicture();
            popupWindow.dismiss();
        });

        fileChooserView.findViewById(R.id.pick_from_gallery).setOnClickListener(v -> {
            pickFromGallery();
            popupWindow.dismiss();
        });

        fileChooserView.findViewById(R.id.pick_file).setOnClickListener(v -> {
            selectDocument();
            popupWindow.dismiss();
        });

        int[] viewLocation = new int[2];

        attachFileActionView.getLocationOnScreen(viewLocation);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        int y = viewLocation[1];
        int offset = Util.dpToPx(CommunicationDetailActivity.this, 90);
        // The chooser's top edge sits 90 dp above the attach button's top. Example: at density 3
        // with the button top at 1500 px, the offset is 270 px and displayY is 1230.
        int displayY = y - offset;
        popupWindow.showAtLocation(attachFileActionView, Gravity.TOP | Gravity.START, 0, displayY);
    }

    /**
     * Releases the recorder before hiding the timer; the recorded file stays at fileName for the
     * caller to attach.
     */
    private void stopRecodingWithChronometer() {
        stopRecording();
        chronometer.stop();
        chronometer.setVisibility(View.GONE);
    }

    /**
     * The chronometer base is reset to the current elapsed time on each start, so it counts from
     * zero for every clip.
     */
    private void startRecordingWithChronometer() {
        startRecording();
        chronometer.setVisibility(View.VISIBLE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * True when the activity was opened with isCommunication false; this picks the school detail
     * endpoint and keeps the reply area hidden.
     */
    public boolean isSchoolCommunicationActivity() {
        return !isCommunication;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a permission granted or revoked in system settings takes
        // effect on return.
        permissionToRecordAccepted = PermissionChecker.checkSelfPermission(this, permissions[0]) == PermissionChecker.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // Only the first result counts because the request asks for a single permission; an
            // empty result array, as from a cancelled request, leaves recording disabled.
            permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED;
        }
    }

    /**
     * Prepares asynchronously and starts playback from the prepared callback; a bad path is only
     * logged.
     */
    private void startPlaying(String fileName, MediaPlayer.OnCompletionListener listener) {
        player = new MediaPlayer();
        try {
            player.setOnCompletionListener(listener);
            player.setDataSource(fileName);
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
        }
    }

    /**
     * Playback errors are routed to the completion listener so the caller's cleanup runs either
     * way; an IOException during setup does the same. With no listener the error is reported as
     * unhandled.
     */
    public void startPlaying(FileDescriptor fileDescriptor, MediaPlayer.OnCompletionListener listener) {
        player = new MediaPlayer();
        try {
            player.setDataSource(fileDescriptor);
            player.setOnCompletionListener(listener);
            player.setOnErrorListener((mp, what, extra) -> {
                if (listener != null) {
                    listener.onCompletion(mp);
                    return true;
                } else {
                    return false;
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            if (listener != null) {
                listener.onCompletion(player);
            }
            Log.e(LOG_TAG, "prepare() failed");
        }
    }


    /**
     * Prepares synchronously on the calling thread; on failure the player is released and set to
     * null, so isPlayingMedia then reports false.
     */
    public void startPlaying(File file, MediaPlayer.OnCompletionListener listener) {
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.setOnCompletionListener(listener);
            player.prepare();
            player.start();
        } catch (IOException e) {
            player.release();
            player = null;
            Log.e(LOG_TAG, "prepare() failed");
        }
    }

    public boolean isPlayingMedia() {
        return player != null && player.isPlaying();
    }

    public void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Builds a distinct cache path for each recording: the external cache directory plus a
     * timestamped AUDIO name and an .mp3 extension.
     */
    private void prepareTempFilePath() {
        fileName = getExternalCacheDir().getAbsolutePath();
        String tempFileName = Util.appendTimestamp("AUDIO");
        fileName += "/" + tempFileName + ".mp3";
    }

    /**
     * MediaRecorder needs this order: source, format, encoder and output file before prepare, and
     * prepare before start.
     */
    private void startRecording() {
        recorder = new MediaRecorder();

        prepareTempFilePath();

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setMaxDuration(MAX_RECORD_DURATION);
        recorder.setOutputFile(fileName);
        // Any info event, including reaching the 60 second limit, stops and releases the recorder
        // while the finger may still be down.
        recorder.setOnInfoListener((mr, what, extra) -> stopRecording());

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, "prepare() failed");
            recorder.release();
            recorder = null;
            fileName = null;
            return;
        }

        recorder.start();
    }

    private void stopRecording() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws when no valid audio was captured, for example right
                // after start; the exception is swallowed so release still runs.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen releases the recorder without stopping it, stops the timer, resets
        // the playing clip's icon and releases the player.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        chronometer.stop();

        stopTrack();

        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The send handler and the thread request both use the token of the user loaded in
        // onCreate.
        AppService service = ServiceLoader.createService(AppService.class);
        View sendButtonView = findViewById(R.id.send_btn);
        this.messageEditText = findViewById(R.id.message_edit_view);
        sendButtonView.setOnClickListener(v -> {

            // Text is trimmed, so a message of only spaces counts as empty; with no attachments
            // either, the tap does nothing.
            Editable text = messageEditText.getText();
            String message = "";
            if (text != null) {
                message = text.toString().trim();
            }


            boolean hasAttachments = !attachments.isEmpty();
            if (TextUtils.isEmpty(message) && !hasAttachments) {
                return;
            }

            // The reply-confirmation setting puts a confirm dialog before sending; the trimmed
            // text is captured for the dialog's callback.
            if (replyConfirmationRequired) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(CommunicationDetailActivity.this);
                builder.setTitle("Are you sure you want to send this message?");
                builder.setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                });
                final String finalMessage = message;
                builder.setPositiveButton("Send", (dialog, which) -> {
                    sendMessage(finalMessage);
                });
                builder.show();
            } else {
                sendMessage(message);
            }

        });

        // Both failure callbacks and the success callback below hide this indicator again.
        showProgress("");

        Call<ZResponse> communicationDetailCall;
        if (isSchoolCommunicationActivity()) {
            communicationDetailCall = service.schoolCommunicationDetail("mobile", user.getToken(), communicationPk);
        } else {
            communicationDetailCall = service.communicationDetail("mobile", user.getToken(), communicationPk);
        }
        // Built with ChatMessage[].class, so success receives the parsed array.
        communicationDetailCall.enqueue(new CallbackHandlerImpl<ChatMessage[]>(this, true, true, ChatMessage[].class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(ChatMessage[] response) {
                hideProgress();
                // Every loaded message gets status 11, the same status a reply gets after a
                // successful upload.
                for (ChatMessage message : response) {
                    message.setMessageStatus(11);
                }
                if (response.length == 0) {
                    Util.showToast(CommunicationDetailActivity.this, "Messages Not Found...");
                } else {
                    setToolbarTitle(response[0].getSubject());

                    // The compose area shows only for a regular communication opened as editable
                    // whose first message allows replies; every other case hides it.
                    if (!isSchoolCommunicationActivity() && editable && response[0].isCan_reply()) {
                        findViewById(R.id.type_message_area).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.type_message_area).setVisibility(View.GONE);
                    }

                    // Bulk insertion sends no per-item notifications; one notifyDataSetChanged
                    // follows, then a jump to the last row.
                    insertMessages(Arrays.asList(response));

                    messagesAdapter.notifyDataSetChanged();
                    scrollToMessage(messagesAdapter.getItemCount() - 1, false);
                }
            }
        });
    }

    /**
     * The reply is shown at once with status 10 and the compose area is cleared. The upload result
     * then moves it to status 11 with the server's attachments, or to status 12.
     */
    private void sendMessage(String message) {
        List<ChatMessage.Attachment> messageAttachments = new ArrayList<>();

        for (FileAttachment attachment : attachments) {
            // Attachments are passed by local file path; the upload later reads the files from
            // these paths.
            messageAttachments.add(new ChatMessage.Attachment(attachment.getMimeType(), attachment.getFilePath(), -4, attachment.getFileName()));
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessage(message);
        chatMessage.setAttachments(messageAttachments.toArray(new ChatMessage.Attachment[0]));
        chatMessage.setTimeStamp(new Date().getTime());
        chatMessage.setSelf(true);
        chatMessage.setMessageStatus(10);

        emptyMessageArea();
        // The list is cleared without deleting temporary recordings, because the upload still
        // reads those files.
        attachments.clear();

        insertMessage(chatMessage, true);
        scrollToMessage(messagesAdapter.getItemCount() - 1, false);

        sendMessage(chatMessage, new OnUploadListener<ChatMessage>() {
            @Override
            public void onUploadFinished(boolean successful, ChatMessage response) {
                albumPhotos.clear();
                if (successful) {
                    chatMessage.setMessageStatus(11);
                    chatMessage.setAttachments(response.getAttachments());
                } else {
                    chatMessage.setMessageStatus(12);
                }
                // The row's index is not stored, so it is found by searching the list from the
                // end.
                int index = messages.lastIndexOf(chatMessage);
                messagesAdapter.notifyItemChanged(index);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast requires each view registered for this menu to be a TextView; the single Copy
        // item puts its text on the clipboard as plain text.
        TextView tv = (TextView) v;
        menu.add(0, v.getId(), 0, "Copy").setOnMenuItemClickListener(item -> {//groupId, itemId, order, title
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", tv.getText());
            clipboard.setPrimaryClip(clip);
            return true;
        });
    }

    public void scrollToMessage(int index) {
        scrollToMessage(index, true);
    }

    /**
     * With smooth true the jump is posted to run after pending layout; with false it happens
     * immediately. Index -1, which getItemCount() - 1 yields for an empty adapter, is ignored.
     */
    public void scrollToMessage(int index, boolean smooth) {
        Runnable scrollRunnable = () -> messagesRecyclerView.scrollToPosition(index);
        if (index != -1) {
            if (smooth) {
                messagesRecyclerView.post(scrollRunnable);
            } else {
                scrollRunnable.run();
            }
        }
    }

    /**
     * Builds the multipart reply: a commData part holding JSON with the communication key and
     * text, plus one file part per attachment. Each outcome reaches the caller through
     * onUploadFinished, with null on failure.
     */
    public void sendMessage(ChatMessage message, OnUploadListener<ChatMessage> callback) {

        AppService service = ServiceLoader.createService(AppService.class);

        JSONObject messagePayload = new JSONObject();
        try {
            messagePayload.put("communication_pk", communicationPk);
            messagePayload.put("message", message.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<MultipartBody.Part> files = new ArrayList<>();
        Compressor compressor = Util.getCompressor(550, 700, 90, CommunicationDetailActivity.this);
        for (ChatMessage.Attachment attachment : message.getAttachments()) {
            File compressedFile = new File(attachment.getAttachment());
            String mimeType = attachment.getMimeType();
            // Only images over 200 KB are compressed. Example: a file of 350,000 bytes gives
            // 341.8, above 200, and is recompressed; one of 150,000 bytes gives 146.5 and is sent
            // unchanged. If compression throws, the original file is sent.
            if (mimeType != null && mimeType.contains("image") && ((double) compressedFile.length() / 1024) > 200) {
                try {
                    compressedFile = compressor.compressToFile(compressedFile);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "error compressing file");
                    e.printStackTrace();
                }
            }
            RequestBody requestFile = Util.prepareRequestBody(compressedFile, mimeType);
            // Each file part, whatever its type, uses the form field name Audio together with the
            // file's own name.
            files.add(MultipartBody.Part.createFormData("Audio", compressedFile.getName(), requestFile));
        }

        Map<String, RequestBody> data = new HashMap<>();

        data.put("commData", Util.createPartFromString(messagePayload.toString()));

        Call<ZResponse> communicationDetailCall = service.replyCommunication("mobile", user.getToken(), data, files);

        communicationDetailCall.enqueue(new CallbackHandlerImpl<ChatMessage>(this, true, true, ChatMessage.class) {
            @Override
            protected void failure(Throwable t) {

                callback.onUploadFinished(false, null);

            }

            @Override
            protected void failure(Response<ZResponse> response) {

                callback.onUploadFinished(false, null);

            }

            @Override
            protected void success(ChatMessage response) {
                callback.onUploadFinished(true, response);
            }
        });

    }

    private void insertMessage(ChatMessage message) {
        insertMessage(message, false);
    }

    // A Long entry in the list marks a date separator shown before the messages of a new day.
    private void insertMessage(ChatMessage message, boolean updatePosition) {
        // A separator goes in when the list is empty or the new message's dd-MM-yyyy string
        // differs from the last message's. Example: a message at 23:50 followed by one at 00:10
        // the next day appends a Long holding the new timestamp, then the message. With
        // updatePosition, the adapter is told of two rows starting at currentSize.
        int lastIndex = messages.size() - 1;
        if (lastIndex >= 0) {
            Object previousMessage = messages.get(lastIndex);
            if (previousMessage instanceof ChatMessage) {
                long previousMessageTime = ((ChatMessage) previousMessage).getTimeStamp();
                long currentMessageTime = message.getTimeStamp();
                String previousDateString = Util.formatDate(new Date(previousMessageTime), "dd-MM-yyyy");
                String currentMsgDateString = Util.formatDate(new Date(currentMessageTime), "dd-MM-yyyy");
                int currentSize = messages.size();
                if (previousDateString.equals(currentMsgDateString)) {
                    messages.add(message);
                } else {
                    messages.add(message.getTimeStamp());
                    messages.add(message);
                }

                if (updatePosition) {
                    int itemCount = messages.size() - currentSize;
                    messagesAdapter.notifyItemRangeInserted(currentSize, itemCount);
                }
            }
        } else {
            messages.add(message.getTimeStamp());
            messages.add(message);
        }
    }

    /**
     * Each message is compared only with the entry before it, so separators come out right only
     * when the input is in time order.
     */
    private void insertMessages(List<ChatMessage> chatMessages) {
        for (ChatMessage chatMessage : chatMessages) {
            insertMessage(chatMessage);
        }
    }

    /**
     * Run after each add, remove or clear, so the strip is hidden whenever it has no child views.
     */
    private void updateScrollViewVisibility() {
        if (composeMessageAttachmentContainer.getChildCount() <= 0) {
            composeMessageAttachmentScrollView.setVisibility(View.GONE);
        } else {
            composeMessageAttachmentScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null path, left by a failed recording, is ignored.
     */
    private void addAudioAttachment(String filePath, boolean temp) {
        if (filePath == null) return;
        File file = new File(filePath);
        addAudioAttachment(file, temp);
    }

    /**
     * Recorded clips pass temp true so they are deleted on back; picked audio files pass false.
     * The row view is added before the attachment, keeping both at the same index.
     */
    private void addAudioAttachment(File file, boolean temp) {
        if (attachments.size() >= 10) {
            Util.showToast(CommunicationDetailActivity.this, "Max 10 files can be attached.");
            return;
        }
        if (file == null) return;
        View attachmentView = prepareAudioAttachment();
        composeMessageAttachmentContainer.addView(attachmentView);

        FileAttachment attachment = new FileAttachment();
        attachment.setFile(file);
        attachment.setTemp(temp);
        attachment.setType("audio");
        attachment.setFileName(file.getName());
        attachment.setFilePath(file.getAbsolutePath());
        attachment.setMimeType(Util.getMimeType(this, FileUtility.getFileUri(this, file)));
        attachments.add(attachment);
        updateScrollViewVisibility();
    }

    /**
     * Play and close look up the row's current index at tap time, because removing earlier rows
     * shifts positions. Close passes true, so deleteAttachmentAt deletes the audio file from disk.
     */
    private View prepareAudioAttachment() {

        View audioInflateView = getLayoutInflater().inflate(R.layout.layout_audio, composeMessageAttachmentContainer, false);

        ImageButton playPauseButton = audioInflateView.findViewById(R.id.play_pause_button);
        ImageButton closeAttachmentButton = audioInflateView.findViewById(R.id.close_button);

        playPauseButton.setOnClickListener(v -> {
            int indexOfChild = composeMessageAttachmentContainer.indexOfChild(audioInflateView);
            playTrackAt(indexOfChild);
        });

        closeAttachmentButton.setOnClickListener(v -> {
            int indexOfChild = composeMessageAttachmentContainer.indexOfChild(audioInflateView);
            deleteAttachmentAt(indexOfChild, true);
        });
        return audioInflateView;
    }

    /**
     * Dispatches on MIME type. Audio with a resolvable file becomes a playable audio row, and
     * images get a thumbnail that opens the album viewer. Anything else gets a named badge that
     * opens the file. Nothing is added when no file resolves from the URI.
     */
    private void addOtherAttachment(Uri uri) {

        if (attachments.size() >= 10) {
            Util.showToast(CommunicationDetailActivity.this, "Max 10 files can be attached.");
            return;
        }

        if (uri == null) return;
        String mimeType = Util.getMimeType(this, uri);

        if (mimeType != null && mimeType.contains("audio")) {
            File file = Util.getRealFileFromUri(CommunicationDetailActivity.this, uri, mimeType);
            if (file != null) {
                addAudioAttachment(file, false);
                return;
            }
        }
        FileAttachment attachment = new FileAttachment();

        File file = Util.getRealFileFromUri(this, uri, mimeType);
        if (file == null) return;

        attachment.setFileName(file.getName());
        attachment.setFilePath(file.getAbsolutePath());
        attachment.setMimeType(mimeType);
        attachment.setUri(uri);

        if (mimeType != null && mimeType.contains("image")) {
            View attachmentView = prepareImageAttachment(uri);
            composeMessageAttachmentContainer.addView(attachmentView);

            attachment.setType("image");

            // Tapping rebuilds the album from all image attachments in current order and opens the
            // viewer at the tapped one. Example: with attachments pdf, image A, image B, tapping B
            // gives A at 0 and B at 1, so index is 1.
            attachmentView.setOnClickListener(v -> {
                albumPhotos.clear();
                int index = 0;
                for (FileAttachment fileAttachment : attachments) {
                    String attachmentMimeType = fileAttachment.getMimeType();

                    if (attachmentMimeType != null && attachmentMimeType.contains("image")) {
                        AlbumPhoto albumPhoto = new AlbumPhoto();

                        FileResource fileResource = new FileResource();
                        fileResource.setUrl(fileAttachment.getFilePath());
                        fileResource.setServing_url(fileAttachment.getFilePath());
                        fileResource.setCtype(mimeType);

                        albumPhoto.setPhoto(fileResource);
                        albumPhoto.setTitle(fileAttachment.getFileName());
                        int photoIndex = albumPhotos.size();
                        if (attachment.equals(fileAttachment)) {
                            index = photoIndex;
                        }
                        albumPhoto.setIndex(photoIndex);
                        albumPhotos.add(albumPhoto);
                    }
                }
                photoAlbum.setImages(albumPhotos);
                Intent albumViewActivity = new Intent(this, ScrollableAlbumPhotosViewActivity.class);
                albumViewActivity.putExtra("album", photoAlbum);
                albumViewActivity.putExtra("editable", false);
                albumViewActivity.putExtra("index", index);
                startActivity(albumViewActivity);
            });
        } else {
            View attachmentView = prepareOtherAttachment(uri, mimeType);
            composeMessageAttachmentContainer.addView(attachmentView);

            attachment.setType(mimeType);

            attachment.setType(mimeType);

            // Opens the original URI rather than the resolved file path.
            attachmentView.setOnClickListener(v -> {
                FileUtility.open(CommunicationDetailActivity.this, uri, mimeType, null);
            });
        }
        attachments.add(attachment);

        updateScrollViewVisibility();
    }

    private View prepareImageAttachment(Uri attachment) {

        View imageInflateView = getLayoutInflater().inflate(R.layout.layout_thumbnail_image, composeMessageAttachmentContainer, false);

        ImageView imageView = imageInflateView.findViewById(R.id.image);
        ImageButton closeAttachmentButton = imageInflateView.findViewById(R.id.close_button);


        // Glide is bound to the application context, so the load is not tied to this activity's
        // lifecycle; the placeholder shows until the URI loads.
        Glide.with(getApplicationContext()).load("").placeholder(R.drawable.no_thumbnail).load(attachment).into(imageView);

        closeAttachmentButton.setOnClickListener(v -> {
            int indexOfChild = composeMessageAttachmentContainer.indexOfChild(imageInflateView);
            deleteAttachmentAt(indexOfChild, false);
        });
        return imageInflateView;
    }

    private View prepareOtherAttachment(Uri attachment, String type) {

        View fileInflateView = getLayoutInflater().inflate(R.layout.layout_file_badge, composeMessageAttachmentContainer, false);

        ImageView iconImageView = fileInflateView.findViewById(R.id.icon);
        Util.setIconByMimeType(CommunicationDetailActivity.this, iconImageView, type);
        iconImageView.setVisibility(View.VISIBLE);

        fileInflateView.findViewById(R.id.imageView).setVisibility(View.GONE);

        ImageButton closeImageButton = fileInflateView.findViewById(R.id.close_button);

        // The display name comes from the URI first and falls back to the resolved file's name.
        String fileNameFromURI = Util.getFileNameFromURI(CommunicationDetailActivity.this, attachment);

        if (fileNameFromURI == null) {
            File realFileFromUri = Util.getRealFileFromUri(CommunicationDetailActivity.this, attachment, type);
            if (realFileFromUri != null) {
                fileNameFromURI = realFileFromUri.getName();
            }
        }

        TextView fileNameText = fileInflateView.findViewById(R.id.name);

        fileNameText.setText(fileNameFromURI);

        closeImageButton.setOnClickListener(v -> {
            int indexOfChild = composeMessageAttachmentContainer.indexOfChild(fileInflateView);
            deleteAttachmentAt(indexOfChild, false);
        });

        return fileInflateView;
    }

    /**
     * Called after a send; stopTrack runs before the rows are removed because it resets the
     * playing row's icon and releases the player through that row.
     */
    private void emptyMessageArea() {
        stopTrack();
        messageEditText.setText(null);
        composeMessageAttachmentContainer.removeAllViews();
        updateScrollViewVisibility();
    }

    /**
     * stopTrack runs first because it finds the playing row by index, which removing a row would
     * shift. The view and the attachment are then removed at the same index so the two stay
     * aligned.
     */
    private void deleteAttachmentAt(int indexOfChild, boolean file) {
        stopTrack();
        composeMessageAttachmentContainer.removeViewAt(indexOfChild);
        FileAttachment attachment = attachments.remove(indexOfChild);
        File actualFile = attachment.getFile();
        if (file && actualFile != null) {
            actualFile.delete();
        }
        updateScrollViewVisibility();
    }

    /**
     * Back discards the draft: temporary recordings are deleted from disk before the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        deleteAttachments();
        super.onBackPressed();
    }

    private void deleteAttachments() {
        // Walks from the end so each removal leaves the indices still to visit unchanged; only
        // temp files are deleted, so picked files stay in place.
        for (int i = attachments.size() - 1; i >= 0; i--) {
            FileAttachment fileAttachment = attachments.get(i);
            attachments.remove(i);
            if (fileAttachment.isTemp() && fileAttachment.getFile() != null) {
                fileAttachment.getFile().delete();
            }
        }
    }

    /**
     * Acts as a toggle: while anything plays, a tap on any play button only stops it. Otherwise
     * the clip at index starts and its button switches to the stop icon; completion calls
     * stopTrack to restore the icon and release the player.
     */
    private void playTrackAt(int index) {
        FileAttachment fileAttachment = attachments.get(index);

        File file = fileAttachment.getFile();

        if (player != null && player.isPlaying()) {
            stopTrack();
        } else {
            if (file != null) {
                startPlaying(file, mp -> stopTrack());
                View childView = composeMessageAttachmentContainer.getChildAt(index);
                if (childView != null) {
                    ImageButton playPauseButton = childView.findViewById(R.id.play_pause_button);
                    playPauseButton.setImageResource(R.drawable.ic_stop);
                }
                lastPlayedIndex = index;
            }
        }
    }

    private void stopTrack() {

        // getChildAt returns null for -1 or an index past the end, so when no row is marked as
        // playing this only resets the index.
        View childView = composeMessageAttachmentContainer.getChildAt(lastPlayedIndex);
        if (childView != null) {
            ImageButton playPauseButton = childView.findViewById(R.id.play_pause_button);
            playPauseButton.setImageResource(R.drawable.ic_play);
            stopPlaying();
        }
        lastPlayedIndex = -1;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == FileUtility.REQUEST_CAMERA) {
                // The camera writes to the URI created in takePicture, which is read back from the
                // field here.
                addOtherAttachment(newImageUri);
            } else if (requestCode == FileUtility.REQUEST_PICK_FILES) {
                // A multi-select result arrives in ClipData and a single pick in getData. Each URI
                // is added on the UI thread because adding creates views; once ten attachments
                // exist, further URIs only show the limit toast.
                ClipData climage = data.getClipData();
                AsyncTask.execute(() -> {
                    try {
                        if (climage != null && climage.getItemCount() > 0) {
                            int size = climage.getItemCount();
                            if (size == 1) {
                                Uri uri = climage.getItemAt(0).getUri();
                                runOnUiThread(() -> addOtherAttachment(uri));
                            } else {
                                for (int i = 0; i < climage.getItemCount(); i++) {
                                    Uri uri = climage.getItemAt(i).getUri();
                                    runOnUiThread(() -> addOtherAttachment(uri));
                                }
                            }
                        } else {
                            if (data.getData() != null) {
                                Uri uri = data.getData();
                                runOnUiThread(() -> addOtherAttachment(uri));
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading the result is shown to the user as a toast
                        // with the exception message.
                        String message = e.getMessage();
                        runOnUiThread(() -> Util.showToast(CommunicationDetailActivity.this, message));
                    }
                });
            }
        }
    }

    @Override
    public void takePicture() {
        // The URI is kept in a field so onActivityResult can attach the captured photo.
        newImageUri = FileUtility.createNewImageUri(this);
        FileUtility.pickFromCamera(this, newImageUri);
    }

    @Override
    public void pickFromGallery() {
        FileUtility.pickFromGallery(this);
    }

    @Override
    public void selectYoutubeVideo() {

    }

    @Override
    public void selectDocument() {
        FileUtility.pickFile(this);
    }

    /**
     * Rows for the adapter: ChatMessage entries plus Long timestamps that mark day separators.
     */
    private final ArrayList<Object> messages = new ArrayList<>();
}
