/*
 * Shows a student's homework for one calendar day and lets the student move between days on a
 * calendar. onCreate wires the views and starts a first fetch with no date, and the first accepted
 * response sets the latest homework date, the marked dates and the selectable range. After that,
 * each date tap fetches again through loadHomeworkOfDate. latestHomeworkCall is shared by every
 * callback, so only the newest request may update the screen. updateHomework rebuilds the subject
 * rows and the attachment rows, and addAttachments collects image files into one album so the
 * gallery viewer can page through every image of the day.
 */
package com.renrira.ssms.homework;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.button.MaterialButton;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.renrira.ssms.CalendarViewDecorators.CircleDateDecorator;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.gallery.image.ScrollableAlbumPhotosViewActivity;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.gallery.image.model.PhotoAlbum;
import com.renrira.ssms.helper.Vimeo.VimeoHelper;
import com.renrira.ssms.helper.Vimeo.VimeoStandalonePlayer;
import com.renrira.ssms.helper.youtube.YouTubeStandalonePlayer;
import com.renrira.ssms.helper.youtube.YoutubeHelper;
import com.renrira.ssms.homework.model.HomeworkAttachment;
import com.renrira.ssms.homework.model.StudentHomework;
import com.renrira.ssms.homework.model.SubjectHomework;
import com.renrira.ssms.model.FileResource;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen state lives in fields set up once in onCreate; the network callbacks and the menu
 * listeners both read and change it.
 */
public class StudentHomeworkActivity extends BaseActivity {
    private MaterialCalendarView calendarView;
    private LinearLayout calendarViewRoot;
    private TransitionSet calendarViewTransition;
    /**
     * latestHomeworkDate comes from the first accepted response and is the "today" target in the
     * menu; currentSelectedDate is the last date sent to showHomeworkOfDate.
     */
    private CalendarDay latestHomeworkDate, currentSelectedDate;
    private View noHomeworkLabel, homeworkRootView;
    private ProgressBar progressBar;
    private LinearLayout attachmentContainer;
    private LinearLayout listView;
    /**
     * Stays false until a response passes the stale check. So if the first request fails, the next
     * accepted date load runs the one-time calendar setup instead.
     */
    private boolean isCalendarLoadedWithData;
    private User user;
    private TextSwitcher textSwitcher;
    /**
     * The most recently enqueued request. Callbacks compare their own call against it, so a slow
     * reply for an older date is dropped instead of overwriting newer content.
     */
    private Call<ZResponse> latestHomeworkCall;

    /**
     * Badge backgrounds are cycled by subject position; the index starts at 1, so subject 1 gets
     * green, subject 6 gets cyan (6 % 6 = 0) and subject 7 wraps to green again.
     */
    private final int[] backgrounds = {
            R.drawable.text_bg_cyan,
            R.drawable.text_bg_green,
            R.drawable.text_bg_indigo,
            R.drawable.text_bg_red,
            R.drawable.text_bg_purple,
            R.drawable.text_bg_brown,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_homework);
        setupToolbar(getTitleForToolbar(), null, true);

        calendarView = findViewById(R.id.material_calendar_view);
        calendarViewRoot = findViewById(R.id.container);
        noHomeworkLabel = findViewById(R.id.no_homework_label);
        homeworkRootView = findViewById(R.id.hw_root_view);

        progressBar = findViewById(R.id.progress_indicator);
        textSwitcher = findViewById(R.id.text_switcher);
        // The factory builds each child TextView the switcher animates between, so every date
        // label has the same centered, primary-colored style.
        textSwitcher.setFactory(() -> {
            TextView textView = new TextView(this);
            textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(8, 4, 8, 8);
            // setTextAppearance(int) exists only from API 23; older devices need the overload that
            // takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextAppearance(R.style.TextAppearance_MyTheme_Subtitle2);
            } else {
                textView.setTextAppearance(this, R.style.TextAppearance_MyTheme_Subtitle2);
            }

            textView.setTypeface(Typeface.SANS_SERIF);

            textView.setTextColor(Util.getAttributeColor(this, R.attr.colorPrimary));
            textView.setGravity(Gravity.CENTER);
            return textView;
        });


        attachmentContainer = findViewById(R.id.attachments_layout);
        listView = findViewById(R.id.homework_list);

        // Used by setCalendarViewMode so the week/month switch animates; ORDERING_TOGETHER runs
        // the child transitions at the same time, not one after another.
        calendarViewTransition = new AutoTransition();
        calendarViewTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);

        // The selected flag is ignored; every callback goes through showHomeworkOfDate, which
        // decides whether to reload.
        calendarView.setOnDateChangedListener((widget, date, selected) -> showHomeworkOfDate(date));
        // The first load sends no date and asks for the date metadata (fetchDates true) that the
        // first-load branch of the callback consumes.
        loadHomeworkOfDate(null, true);
    }

    private void showHomeworkOfDate(CalendarDay date) {
        // The comparison is by reference, so a reload is skipped only when the exact same
        // CalendarDay object is passed again.
        if (currentSelectedDate != date) {
            setDateToLabel(date);
            loadHomeworkOfDate(date, false);
        }
        // Stored even when no reload happens, so the today menu action knows which date to
        // deselect.
        currentSelectedDate = date;
    }

    private void setDateToLabel(CalendarDay date) {
        // Posting to the UI thread lets this be called from network callbacks as well as from UI
        // listeners.
        runOnUiThread(() -> {
            // Full weekday name, two spaces, full month name, day without padding, then the year.
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("EEEE  MMMM d, y");
            String formattedDate = date.getDate().format(dateTimeFormatter);
            textSwitcher.setText(formattedDate);
        });
    }

    private void loadHomeworkOfDate(CalendarDay date, boolean fetchDates) {
        // Loaded lazily once and reused for the token on every later request.
        if (user == null) {
            user = Util.getUser(this);
        }

        AppService appService = ServiceLoader.createService(AppService.class);
        // Passing true hides the "no homework" label while loading; the success callback decides
        // whether to show it again.
        hideNoHomeworkLabel(true);
        showProgressBarView(true);

        // ISO_LOCAL_DATE gives the yyyy-MM-dd form; a null date leaves the day choice to the
        // service.
        @Nullable String dateParam = date == null ? null : date.getDate().format(DateTimeFormatter.ISO_LOCAL_DATE);
        Call<ZResponse> call = getServiceCall(appService, user, dateParam, fetchDates);
        // Recorded before enqueueing so that every callback of an older request sees a mismatch
        // and returns.
        latestHomeworkCall = call;

        call.enqueue(new CallbackHandlerImpl<StudentHomework>(this, true, true, StudentHomework.class) {
            @Override
            protected void failure(Throwable e) {
                // A stale failure must not hide the spinner that belongs to a newer request still
                // in flight.
                if (call != latestHomeworkCall) {
                    return;
                }
                showProgressBarView(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (call != latestHomeworkCall) {
                    return;
                }
                showProgressBarView(false);
            }

            @Override
            protected void success(StudentHomework result) {
                if (call != latestHomeworkCall) {
                    return;
                }
                showProgressBarView(false);
                // The label stays hidden only when homework exists and it has at least one general
                // attachment or one subject entry; a null homework or two empty lists shows it.
                hideNoHomeworkLabel(result.getHomework() != null && (!CollectionUtils.isEmpty(result.getHomework().getAttachments()) || !CollectionUtils.isEmpty(result.getHomework().getHomework_subjects())));

                // One-time calendar setup, guarded by the flag so later date taps do not reselect
                // the latest date or add duplicate decorators.
                if (!isCalendarLoadedWithData) {
                    // First load: jump to the latest homework date, then set up the calendar's marked dates and range
                    if (!TextUtils.isEmpty(result.getDate())) {
                        // The response date is parsed as an ISO local date; the calendar is moved
                        // to that day and selects it, with animation.
                        latestHomeworkDate = CalendarDay.from(LocalDate.parse(result.getDate()));
                        setDateToLabel(latestHomeworkDate);
                        calendarView.setDateSelected(latestHomeworkDate, true);
                        calendarView.setCurrentDate(latestHomeworkDate, true);
                    }

                    updateNotificationOf(user);

                    // Marks every valid homework date on the calendar, then limits navigation to
                    // the returned range before setting the flag.
                    setHomeworkDates(result.getDates());
                    setDateRangeLimitOfCalendar(result.getMinDate(), result.getMaxDate());
                    isCalendarLoadedWithData = true;
                }

                // Runs on every accepted success, first load included, so the list always matches
                // the response just received.
                updateHomework(result);
            }
        });
    }

    /**
     * A null list leaves the calendar undecorated. Entries that fail to parse are skipped one by
     * one, and the HashSet folds duplicate dates into one.
     */
    private void setHomeworkDates(List<String> stringList) {
        if (stringList == null) {
            return;
        }

        HashSet<CalendarDay> homeworkDates = new HashSet<>();
        for (String date : stringList) {
            try {
                homeworkDates.add(CalendarDay.from(LocalDate.parse(date)));
            } catch (Exception ignored) {

            }
        }

        // With no valid dates, no decorator is added at all.
        if (!homeworkDates.isEmpty()) {
            calendarView.addDecorator(new CircleDateDecorator(this, homeworkDates));
        }
    }

    /**
     * Both bounds are needed; if either is null the range stays open.
     */
    private void setDateRangeLimitOfCalendar(String minDate, String maxDate) {
        if (minDate == null || maxDate == null) {
            return;
        }
        try {
            LocalDate minimumDate = LocalDate.parse(minDate);
            LocalDate maximumDate = LocalDate.parse(maxDate);
            calendarView.state().edit()
                    .setMinimumDate(minimumDate)
                    .setMaximumDate(maximumDate)
                    .commit();
        } catch (Exception e) {
            // A parse failure shows its message and leaves the range as it was, because the commit
            // is never reached.
            Util.showToast(this, e.getMessage());
        }
    }

    /**
     * The flag is inverted against the label: true hides it, false shows it.
     */
    private void hideNoHomeworkLabel(boolean display) {
        noHomeworkLabel.setVisibility(display ? View.GONE : View.VISIBLE);
    }

    /**
     * The spinner and the homework content are never visible together; one is shown while the
     * other is gone.
     */
    private void showProgressBarView(boolean display) {
        if (progressBar == null) {
            return;
        }

        if (display) {
            homeworkRootView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            homeworkRootView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setCalendarViewMode(CalendarMode mode) {
        // The transition must begin before the mode change commits so the layout change that
        // follows is animated.
        TransitionManager.beginDelayedTransition(calendarViewRoot, calendarViewTransition);
        calendarView.state().edit()
                .setCalendarDisplayMode(mode)
                .commit();
    }

    /**
     * Both containers are cleared first, so a date with no homework shows no leftover rows from
     * the previous date.
     */
    private void updateHomework(StudentHomework studentHomework) {
        listView.removeAllViews();
        attachmentContainer.removeAllViews();

        if (studentHomework == null || studentHomework.getHomework() == null) {
            return;
        }

        // The album and photo list are shared across all addAttachments calls for this date.
        // Gallery indices therefore count images across subject attachments first, then general
        // ones.
        PhotoAlbum photoAlbum = new PhotoAlbum();
        List<AlbumPhoto> photos = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        List<SubjectHomework> subjectHomeworkList = studentHomework.getHomework().getHomework_subjects();
        if (!CollectionUtils.isEmpty(subjectHomeworkList)) {
            int index = 0;
            for (SubjectHomework subjectHomework : subjectHomeworkList) {
                // Incremented before use, so background selection starts at position 1.
                index++;
                View itemView = inflater.inflate(R.layout.s_homework_item, listView, false);
                TextView header = itemView.findViewById(R.id.homework_subject);
                TextView msg = itemView.findViewById(R.id.homework_assigned);
                header.setText(subjectHomework.getSubject());
                // Makes links inside the homework text tappable.
                msg.setMovementMethod(LinkMovementMethod.getInstance());
                msg.setText(subjectHomework.getHomework());

                String subject = subjectHomework.getSubject();
                TextView logo = itemView.findViewById(R.id.subject_icon);
                // The badge shows the upper-cased first character of the subject name.
                logo.setText(String.valueOf(subject.toUpperCase().charAt(0)));
                logo.setBackgroundResource(backgrounds[index % backgrounds.length]);

                LinearLayout attachmentLayout = itemView.findViewById(R.id.attachment_container_layout);
                List<HomeworkAttachment> attachments = subjectHomework.getAttachments();
                attachmentLayout.removeAllViews();
                addAttachments(attachmentLayout, attachments, photoAlbum, photos);
                listView.addView(itemView);
            }
        }

        // General attachments are added after every subject row, so their images take the photo
        // indices that follow the subject images.
        if (!CollectionUtils.isEmpty(studentHomework.getHomework().getAttachments())) {
            List<HomeworkAttachment> attachments = studentHomework.getHomework().getAttachments();
            addAttachments(attachmentContainer, attachments, photoAlbum, photos);
        }
    }

    /**
     * Each attachment becomes one row. A "youtube" or "vimeo" source (case-insensitive) shows a
     * thumbnail and opens the matching player; anything else is treated as a file with open or
     * download buttons.
     */
    private void addAttachments(LinearLayout attachmentContainer, List<HomeworkAttachment> attachments, PhotoAlbum photoAlbum, List<AlbumPhoto> photos) {
        if (attachments == null)
            return;

        for (HomeworkAttachment attachment : attachments) {
            View view = LayoutInflater.from(this).inflate(R.layout.add_homework_attachment, attachmentContainer, false);
            ImageView imgView = view.findViewById(R.id.image);
            View imgLayout = view.findViewById(R.id.imageview_layout);
            TextView fileName = view.findViewById(R.id.file_name);
            TextView fileSize = view.findViewById(R.id.file_size);
            ImageView mimetypeIcon = view.findViewById(R.id.mime_type_icon);
            ImageButton downloadButton = view.findViewById(R.id.download_button);
            MaterialButton openBtn = view.findViewById(R.id.button_open);
            View playIcon = view.findViewById(R.id.play_icon);

            if (attachment.getSource() != null && attachment.getSource().equalsIgnoreCase("youtube")) {
                Glide.with(getApplicationContext())
                        .load(YoutubeHelper.getYoutubeVideoThumbnailUrl(attachment.getLink()))
                        .placeholder(R.drawable.ic_image_placeholder).into(imgView);
                playIcon.setVisibility(View.VISIBLE);
                mimetypeIcon.setVisibility(View.GONE);
                fileName.setText(attachment.getTitle());
                fileSize.setText(attachment.getSource());

                view.setOnClickListener(v -> {
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, attachment.getLink());
                    startActivity(intent);
                });
                openBtn.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                attachmentContainer.addView(view);
            } else if (attachment.getSource() != null && attachment.getSource().equalsIgnoreCase("vimeo")) {
                // The link must parse as a long video id. The thumbnail arrives through a
                // callback, so the image may fill in after the row is already shown.
                VimeoHelper.fetchThumbnail(this, Long.valueOf(attachment.getLink()),
                        vimeoThumbnail -> Glide.with(getApplicationContext()).load(vimeoThumbnail.thumbnailUrl).placeholder(R.drawable.ic_image_placeholder).into(imgView));

                playIcon.setVisibility(View.VISIBLE);
                mimetypeIcon.setVisibility(View.GONE);
                fileName.setText(attachment.getTitle());
                fileSize.setText(attachment.getSource());

                view.setOnClickListener(v -> {
                    Intent intent = VimeoStandalonePlayer.createVideoIntent(this, attachment.getLink());
                    startActivity(intent);
                });
                openBtn.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                attachmentContainer.addView(view);
            } else {
                // File rows hide the size text and play icon; the mime-type icon is set from the
                // file's content type.
                fileSize.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                HomeworkAttachment.Resource file = attachment.getFile();
                String ctype = file.getCtype();
                long resourcePk = file.getPk();
                String fileNameText = file.getOriginal_file_name();
                String title = attachment.getTitle();
                String fileUrl = file.getUrl();
                String servingUrl = file.getServing_url();

                // Captured before this photo is added, so it equals the photo's own position. For
                // example, with two earlier images this one gets index 2; non-image files add
                // nothing, so indices count images only.
                int index = photos.size();
                Util.setIconByMimeType(this, mimetypeIcon, ctype);
                if (ctype != null && ctype.contains("image")) {
                    imgLayout.setVisibility(View.VISIBLE);
                    imgLayout.setOnClickListener(photoClickView -> {
                        // The list is read when tapped, so by then it holds every image of the
                        // date, including ones added after this row.
                        if (photos.size() > 0) {
                            photoAlbum.setImages(photos);
                            Intent intent = new Intent(this, ScrollableAlbumPhotosViewActivity.class);
                            intent.putExtra("index", index);
                            intent.putExtra("album", photoAlbum);
                            intent.putExtra("editable", false);
                            startActivity(intent);
                        }
                    });

                    AlbumPhoto photo = new AlbumPhoto();
                    FileResource image = new FileResource();
                    image.setUrl(fileUrl);
                    // Falls back to the file URL when no serving URL is given; the thumbnail below
                    // uses the same rule.
                    image.setServing_url(TextUtils.isEmpty(servingUrl) ? fileUrl : servingUrl);
                    image.setCtype(ctype);
                    photo.setPhoto(image);
                    photo.setPk(resourcePk);
                    photo.setTitle(fileNameText);
                    photo.setIndex(index);
                    photos.add(photo);

                    // RESOURCE caches the decoded, transformed image only, not the original
                    // download.
                    Glide.with(getApplicationContext()).load(TextUtils.isEmpty(servingUrl) ? fileUrl : servingUrl)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(R.drawable.ic_image_placeholder)
                            .into(imgView);
                } else {
                    imgLayout.setVisibility(View.GONE);
                }

                // If a local copy already exists, only Open is shown; otherwise only Download is
                // shown. The hidden button's listener is cleared, and both paths use the same
                // listener arguments.
                if (FileFinder.findFile(this, fileNameText, ctype, resourcePk, "Homework_files")) {
                    openBtn.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    DownloadClickListener listener = new DownloadClickListener(this, fileNameText, ctype, resourcePk, "Homework_files", fileUrl);
                    openBtn.setOnClickListener(listener);
                    downloadButton.setOnClickListener(null);
                } else {
                    downloadButton.setOnClickListener(new DownloadClickListener(this, fileNameText, ctype, resourcePk, "Homework_files", fileUrl));
                    openBtn.setOnClickListener(null);
                    openBtn.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                }

                // Uses the attachment title when present, otherwise the original file name.
                fileName.setText(TextUtils.isEmpty(title) ? fileNameText : title);
                attachmentContainer.addView(view);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.student_homework_activity_menu, menu);
        return true;
    }

    /**
     * Listeners are set again each time the menu is prepared, replacing the earlier ones on the
     * same items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem toggleItem = menu.findItem(R.id.change_calendar_view);
        MenuItem todayButton = menu.findItem(R.id.today_view);

        toggleItem.setOnMenuItemClickListener(item -> {
            // When the item is unchecked the calendar switches to months and the item becomes
            // checked; the next tap returns to weeks.
            setCalendarViewMode(!item.isChecked() ? CalendarMode.MONTHS : CalendarMode.WEEKS);
            calendarView.setVisibility(View.VISIBLE);
            item.setChecked(!item.isChecked());
            return true;
        });

        // "Today" jumps to the latest homework date from the first response, not to the device
        // date; it does nothing until that date is known.
        todayButton.setOnMenuItemClickListener(item -> {
            if (latestHomeworkDate != null) {
                // The old selection is cleared first so only one date stays highlighted.
                if (currentSelectedDate != null)
                    calendarView.setDateSelected(currentSelectedDate, false);

                calendarView.setDateSelected(latestHomeworkDate, true);
                calendarView.setCurrentDate(latestHomeworkDate, true);
                // Triggers a reload only if this date object is not the one already shown.
                showHomeworkOfDate(latestHomeworkDate);
            }
            return true;
        });

        return true;
    }


    /**
     * Updates the notification status for homework.
     *
     * @param u the current user
     */
    public void updateNotificationOf(User u) {
        // The category string matches the one getType sends to the service; the user argument is
        // not read.
        NotificationHelper.updateNotificationStatus(this, "Homework");
    }

    /**
     * Get {@link retrofit2.Call<ZResponse>} to call remote service endpoint API for the
     * section displayed in this activity.
     *
     * @param service the application service interface
     * @param user    specified user
     * @return the service call
     */
    public Call<ZResponse> getServiceCall(AppService service, User user, String date, boolean fetchDates) {
        // The date is null on the first load, and fetchDates asks for the calendar metadata. The
        // type string and the remaining arguments are passed through unchanged.
        return service.studentHomeworkDateWise("mobile", user.getToken(), date, fetchDates, getType(), 1);
    }

    /**
     * Supplies the toolbar title read once in onCreate.
     */
    public String getTitleForToolbar() {
        return "Homework";
    }

    /**
     * Sent as the type argument of every homework request.
     */
    public String getType() {
        return "Homework";
    }
}
