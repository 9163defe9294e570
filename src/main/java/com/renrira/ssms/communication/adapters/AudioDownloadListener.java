/*
 * Follows one audio attachment's download, showing a progress bar while data arrives and then
 * turning the row back into a play button that starts playback at once unless another track is
 * playing. The listener shares state with CommunicationDetailMessagesAdapter: the adapter's task
 * table keyed by file pk, its media player and lastPlayedImageButton. On completion it clears this
 * download from the adapter before the UI changes, so the attachment is no longer treated as
 * downloading.
 */
package com.renrira.ssms.communication.adapters;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.renrira.ssms.R;
import com.renrira.ssms.helper.ContentUriUtils;
import com.renrira.ssms.model.ChatMessage;
import com.renrira.ssms.util.DownloadFileAsync;

import java.io.FileDescriptor;
import java.io.IOException;

class AudioDownloadListener implements DownloadFileAsync.OnDownloadUpdateListener {
    final CommunicationDetailMessagesAdapter adapter;
    final ViewFlipper viewFlipper;
    final ProgressBar determinateProgressBar;
    final DownloadFileAsync fileAsync;
    final ChatMessage.Attachment attachment;
    final ImageButton startStopButton;

    AudioDownloadListener(CommunicationDetailMessagesAdapter adapter, ViewFlipper viewFlipper, ProgressBar determinateProgressBar, DownloadFileAsync fileAsync, ChatMessage.Attachment attachment, ImageButton startStopButton) {
        this.adapter = adapter;
        this.viewFlipper = viewFlipper;
        this.determinateProgressBar = determinateProgressBar;
        this.fileAsync = fileAsync;
        this.attachment = attachment;
        this.startStopButton = startStopButton;
    }

    @Override
    public void onProgressUpdate(int progress) {
        // The first progress update switches the flipper to child 1, the progress view; later
        // updates skip the switch.
        if (viewFlipper.getDisplayedChild() == 0) {
            viewFlipper.setDisplayedChild(1);
        }
        // The animated setProgress overload exists only from API 24, so older devices set the
        // value directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            determinateProgressBar.setProgress(progress, true);
        } else {
            determinateProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onDownloadComplete(Uri outUri) {
        fileAsync.cancel(true);
        // Removes this download's entry, keyed by file pk, from the adapter, so a later tap on the
        // attachment does not find it still running.
        adapter.removeTask(attachment.getFilePk());
        viewFlipper.setVisibility(View.GONE);
        startStopButton.setImageResource(R.drawable.ic_play);
        startStopButton.setBackgroundResource(R.drawable.rounded_corner_borders_grey);
        // When playback ends the adapter's stopLastPlayedTrack runs, which can reset the button
        // recorded below.
        MediaPlayer.OnCompletionListener onCompletionListener = player -> adapter.stopLastPlayedTrack();
        // Play the downloaded file right away unless another track is already playing
        if (!adapter.isPlayerPlayingMedia()) {
            // A null descriptor skips playback and leaves the play icon showing.
            ParcelFileDescriptor descriptor = ContentUriUtils.openFile(adapter.context, outUri);
            if (descriptor != null) {
                FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                adapter.startPlaying(fileDescriptor, onCompletionListener);
                try {
                    // The descriptor is closed once startPlaying has returned; a failure to close
                    // is ignored.
                    descriptor.close();
                } catch (IOException ignored) {
                }
                startStopButton.setImageResource(R.drawable.ic_stop);
                // Records this button as the adapter's last played one, so the adapter can find
                // the button that now shows stop.
                adapter.lastPlayedImageButton = startStopButton;
            }
        }
    }
}
