/*
 * Shows one circular: its title, its date, its description with clickable links, and a list of
 * attachment rows, and can read the description aloud through text-to-speech. The circular either
 * arrives as a parcelable "circular" extra or is fetched by its "circular_pk" extra in
 * onPostCreate. Every render goes through updateView, and onRestart repeats it. updateView hands
 * the attachment rows to addAttachments, which picks a layout and a click action for each
 * attachment source. Speech runs from the options menu through startUtteringDescription to the
 * UtteranceProgressListener, whose callbacks switch the speak item between a spinner, a stop icon
 * and a speaker icon.
 */
package com.renrira.ssms.circulars;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.AbstractGeneralSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.circulars.model.Circular;
import com.renrira.ssms.common.ExceptionHandler.TryExpression;
import com.renrira.ssms.common.WebViewLinkActivity;
import com.renrira.ssms.dialog.DialogUserInfoMessage;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.helper.Vimeo.VimeoHelper;
import com.renrira.ssms.helper.Vimeo.VimeoStandalonePlayer;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.model.ResourceAttachment;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CircularDetailActivity extends BaseActivity {

    private final static String TAG = CircularDetailActivity.class.getSimpleName();
    /**
     * The circular currently shown. It stays null until the extra is read or the fetch succeeds,
     * and onRestart, the edit action and the speech code all read it.
     */
    private Circular circular;

    private TextView circularTitleView;
    private TextView circularDateView;
    private TextView circularDescriptionView;
    private LinearLayout linearLayoutWebView;
    private LinearLayout attachments;
    /**
     * Speak-item icons, cached once in onCreate. setSpeakMenuItemChecked shows DRAWABLE_STOP while
     * speaking and DRAWABLE_VOLUME_UP otherwise.
     */
    private Drawable DRAWABLE_STOP;
    private Drawable DRAWABLE_VOLUME_UP;
    private void initDrawables() {
        DRAWABLE_STOP = AppCompatResources.getDrawable(this, R.drawable.ic_stop);
        DRAWABLE_VOLUME_UP = AppCompatResources.getDrawable(this, R.drawable.ic_volume_up_black_24dp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular_detail);
        setupToolbar("Circular Detail", null, true);
        this.circularDateView = findViewById(R.id.circular_date);
        this.circularTitleView = findViewById(R.id.circular_title);
        this.attachments = findViewById(R.id.attachments);
        this.circularDescriptionView = findViewById(R.id.webview_circular);
        this.linearLayoutWebView = findViewById(R.id.linear_layout_webview_circular);
        // Must run in onCreate, before any menu update or speech callback, because
        // setSpeakMenuItemChecked reads these drawables.
        initDrawables();
    }
    /**
     * Module settings that control speech rate, pitch and whether speech is offered. They are only
     * assigned on the fetch-by-pk path, so when the circular arrives as a parcelable this stays
     * null and the speech getters fall back to their defaults.
     */
    private AbstractGeneralSetting generalAppSettings;

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Intent intent = getIntent();
        // A parcelable extra is shown as is, with no network fetch; without it the pk extra drives
        // a fetch.
        Parcelable circularParcelable = intent.getParcelableExtra("circular");
        if (circularParcelable != null) {
            circular = (Circular) circularParcelable;
            updateView(circular);
        } else {
            showProgress("Loading..");
            String circularPk = getIntent().getStringExtra("circular_pk");
            // With no pk there is nothing to load, so only a toast is shown and the activity stays
            // open with empty views.
            if (circularPk == null) {
                Util.showToast(this, "Circular pk not defined.");
                return;
            }
            // The pk arrives as a string extra, and a non-numeric value makes parseLong throw
            // NumberFormatException.
            final long pk = Long.parseLong(circularPk);
            
            User user = Util.getUser(CircularDetailActivity.this);
            // Reads the general setting for the user's role with null as the fallback. A null
            // result disables speech and leaves the rate and pitch at 1.0.
            generalAppSettings = TryExpression.executeAndGet(AppContextHelper.getModuleSettings(this, user.getRole())::getGeneralSetting, null);
            // Fetches the circular by pk with the user's token. Both outcomes hide the progress,
            // but only success stores and renders the result, so after a failure circular stays
            // null.
            Circular.circular(CircularDetailActivity.this,
                    user.getToken(),
                    pk, 
                    true, 
                    new Callback<Circular>() {
                        @Override
                        public void onSuccess(Circular fetchedCircular) {
                            hideProgress();
                            circular = fetchedCircular;
                            updateView(fetchedCircular);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            hideProgress();
                        }
                    }
            );
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-rendering on return rebuilds the attachment rows, so FileFinder is asked again. A
        // file saved while away then shows the open button instead of the download button.
        if (circular != null)
            updateView(circular);
    }

    /**
     * Restores the speak item after setProgressOnItem. It re-enables the item, clears the spinner
     * action provider so the icon shows again, and picks the stop icon when checked or the speaker
     * otherwise. The listener's onStart passes true; the reset and the empty-description path pass
     * false.
     */
    private void setSpeakMenuItemChecked(boolean checked) {
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.tts_action);
        if (menuItem != null) {
            menuItem.setEnabled(true);
            MenuItemCompat.setActionProvider(menuItem,  null);
            menuItem.setIcon(checked ? DRAWABLE_STOP : DRAWABLE_VOLUME_UP);
        }
    }

    private void updateView(Circular circular) {
        circularDateView.setText(circular.getDate());
        circularTitleView.setText(circular.getTitle());
        // A null or empty description hides its whole container instead of showing blank text.
        if (circular.getDescription() == null || circular.getDescription().isEmpty()){
            linearLayoutWebView.setVisibility(View.GONE);
        } else {
            // LinkMovementMethod makes links inside the description text clickable.
            circularDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            circularDescriptionView.setText(circular.getDescription());
        }
        
        // With no attachments the list is hidden and the description container is stretched to
        // MATCH_PARENT to take the freed height.
        if (circular.getAttachments() == null || circular.getAttachments().length <= 0) {
            attachments.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = linearLayoutWebView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            linearLayoutWebView.setLayoutParams(layoutParams);
            
        } else {
            attachments.setVisibility(View.VISIBLE);
            // A fresh album and image list are made for each render. addAttachments fills the list
            // with every image attachment, and each image row opens the album at its own index.
            final PhotoAlbum album = new PhotoAlbum();
            final List<AlbumPhoto> images = new ArrayList<>();
            addAttachments(this,
                    attachments,
                    circular.getAttachments(),
                    album,
                    images);
        }
    }

    private void addAttachments(final Context context,
                                  LinearLayout layout,
                                  final ResourceAttachment[] attachments,
                                  final PhotoAlbum album,
                                  final List<AlbumPhoto> images) {
        if (attachments == null)
            return;

        // Clears the old rows first, so a repeated updateView, for example from onRestart,
        // replaces the rows instead of appending duplicates.
        layout.removeAllViews();
        for (ResourceAttachment attachment: attachments) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.add_homework_attachment, layout, false);
            ImageView imageView = inflate.findViewById(R.id.image);
            View image_layout = inflate.findViewById(R.id.imageview_layout);
            TextView fileNameView = inflate.findViewById(R.id.file_name);
            TextView fileSizeView = inflate.findViewById(R.id.file_size);
            ImageView fileMimeTypeIcon = inflate.findViewById(R.id.mime_type_icon);
            ImageButton downloadButton = inflate.findViewById(R.id.download_button);
            MaterialButton openBtn = inflate.findViewById(R.id.button_open);
            View playIcon = inflate.findViewById(R.id.play_icon);
            // A null or empty source becomes "" and so falls through to the file branch. All
            // source checks below ignore case.
            String source = attachment.getSource();
            if (TextUtils.isEmpty(source)) {
                source = "";
            }

            if (source.equalsIgnoreCase("youtube")) {
                // A YouTube row shows a thumbnail derived from the link, a play icon and the
                // source name in the size slot. Tapping anywhere on the row opens the standalone
                // player.
                final String url = YoutubeHelper.getYoutubeVideoThumbnailUrl(attachment.getLink());
                RequestBuilder requestBuilder = Glide.with(context.getApplicationContext())
                        .load(url)
                        .placeholder(R.drawable.ic_image_placeholder);
                requestBuilder.into(imageView);
                playIcon.setVisibility(View.VISIBLE);
                fileMimeTypeIcon.setVisibility(View.GONE);

                fileNameView.setText(attachment.getTitle());
                fileSizeView.setVisibility(View.VISIBLE);
                fileSizeView.setText(attachment.getSource());
                inflate.setOnClickListener(v -> context.startActivity(YouTubeStandalonePlayer.createVideoIntent(context, attachment.getLink())));
                openBtn.setVisibility(View.GONE);
                image_layout.setVisibility(View.VISIBLE);
                layout.addView(inflate);
            } else if (source.equalsIgnoreCase("vimeo")) {
                // The Vimeo link must be a numeric video id, because it is parsed with
                // Long.parseLong. The thumbnail arrives asynchronously, and nothing is loaded when
                // the thumbnail or its URL is null.
                VimeoHelper.fetchThumbnail(CircularDetailActivity.this,
                        Long.parseLong(attachment.getLink()),
                        vimeoThumbnail -> {
                            if (vimeoThumbnail != null && vimeoThumbnail.thumbnailUrl != null) {
                                RequestBuilder requestBuilder = Glide.with(context.getApplicationContext())
                                        .load(vimeoThumbnail.thumbnailUrl)
                                        .placeholder(R.drawable.ic_image_placeholder);
                                requestBuilder.into(imageView);
                            }
                        });

                playIcon.setVisibility(View.VISIBLE);
                fileMimeTypeIcon.setVisibility(View.GONE);

                fileNameView.setText(attachment.getTitle());
                fileSizeView.setVisibility(View.VISIBLE);
                fileSizeView.setText(attachment.getSource());
                inflate.setOnClickListener(v -> context.startActivity(VimeoStandalonePlayer.createVideoIntent(context, attachment.getLink())));
                openBtn.setVisibility(View.GONE);
                image_layout.setVisibility(View.VISIBLE);
                layout.addView(inflate);
            } else if (source.equalsIgnoreCase("Link")) {
                fileMimeTypeIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_web));
                playIcon.setVisibility(View.GONE);
                image_layout.setVisibility(View.GONE);

                Intent intent = WebViewLinkActivity.getIntent(CircularDetailActivity.this, attachment.getLink());
                String e = attachment.getLink();
                if (!TextUtils.isEmpty(attachment.getTitle())) {
                    e = attachment.getTitle();
                }
                fileNameView.setText(e);
                fileSizeView.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                openBtn.setVisibility(View.VISIBLE);
                openBtn.setOnClickListener(v -> startActivity(intent));
                layout.addView(inflate);
            } else if (source.equalsIgnoreCase("ExternalLink")) {
                fileMimeTypeIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_web));
                playIcon.setVisibility(View.GONE);
                image_layout.setVisibility(View.GONE);

                String e = attachment.getLink();
                if (!TextUtils.isEmpty(attachment.getTitle())) {
                    e = attachment.getTitle();
                }
                fileNameView.setText(e);
                fileSizeView.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                openBtn.setVisibility(View.VISIBLE);
                openBtn.setOnClickListener(v -> Util.openLink(this, attachment.getLink()));
                layout.addView(inflate);
            } else {
                // Each file row starts bare and labelled "Empty Attachment". If the payload cannot
                // be converted to a FileResource, the row is added as is and the loop moves on.
                fileSizeView.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                image_layout.setVisibility(View.GONE);
                openBtn.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                fileNameView.setText("Empty Attachment");
                FileResource fileResource = Util.convert(attachment.getAttachment(), FileResource.class);
                if (fileResource == null) {
                    layout.addView(inflate);
                    continue;
                }

                final String ctype = fileResource.getCtype();
                final long pk = fileResource.getPk();
                final String filename = fileResource.getOriginal_file_name();
                String displayString = fileResource.getOriginal_file_name();
                final String url = fileResource.getUrl();
                // The position this image will take in images, captured before it is added. For
                // attachments [pdf, image, image], the two images get 0 and 1, which the viewer
                // receives as its "index" extra.
                final int indexInImages = images.size();

                Util.setIconByMimeType(context, fileMimeTypeIcon, ctype);
                // Any content type containing "image", such as image/png, gets a preview and joins
                // the album; other types keep the preview area hidden.
                if (ctype != null && ctype.contains("image")) {
                    image_layout.setVisibility(View.VISIBLE);
                    // The album's image list is set at tap time, so it holds the images from every
                    // row in the loop, not only those before this one.
                    image_layout.setOnClickListener(v -> {
                        if (images.size() > 0) {
                            album.setImages(images);
                            Intent albumIntent = new Intent(context, ScrollableAlbumPhotosViewActivity.class);
                            albumIntent.putExtra("index",indexInImages);
                            albumIntent.putExtra("album",album);
                            albumIntent.putExtra("editable",false);
                            context.startActivity(albumIntent);

                        }
                    });

                    // Wraps the file as an AlbumPhoto with the same URL as both url and
                    // serving_url, plus its pk, name and index in images.
                    AlbumPhoto albumPhoto = new AlbumPhoto();
                    FileResource photo = new FileResource();
                    photo.setUrl(url);
                    photo.setServing_url(url);
                    photo.setCtype(ctype);
                    albumPhoto.setPhoto(photo);
                    albumPhoto.setPk(pk);
                    albumPhoto.setTitle(filename);
                    albumPhoto.setIndex(indexInImages);
                    images.add(albumPhoto);

                    RequestBuilder requestBuilder = Glide.with(context.getApplicationContext())
                            .load(url)
                            .fitCenter()
                            .placeholder(R.drawable.ic_image_placeholder);
                    requestBuilder.into(imageView);
                } else {
                    image_layout.setVisibility(View.GONE);
                }

                // Looks for a saved copy using the same name, type, pk and "Homework_files" folder
                // that are later passed to DownloadClickListener.
                final FileFinder findMe = FileFinder.from(this)
                        .set("file_name", filename)
                        .set("file_mime_type", ctype)
                        .set("file_pk", pk)
                        .set("file_folder", "Homework_files");

                // When a saved copy is found, only the open button is shown; otherwise only the
                // download button is. Both get a DownloadClickListener with identical arguments,
                // and the hidden button's listener is set to null.
                if (findMe.find()) {
                    openBtn.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    openBtn.setOnClickListener(new DownloadClickListener(
                            context,
                            filename,
                            ctype,
                            pk,
                            "Homework_files",
                            url
                    ));
                    downloadButton.setOnClickListener(null);
                } else {
                    downloadButton.setOnClickListener(new DownloadClickListener(
                            context,
                            filename,
                            ctype,
                            pk,
                            "Homework_files",
                            url
                    ));
                    openBtn.setOnClickListener(null);
                    openBtn.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                }

                final String name =TextUtils.isEmpty(displayString) ? filename : displayString;
                fileNameView.setText(name);

                layout.addView(inflate);
            }
        }
    }
    /**
     * Works as a toggle for the speak item. An empty description shows a dialog and restores the
     * item that onOptionsItemSelected disabled. While speaking, it stops the speech, which reaches
     * the listener's onStop and resets the views. Otherwise it speaks the description.
     */
    public void startUtteringDescription() {
        String description = circular != null ? circular.getDescription() : null;
        if (TextUtils.isEmpty(description)) {
            new DialogUserInfoMessage().showDialog(this, "Empty Text", "Description is empty", true);
            setSpeakMenuItemChecked(false);
        } else if (textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        } else {
            speak(description);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_circular_detail, menu);
        MenuItem item = menu.findItem(R.id.tts_action);

        // Speech is initialised with the settings' pitch and rate and this activity's listener
        // only when it is enabled. Otherwise the speak item is hidden and textToSpeech is not
        // initialised here.
        if (isTextToSpeechEnabled()) {
            initializeTextToSpeech(getTextToSpeechPitch(), getTextToSpeechRate(), utteranceProgressListener);
        } else {
            item.setVisible(false);
        }
        // The edit item appears only when the caller passes editable=true.
        boolean editable = getIntent().getBooleanExtra("editable",false);
        MenuItem editItem = menu.findItem(R.id.edit_action);
        editItem.setVisible(editable);

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Replaces the item's icon with a 24dp indeterminate circular spinner while speech is
     * starting. setSpeakMenuItemChecked removes it by clearing the action provider.
     */
    private void setProgressOnItem(MenuItem item) {
        MenuItemCompat.setActionProvider(item, new ActionProvider(this) {
            @Override
            public View onCreateActionView() {
                CircularProgressIndicator progressIndicator = new CircularProgressIndicator(getContext(), null,0);
                progressIndicator.setIndeterminate(true);
                progressIndicator.setIndicatorSize(Util.dpToPx(getContext(), 24));
                progressIndicator.setIndicatorInset(Util.dpToPx(getContext(), 12));
                progressIndicator.setTrackThickness(Util.dpToPx(getContext(), 2));
                progressIndicator.setIndeterminate(true);
                progressIndicator.show();
                return progressIndicator;
            }
        });
    }
    /**
     * Text-to-speech calls these callbacks on a background thread, so each one posts its menu and
     * text changes through runOnUiThread.
     */
    private final UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {
            // Speech has begun, so the spinner is dropped, the item is enabled again and the stop
            // icon is shown.
            runOnUiThread(() -> setSpeakMenuItemChecked(true));
        }

        @Override
        public void onDone(String s) {
            runOnUiThread(CircularDetailActivity.this::resetViewsForTextToSpeech);
        }

        @Override
        public void onError(String s) {
            runOnUiThread(CircularDetailActivity.this::resetViewsForTextToSpeech);
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            super.onStop(utteranceId, interrupted);
            runOnUiThread(CircularDetailActivity.this::resetViewsForTextToSpeech);
        }

        @Override
        public void onRangeStart(String utteranceId, int start, int end, int frame) {
            super.onRangeStart(utteranceId, start, end, frame);
            // start and end are character offsets into the text being spoken, so this logs the
            // fragment about to be spoken, taken from the current circular's description.
            Log.e(TAG, circular.getDescription().substring(start, end));
        }
    };
    /**
     * The shared end-of-speech reset used by done, error and stop: it shows the speaker icon,
     * enables the item and sets the description text again.
     */
    private void resetViewsForTextToSpeech() {
        setSpeakMenuItemChecked(false);
        circularDescriptionView.setText(circular.getDescription());
    }
    /**
     * Registered in a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> editCircularLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only RESULT_OK is handled; any other result leaves this screen open and
                    // unchanged. The edited fields are copied into a new intent, a missing pk
                    // becomes -1, and the intent goes back to this screen's caller with result
                    // code 213 before this screen finishes.
                    if(result.getResultCode()==RESULT_OK) {
                        Intent intent = result.getData();
                        long pk = intent.getLongExtra("circular_pk", -1);
                        String title = intent.getStringExtra("title");
                        String publish_date = intent.getStringExtra("publish_date");
                        boolean isPublic = intent.getBooleanExtra("public", false);
                        String date = intent.getStringExtra("date");
                        String month = intent.getStringExtra("month");
                        String description = intent.getStringExtra("description");

                        Intent data = new Intent();
                        data.putExtra("circular_pk", pk);
                        data.putExtra("title", title);
                        data.putExtra("date", date);
                        data.putExtra("public", isPublic);
                        data.putExtra("publish_date", publish_date);
                        data.putExtra("month", month);
                        data.putExtra("description", description);
                        setResult(213, data);
                        finish();
                    }
                }
            });
    /**
     * Speech rate from the settings, or 1.0 when no settings were loaded.
     */
    private Float getTextToSpeechRate() {
        if (generalAppSettings != null) {
            return generalAppSettings.getText_to_speech_rate();
        }
        return 1.0F;
    }
    /**
     * Speech pitch from the settings, or 1.0 when no settings were loaded.
     */
    private Float getTextToSpeechPitch() {
        if (generalAppSettings != null) {
            return generalAppSettings.getText_to_speech_pitch();
        }
        return 1.0F;
    }

    /**
     * Speech is offered only when settings were loaded and they do not disable text-to-speech.
     */
    private boolean isTextToSpeechEnabled() {
        return generalAppSettings != null && !generalAppSettings.isDisable_text_to_speech();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.edit_action:
                if (circular == null) break;
                // Opens the editor in edit mode with the current circular; editCircularLauncher
                // handles its result.
                Intent intent = new Intent(this, AddNewCircularActivity.class);
                intent.putExtra("editMode",true);
                intent.putExtra("circular",circular);
                editCircularLauncher.launch(intent);
                break;
            case R.id.tts_action:
                // A tap while idle shows the spinner and disables the item until the listener's
                // onStart enables it again. A tap while speaking skips this step and goes straight
                // to stopping.
                if (!textToSpeech.isSpeaking()) {
                    setProgressOnItem(item);
                    item.setEnabled(false);
                }
                startUtteringDescription();
                break;


        }


        return super.onOptionsItemSelected(item);
    }
}
