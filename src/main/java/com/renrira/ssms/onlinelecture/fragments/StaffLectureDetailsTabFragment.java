/*
 * Shows a staff member the details of one online lecture and lets them start or join it. onCreate
 * reads the lecture key from the fragment arguments. onViewCreated binds the views and asks
 * OnlineLecture for the detail, and refreshData repeats that request without the progress overlay
 * after a swipe. Every response, including a failure passed on as null, lands in
 * onReceivedLectureDetail, which fills the header, status, sections and attachment rows. The start
 * and join buttons ask for confirmation, call the server, then pass the returned session data to
 * the live-stream handler named by its platform field, which calls refreshData when it finishes.
 */
package com.renrira.ssms.onlinelecture.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.livestream.LiveStreamRegistry;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.model.ResourceAttachment;
import com.renrira.ssms.onlinelecture.model.LectureType;
import com.renrira.ssms.onlinelecture.model.OnlineLecture;
import com.renrira.ssms.onlinelecture.model.StaffLectureDetail;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.DownloadFileAsync;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StaffLectureDetailsTabFragment extends BaseFragment {

    private static final String KEY_LECTURE_PK = "lecture_pk";
    private TextView titleTextView, teacherTextView, sectionsTextView, durationTextView;
    private TextView chapterTextView, timeTextView, statusTextView;
    private TextView descTextView;
    private View durationView, statusView, lectureResourceLayout, startButtonView, joinButtonView;
    private ImageView statusIconView;
    /**
     * Server key of the lecture; 0 when the argument is absent, and then no detail request is ever
     * sent.
     */
    private long lecturePk;
    private LinearLayout attachmentContainer;
    private SwipeRefreshLayout swipeRefreshLayout;

    public StaffLectureDetailsTabFragment() {
    }

    /**
     * The key is put in the arguments bundle, not a field, so it survives the system recreating
     * the fragment; onCreate reads it back.
     */
    public static StaffLectureDetailsTabFragment newInstance(long lecturePk) {
        StaffLectureDetailsTabFragment fragment = new StaffLectureDetailsTabFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_LECTURE_PK, lecturePk);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so the fragment has to be built
        // through newInstance or given a bundle some other way.
        lecturePk = requireArguments().getLong(KEY_LECTURE_PK, 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_staff_lecture_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
        titleTextView = view.findViewById(R.id.title);
        statusView = view.findViewById(R.id.status_view);
        statusTextView = view.findViewById(R.id.status_text_view);
        statusIconView = view.findViewById(R.id.status);
        descTextView = view.findViewById(R.id.description);
        timeTextView = view.findViewById(R.id.time);
        chapterTextView = view.findViewById(R.id.chapter_text_view);
        sectionsTextView = view.findViewById(R.id.sections);
        teacherTextView = view.findViewById(R.id.staff_name);
        durationTextView = view.findViewById(R.id.duration);
        durationView = view.findViewById(R.id.duration_view);
        startButtonView = view.findViewById(R.id.start_button);
        joinButtonView = view.findViewById(R.id.join_button);
        joinButtonView = view.findViewById(R.id.join_button);
        attachmentContainer = view.findViewById(R.id.attachment_container);
        lectureResourceLayout = view.findViewById(R.id.lecture_resource_layout);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        setHideableView(view.findViewById(R.id.parent_view));

        // A missing key (0) leaves the screen unfilled and sends no request.
        if (lecturePk > 0) {
            getLectureDetail(true, lecturePk, this::onReceivedLectureDetail);
        }

    }

    /**
     * Called by the swipe gesture and by live-stream handlers after a start or join. It skips the
     * progress overlay because the swipe spinner is already showing. With no key it only stops the
     * spinner so that it does not spin forever.
     */
    public void refreshData() {
        if (lecturePk > 0) {
            getLectureDetail(false, lecturePk, this::onReceivedLectureDetail);
        } else {
            stopSwipeRefreshing();
        }
    }

    private void stopSwipeRefreshing() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void onReceivedLectureDetail(StaffLectureDetail data) {
        // Stopped before the null check, so a failed request, which is delivered as null, still
        // ends the swipe spinner.
        stopSwipeRefreshing();
        // The response can arrive after the fragment is detached, when the requireContext calls
        // below would throw, so such an update is dropped.
        if (data == null || !isAdded()) return;

        titleTextView.setText(data.getTitle());
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setSubtitle(data.getLecture_date());
            }
        }

        // Option 1 shows only the start button and option 2 only the join button; any other value
        // hides both.
        startButtonView.setVisibility(data.getOption_Id() == 1 ? View.VISIBLE : View.GONE);
        joinButtonView.setVisibility(data.getOption_Id() == 2 ? View.VISIBLE : View.GONE);
        // Both listeners use the lecturePk field, so the buttons always act on the lecture this
        // fragment was created for.
        joinButtonView.setOnClickListener(view -> joinOnlineLectureWithAlert(lecturePk));
        startButtonView.setOnClickListener(view -> startOnlineLectureWithAlert(lecturePk));
        // The lookup can yield null for an unknown type id; the null check then leaves the status
        // icon, status text and time as they were before.
        LectureType lectureType = LectureType.valueOf(data.getType_id());
        if (lectureType != null) {
            // Each case wraps this drawable and tints it: high-emphasis on-surface for past
            // lectures, colorSuccess for upcoming ones, and colorError for waiting and ongoing
            // ones.
            Drawable drawable = statusIconView.getDrawable();
            switch (lectureType) {
                case PAST:
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable,
                            Util.getColor(requireContext(), R.color.material_on_surface_emphasis_high_type));
                    statusTextView.setTextColor(Util.getColor(requireContext(),
                            R.color.material_on_surface_emphasis_high_type));
                    statusTextView.setText(String.format("was live"));
                    timeTextView.setText(String.format("at %s", data.getStart_time()));
                    break;

                case UPCOMING:
                    // The visibility set here does not last, because the live-lecture check after
                    // the switch sets statusView again.
                    statusView.setVisibility(View.VISIBLE);
                    drawable = DrawableCompat.wrap(drawable);
                    int color = Util.getAttributeColor(requireContext(), R.attr.colorSuccess);
                    DrawableCompat.setTint(drawable, color);
                    statusTextView.setTextColor(color);
                    statusTextView.setText(String.format("live"));
                    timeTextView.setText(String.format("at %s", data.getStart_time()));
                    break;

                case WAITING:
                    drawable = DrawableCompat.wrap(drawable);
                    color = Util.getAttributeColor(requireContext(), R.attr.colorError);
                    DrawableCompat.setTint(drawable, color);
                    statusTextView.setTextColor(color);
                    statusTextView.setText(String.format("waiting to get live"));
                    // Cleared because a waiting lecture shows no start time, and an earlier
                    // response may have filled this field.
                    timeTextView.setText("");
                    break;

                case ONGOING:
                    drawable = DrawableCompat.wrap(drawable);
                    color = Util.getAttributeColor(requireContext(), R.attr.colorError);
                    DrawableCompat.setTint(drawable, color);
                    statusTextView.setTextColor(color);
                    statusTextView.setText(String.format("live"));
                    timeTextView.setText(String.format("since %s", data.getStart_time()));
                    break;
            }
        }
        // The description row is hidden when the text is null or empty rather than shown blank.
        if (!TextUtils.isEmpty(data.getDescription())) {
            descTextView.setText(data.getDescription());
            descTextView.setVisibility(View.VISIBLE);
        } else {
            descTextView.setVisibility(View.GONE);
        }

        // Runs after the switch, so on every response statusView ends up visible only for live
        // lectures, whatever the type case did.
        if (data.isLiveLecture()) {
            durationView.setVisibility(View.VISIBLE);
            durationTextView.setText(data.getDuration());
            statusView.setVisibility(View.VISIBLE);
        } else {
            durationView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getChapter_name())) {
            chapterTextView.setVisibility(View.VISIBLE);
            chapterTextView.setText(data.getChapter_name());
        } else {
            chapterTextView.setVisibility(View.GONE);
        }

        // Builds the section names as chips. Each name is padded with one space on each side and
        // followed by a separator space, and a background span covers only the padded name.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
        if (!CollectionsUtil.isEmpty(data.getSections())) {
            int length = 0;
            for (ClassSection section : data.getSections()) {
                String sectionName = " " + section.getName() + " ";
                stringBuilder.append(sectionName).append(" ");
                // The span runs from length to length plus the padded name's length and is
                // exclusive at both ends, so text appended later is not coloured.
                stringBuilder.setSpan(new BackgroundColorSpan(Util.getAttributeColor(requireContext(),
                                R.attr.colorSecondary)), length, length + sectionName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Skips the padded name and its separator. For sections A and B, " A " is spanned
                // over 0 to 3, length becomes 4, " B " is spanned over 4 to 7, and length becomes
                // 8.
                length += sectionName.length() + 1;
            }
        }
        // Set even when the list is empty, so a refresh that returns no sections clears the
        // previous chips.
        sectionsTextView.setText(stringBuilder);
        sectionsTextView.setTextColor(Util.getAttributeColor(requireContext(), R.attr.colorOnSecondary));

        teacherTextView.setText(String.format("By: %s", data.getTeacher_name()));

        // Rebuilds the resource rows on every response; the resource layout is hidden when the
        // lecture has none.
        addAttachments(requireContext(), attachmentContainer, lectureResourceLayout, data.getResources(),
                new PhotoAlbum(), new ArrayList<>());

    }

    /**
     * Nothing is sent until the user confirms. Cancel has no listener and only closes the dialog.
     */
    public void startOnlineLectureWithAlert(final long lecturePk) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setMessage("Are you sure you want to start.");
        builder.setPositiveButton("Start", (dialog, which) -> startOnlineLecture(lecturePk));
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Same confirmation flow as for starting, but it leads to joinOnlineLecture.
     */
    public void joinOnlineLectureWithAlert(final long lecturePk) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setMessage("Are you sure you want to join.");
        builder.setPositiveButton("Join", (dialog, which) -> joinOnlineLecture(lecturePk));
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    private void joinOnlineLecture(long lecturePk) {
        User user = Util.getUser(requireContext());
        // The progress shown here is hidden on both outcomes of the request below.
        showProgress(true);
        OnlineLecture.studentLectureJoined(getValidContext(), user.getToken(), lecturePk,
                new Callback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        hideProgress();
                        // A response without a platform field only hides the progress. Otherwise
                        // the lecture key is added to the payload for the handler that the
                        // registry returns for that platform name. The handler's completion
                        // callback reloads the details so the buttons and status reflect the new
                        // state.
                        if (data != null && data.has("platform")) {
                            data.addProperty("lecture_pk", lecturePk);
                            LiveStreamRegistry
                                    .get(data.get("platform").getAsString())
                                    .join(requireContext(), data, () -> refreshData());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        hideProgress();
                    }
                });
    }

    /**
     * Mirrors joinOnlineLecture, but asks the server to start the lecture and calls the handler's
     * start instead of join.
     */
    private void startOnlineLecture(long lecturePk) {
        User user = Util.getUser(requireContext());
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(true);
        OnlineLecture.startLecture(getValidContext(), user.getToken(), lecturePk, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                hideProgress();
                if (data != null && data.has("platform")) {
                    data.addProperty("lecture_pk", lecturePk);
                    LiveStreamRegistry
                            .get(data.get("platform").getAsString())
                            .start(requireContext(), data, () -> refreshData());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                hideProgress();
            }
        });
    }

    /**
     * Wraps the server callback so that callers deal with one listener. The progress overlay is
     * hidden on both outcomes, and a failure is reported as a null detail, which
     * onReceivedLectureDetail treats as nothing to show.
     */
    private void getLectureDetail(boolean showProgress, long lecturePk,
                                  OnSuccessListener<StaffLectureDetail> listener) {
        User user = Util.getUser(requireContext());
        if (showProgress) {
            // The overlay is shown only for the first load; refreshes pass false because the swipe
            // spinner is already visible.
            showProgress("Loading..");
        }
        Context validContext = getValidContext();
        OnlineLecture.staffOnlineLectureDetail(validContext, user.getToken(), lecturePk,
                new Callback<StaffLectureDetail>() {
                    @Override
                    public void onSuccess(StaffLectureDetail data) {
                        hideProgress();
                        listener.onSuccess(data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        hideProgress();
                        listener.onSuccess(null);
                    }
                });
    }

    /**
     * Inflates one row per resource into container. mainLayout is shown or hidden as the whole
     * resource section.
     */
    private void addAttachments(Context context, LinearLayout container, View mainLayout,
                                Collection<ResourceAttachment> attachments, PhotoAlbum album,
                                List<AlbumPhoto> photoList) {
        // Cleared first, so a refresh replaces the rows instead of appending a second copy of
        // them.
        container.removeAllViews();
        if (CollectionsUtil.isEmpty(attachments)) {
            mainLayout.setVisibility(View.GONE);
            return;
        }
        mainLayout.setVisibility(View.VISIBLE);
        // Index of the row in iteration order, passed on to the download task; for example, the
        // third resource gets 2.
        int position = 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (ResourceAttachment attachment : attachments) {
            View item = inflater.inflate(R.layout.lecture_resource_layout, container, false);
            final ImageView downloadImageView = item.findViewById(R.id.download_file);
            final TextView titleTextView = item.findViewById(R.id.title);
            titleTextView.setText(attachment.getTitle());
            final ImageView youtubeVideoImageView = item.findViewById(R.id.youtube_thumbnail);
            final View openLinkImageView = item.findViewById(R.id.open_link_view);
            // All three listeners are set on every row, but only the views left visible by the
            // source check below can receive taps.
            addDownloadClickListener(context, position, attachment, downloadImageView);
            addYoutubeIconClickListener(context, attachment, youtubeVideoImageView);
            addOpenLinkViewListener(context, attachment, openLinkImageView);
            String resourceSource = attachment.getSource();
            if (resourceSource != null) {
                // Compared in lower case, so "YouTube" and "youtube" match alike. A source outside
                // the three cases leaves all three views as the layout inflated them, while a null
                // source is handled like a file attachment.
                switch (resourceSource.toLowerCase()) {
                    case "youtube":
                        youtubeVideoImageView.setVisibility(View.VISIBLE);
                        downloadImageView.setVisibility(View.GONE);
                        openLinkImageView.setVisibility(View.GONE);
                        // The thumbnail is loaded through the application context, shows the
                        // no-thumbnail placeholder until it arrives, and has animation turned off.
                        RequestBuilder<Drawable> builder = Glide.with(context.getApplicationContext())
                                .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(attachment.getLink()))
                                .placeholder(R.drawable.no_thumbnail);
                        builder.dontAnimate().into(youtubeVideoImageView);
                        break;

                    case "link":
                        youtubeVideoImageView.setVisibility(View.GONE);
                        downloadImageView.setVisibility(View.GONE);
                        openLinkImageView.setVisibility(View.VISIBLE);
                        break;

                    case "attachment":
                        updateDownloadOptionView(context, attachment, downloadImageView, youtubeVideoImageView,
                                openLinkImageView);
                        break;
                }
            } else {
                updateDownloadOptionView(context, attachment, downloadImageView, youtubeVideoImageView,
                        openLinkImageView);
            }
            position++;
            container.addView(item);
        }
    }

    /**
     * Shows only the download icon and chooses its image by whether the file is already on the
     * device: the open icon when FileFinder finds it under "Downloads", the download icon
     * otherwise.
     */
    private void updateDownloadOptionView(Context context, ResourceAttachment attachment,
                                          ImageView downloadImageView,
                                          ImageView youtubeVideoImageView, View openLinkImageView) {
        youtubeVideoImageView.setVisibility(View.GONE);
        downloadImageView.setVisibility(View.VISIBLE);
        openLinkImageView.setVisibility(View.GONE);
        FileResource fileResource = Util.convert(attachment.getAttachment(), FileResource.class);
        // The nested file's pk wins, and the attachment's own pk is used only when that is null;
        // for example, a null file pk with attachment pk 42 gives 42.
        long pk = fileResource.getPk() == null ? attachment.getPk() : fileResource.getPk();
        boolean isFileAvailable = FileFinder.findFile(context, fileResource.getOriginal_file_name(),
                fileResource.getCtype(), pk, "Downloads");
        if (isFileAvailable) {
            downloadImageView.setImageDrawable(AppCompatResources.getDrawable(context,
                    R.drawable.ic_open_archive));
        } else {
            downloadImageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_download));
        }
    }

    /**
     * With a null link the tap only logs an error.
     */
    private void addOpenLinkViewListener(Context context, ResourceAttachment attachment, View openLinkImageView) {
        openLinkImageView.setOnClickListener(v -> {
            if (attachment.getLink() != null) {
                Util.openLink(context, attachment.getLink());
            } else {
                Log.e("Download Link", "Link not found to open");
            }
        });
    }

    /**
     * The attachment's link string is what the player receives as the video id; a null link only
     * logs an error.
     */
    private void addYoutubeIconClickListener(Context context, ResourceAttachment attachment, ImageView youtubeVideoImageView) {
        youtubeVideoImageView.setOnClickListener(v -> {
            String videoId = attachment.getLink();
            if (videoId != null) {
                Intent youtubeIntent = YouTubeStandalonePlayer.createVideoIntent(requireContext(), videoId);
                context.startActivity(youtubeIntent);
            } else {
                Log.e("Youtube Video", "Video Id not found to play");
            }
        });
    }

    /**
     * The file data is converted when the icon is tapped, not when the row is built. The download
     * task gets the file name, content type, row position, pk (with the same fallback as
     * updateDownloadOptionView), the string "Lectures" and the title, and is run with the file
     * URL.
     */
    private void addDownloadClickListener(Context context, int position, ResourceAttachment attachment,
                                          ImageView downloadImageView) {
        downloadImageView.setOnClickListener(v -> {
            FileResource fileResource = Util.convert(attachment.getAttachment(), FileResource.class);
            long pk = fileResource.getPk() == null ? attachment.getPk() : fileResource.getPk();
            new DownloadFileAsync(context, fileResource.getOriginal_file_name(),
                    fileResource.getCtype(), position, pk, "Lectures",
                    attachment.getTitle())
                    .execute(fileResource.getUrl());
        });
    }
}
