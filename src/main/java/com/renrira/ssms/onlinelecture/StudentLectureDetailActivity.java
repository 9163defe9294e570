/*
 * Shows a student one online lecture fetched from the server and lets them join it while it is
 * live. The lecture key arrives as a string extra. loadLectureFromIntent parses it and either
 * requests the detail or renders an empty one, and it reruns on pull-to-refresh, on a new Intent
 * and after a joined stream reports back. setLectureData fills the header, status colour, join
 * button and optional sections, then addAttachments builds one row per resource, with controls
 * that depend on its source. Joining asks the server for stream data and hands it to the
 * LiveStream registered for the returned platform, which is kept so onDestroy can clear it.
 */
package com.renrira.ssms.onlinelecture;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertConfirmationDialog;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.livestream.LiveStream;
import com.renrira.ssms.livestream.LiveStreamRegistry;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.model.ResourceAttachment;
import com.renrira.ssms.onlinelecture.model.LectureType;
import com.renrira.ssms.onlinelecture.model.OnlineLecture;
import com.renrira.ssms.onlinelecture.model.StudentOnlineLectureDetail;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class StudentLectureDetailActivity extends BaseActivity {

    /**
     * Holds the lecture key as a decimal string, as written by createIntent.
     */
    public static final String PARAM_LECTURE_PK = "param_lecture_pk";
    private View joinButton;
    private ImageView statusIconView;
    private View statusView;

    private TextView lectureTitle;
    private TextView description;
    private TextView duration;
    private TextView teacher;
    private TextView chapterTextView;
    private TextView timeView;

    private TextView joinedOn;
    private View joinedOnLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Section wrapping the attachment rows, hidden when the lecture has no resources.
     */
    private View lectureResourceLayout;
    /**
     * Stream chosen in joinLecture for the lecture's platform; its data is cleared in onDestroy.
     */
    private LiveStream stream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_lecture_detail);

        // Placeholder title and subtitle until setLectureData replaces them with the subject name
        // and date.
        setupToolbar("Subject", "Chapter", true);

        CircularProgressIndicator progressIndicator = findViewById(R.id.progress_indicator);
        setProgressIndicatorView(progressIndicator);
        setHideableView(findViewById(R.id.scroll_view));

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reloads from getIntent(); the spinner is stopped in the request
        // callbacks or in setLectureData.
        swipeRefreshLayout.setOnRefreshListener(this::refreshView);

        lectureTitle = findViewById(R.id.title);
        teacher = findViewById(R.id.staff_name);
        chapterTextView = findViewById(R.id.chapter_text_view);
        joinedOn = findViewById(R.id.joined_on);
        joinedOnLayout = findViewById(R.id.joined_on_layout);
        timeView = findViewById(R.id.time);
        joinButton = findViewById(R.id.join_button);
        statusIconView = findViewById(R.id.status);
        statusView = findViewById(R.id.status_view);
        description = findViewById(R.id.description);
        duration = findViewById(R.id.duration);
        lectureResourceLayout = findViewById(R.id.lecture_resource_layout);


        loadLectureFromIntent(getIntent());
    }

    /**
     * Parses the key with Integer.parseInt. For example, "42" fetches lecture 42. "0", a negative
     * value, null, non-numeric text or a number beyond int range instead render an empty
     * StudentOnlineLectureDetail without calling the server.
     */
    private void loadLectureFromIntent(Intent intent) {
        String param = intent.getStringExtra(PARAM_LECTURE_PK);
        try {
            long lecturePk = Integer.parseInt(param);
            if (lecturePk > 0) {
                getLecture(true, lecturePk);
            } else {
                setLectureData(new StudentOnlineLectureDetail());
            }
        } catch (Exception exception) {
            setLectureData(new StudentOnlineLectureDetail());

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadLectureFromIntent(intent);
    }

    private void refreshView() {
        loadLectureFromIntent(getIntent());
    }

    /**
     * Asks for confirmation, showing the lecture title, before calling joinLecture with its pk;
     * cancelling does nothing.
     */
    public void joinLectureWithAlert(StudentOnlineLectureDetail lecture) {
        SweetAlertConfirmationDialog joinLectureAlert = new SweetAlertConfirmationDialog(this);
        joinLectureAlert
                .setTitleText(String.format("Are you sure you want to join %s", lecture.getTitle()))
                .setConfirmationText("Join")
                .setConfirmClickListener(dialog -> joinLecture(lecture.getPk()))
                .showCancelButton(true)
                .show();
    }

    /**
     * Clears the stream's data before the activity is destroyed, if a join has chosen one.
     */
    @Override
    protected void onDestroy() {
        if (stream != null) {
            stream.clearData();
        }
        super.onDestroy();
    }

    /**
     * Stores the key as a string because loadLectureFromIntent reads it with getStringExtra, which
     * returns null for a long stored under the same key.
     */
    public static Intent createIntent(Context context, long lecturePk) {

        Intent intent = new Intent(context, StudentLectureDetailActivity.class);
        intent.putExtra(PARAM_LECTURE_PK, String.valueOf(lecturePk));
        return intent;
    }

    /**
     * The progress indicator is toggled only when showProgress is true, and both callbacks also
     * stop any pull-to-refresh spinner. On failure the current views are left unchanged.
     */
    private void getLecture(boolean showProgress, long lecturePk) {
        User user = Util.getUser(this);
        if (showProgress) {
            showProgressIndicator(true);
        }

        OnlineLecture.studentOnlineLectureDetail(this, user.getToken(), lecturePk, new Callback<StudentOnlineLectureDetail>() {
            @Override
            public void onSuccess(StudentOnlineLectureDetail response) {
                if (showProgress) {
                    showProgressIndicator(false);
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                setLectureData(response);
            }

            @Override
            public void onFailure(Throwable t) {
                if (showProgress) {
                    showProgressIndicator(false);
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Acts only on a response that contains "platform". It adds lecture_pk to that JSON and passes
     * it to the LiveStream registered for the platform, whose completion callback reloads this
     * lecture.
     */
    private void joinLecture(long lecturePk) {
        User user = Util.getUser(this);
        showProgress("Joining class");
        OnlineLecture.studentLectureJoined(this, user.getToken(), lecturePk, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                hideProgress();
                if (jsonObject != null && jsonObject.has("platform")) {
                    jsonObject.addProperty("lecture_pk", lecturePk);
                    stream = LiveStreamRegistry.get(jsonObject.get("platform").getAsString());
                    stream.join(StudentLectureDetailActivity.this, jsonObject, () -> refreshView());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Stops the spinner even for a null lecture, since the parse-failure and failed-request paths
     * would otherwise leave it spinning or skip here entirely.
     */
    private void setLectureData(StudentOnlineLectureDetail lecture) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (lecture == null) {
            return;
        }

        setToolbarTitle(lecture.getSubject_name());
        setToolbarSubtitle(lecture.getDate());

        lectureTitle.setText(lecture.getTitle());
        teacher.setText(lecture.getTeacher_name());

        // When valueOf returns null, the status icon tint, time text and join button are left as
        // they were.
        LectureType lectureType = LectureType.valueOf(lecture.getType_id());
        if (lectureType != null) {

            // Tints the status icon red for WAITING and ONGOING, a neutral text colour for PAST
            // and green for UPCOMING; wrapping via DrawableCompat lets the tint apply across API
            // levels.
            Drawable drawable = statusIconView.getDrawable();

            switch (lectureType) {
                case WAITING:
                    joinButton.setVisibility(View.GONE);
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), Util.getColor(this, R.color.red));
                    timeView.setText("waiting to get live");
                    timeView.setText("");
                    break;
                case ONGOING:
                    joinButton.setVisibility(View.VISIBLE);
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), Util.getColor(this, R.color.red));
                    timeView.setText(String.format("live since %s", lecture.getStart_time()));
                    break;
                case PAST:
                    joinButton.setVisibility(View.GONE);
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), Util.getColor(this, R.color.material_on_surface_emphasis_high_type));
                    timeView.setText(String.format("was live at %s", lecture.getStart_time()));
                    break;
                case UPCOMING:
                    statusView.setVisibility(View.VISIBLE);
                    DrawableCompat.setTint(DrawableCompat.wrap(drawable), Util.getColor(this, R.color.material_green_600));
                    joinButton.setVisibility(View.GONE);
                    timeView.setText(String.format("live at %s", lecture.getStart_time()));
                    break;
            }

            // Settles the join button: it is visible, with a confirm-then-join click, only for an
            // ONGOING lecture that is also live, whatever the switch set above.
            if (lectureType.equals(LectureType.ONGOING) && lecture.isLiveLecture()) {
                joinButton.setVisibility(View.VISIBLE);
                joinButton.setOnClickListener(view -> joinLectureWithAlert(lecture));
            } else {
                joinButton.setVisibility(View.GONE);
            }
        }

        // Duration and the status indicator show only for live lectures; this also decides
        // statusView after the UPCOMING case made it visible.
        if (lecture.isLiveLecture()) {
            duration.setText(lecture.getDuration());
            duration.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
        } else {
            duration.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
        }

        // The chapter, joined-on and description rows are each hidden when their text is null or
        // empty, since TextUtils.isEmpty treats both alike.
        if (!TextUtils.isEmpty(lecture.getChapter_name())) {
            chapterTextView.setVisibility(View.VISIBLE);
            chapterTextView.setText(lecture.getChapter_name());
        } else {
            chapterTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(lecture.getJoined_on())) {
            joinedOnLayout.setVisibility(View.VISIBLE);
            joinedOn.setText(String.format("Joined On: %s", lecture.getJoined_on()));
        } else {
            joinedOnLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(lecture.getDescription())) {
            description.setText(lecture.getDescription());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        PhotoAlbum photoAlbum = new PhotoAlbum();
        List<AlbumPhoto> photos = new ArrayList<>();
        LinearLayout attachmentContainer = findViewById(R.id.attachment_container);


        addAttachments(this, attachmentContainer, lecture.getResources(), photoAlbum, photos);

    }

    private void addAttachments(Context context, LinearLayout linearLayout, Collection<ResourceAttachment> sortedAttachments, PhotoAlbum photoAlbum, List<AlbumPhoto> attachmentPhotos) {
        // Removes earlier rows first so that a refresh replaces the list instead of appending to
        // it.
        linearLayout.removeAllViews();

        // A null or empty collection hides the whole resources section.
        if (sortedAttachments == null || sortedAttachments.size() == 0) {
            lectureResourceLayout.setVisibility(View.GONE);
            return;
        }
        lectureResourceLayout.setVisibility(View.VISIBLE);

        // Counts rows in iteration order; each row's value is captured by its download listener
        // and passed to DownloadFileAsync.
        int index = 0;
        for (ResourceAttachment attachment : sortedAttachments) {

            View attachmentView = LayoutInflater.from(context).inflate(R.layout.lecture_resource_layout, linearLayout, false);
            ImageView downloadFile = attachmentView.findViewById(R.id.download_file);
            TextView title = attachmentView.findViewById(R.id.title);
            title.setText(attachment.getTitle());

            ImageView youtubeIcon = attachmentView.findViewById(R.id.youtube_thumbnail);

            View openLinkView = attachmentView.findViewById(R.id.open_link_view);

            // All three listeners are attached to every row; the source switch below only decides
            // which of the three controls is visible.
            addDownloadClickListener(context, index, attachment, downloadFile);
            addYoutubeIconClickListener(context, attachment, youtubeIcon);
            addOpenLinkViewListener(context, attachment, openLinkView);

            String source = attachment.getSource();

            if (source != null) {
                // Source is matched case-insensitively. "youtube" shows a Glide-loaded thumbnail
                // of the link, "link" shows the open-link control, and "attachment" or a null
                // source shows the download control. Any other value leaves the row's layout
                // defaults in place.
                switch (source.toLowerCase()) {
                    case "youtube":
                        youtubeIcon.setVisibility(View.VISIBLE);
                        downloadFile.setVisibility(View.GONE);
                        openLinkView.setVisibility(View.GONE);

                        // Uses the application context, so the image request is tied to the
                        // application's lifecycle rather than this activity's.
                        Glide.with(context.getApplicationContext())
                                .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(attachment.getLink()))
                                .placeholder(R.drawable.no_thumbnail)
                                .dontAnimate()
                                .into(youtubeIcon);
                        break;

                    case "link":
                        youtubeIcon.setVisibility(View.GONE);
                        downloadFile.setVisibility(View.GONE);
                        openLinkView.setVisibility(View.VISIBLE);
                        break;

                    case "attachment":
                        updateDownloadOptionView(context, attachment, downloadFile, youtubeIcon, openLinkView);
                        break;
                }
            } else {
                updateDownloadOptionView(context, attachment, downloadFile, youtubeIcon, openLinkView);
            }
            index++;
            linearLayout.addView(attachmentView);
        }
    }


    /**
     * Shows only the download control, then picks its icon by whether the file is already found
     * under "Downloads": the open icon if found, otherwise the download icon.
     */
    private void updateDownloadOptionView(Context context, ResourceAttachment attachment, ImageView downloadFile, ImageView youtubeIcon, View openLinkView) {
        youtubeIcon.setVisibility(View.GONE);
        downloadFile.setVisibility(View.VISIBLE);
        openLinkView.setVisibility(View.GONE);

        FileResource fileResource = Util.convert(attachment.getAttachment(), FileResource.class);
        // Falls back to the attachment's own pk when the file resource has none;
        // addDownloadClickListener applies the same pk rule.
        long pk = fileResource.getPk() == null ? attachment.getPk() : fileResource.getPk();
        boolean fileFound = FileFinder.findFile(context, fileResource.getOriginal_file_name(), fileResource.getCtype(), pk, "Downloads");
        if (fileFound) {
            downloadFile.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_open_archive));
        } else {
            downloadFile.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_download));
        }
    }

    private void addOpenLinkViewListener(Context context, ResourceAttachment attachment, View openLinkView) {
        // Opens the link only when one is present; otherwise the tap is only logged.
        openLinkView.setOnClickListener(view -> {
            if (Objects.nonNull(attachment.getLink())) {
                Util.openLink(context, attachment.getLink());
            } else {
                Log.e("Download Link", "Link not found to open");
            }
        });
    }

    private void addYoutubeIconClickListener(Context context, ResourceAttachment attachment, ImageView youtubeIcon) {
        // Plays the attachment's link in the standalone YouTube player; with no link the tap is
        // only logged.
        youtubeIcon.setOnClickListener(view -> {
            if (Objects.nonNull(attachment.getLink())) {
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, attachment.getLink());
                context.startActivity(intent);
            } else {
                Log.e("Youtube Video", "Video Id not found to play");
            }
        });
    }

    private void addDownloadClickListener(Context context, int index, ResourceAttachment attachment, View downloadFile) {
        // Converts the attachment again at click time and starts an asynchronous download of its
        // URL with folder "Lectures", passing along the row index, pk and title.
        downloadFile.setOnClickListener(view -> {
            FileResource fileResource = Util.convert(attachment.getAttachment(), FileResource.class);
            long pk = fileResource.getPk() == null ?  attachment.getPk() : fileResource.getPk();
            new DownloadFileAsync(context, fileResource.getOriginal_file_name(), fileResource.getCtype(), index, pk, "Lectures", attachment.getTitle())
                    .execute(fileResource.getUrl());
        });
    }

}
