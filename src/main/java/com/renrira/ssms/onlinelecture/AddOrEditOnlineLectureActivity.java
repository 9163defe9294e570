/*
 * Screen for creating or editing an online lecture. A positive lecture pk in the Intent loads an
 * existing lecture; otherwise a blank lecture is seeded from the Intent's defaults. Every form
 * control is bound to the single OnlineLecture held in defaultOnlineLecture, and text watchers,
 * pickers and choice dialogs write into it as the user edits. Choosing sections starts a chain of
 * server loads, from sections to subjects and, when chapters are asked for, from subject to
 * chapters. Attachments from the camera, gallery, files or a video selector collect in the
 * attachment list view under a running size cap. On save, validateForm gates the request and
 * makePostMultipartData turns the lecture, its new files and its deleted resources into multipart
 * parts plus one JSON body.
 */
package com.renrira.ssms.onlinelecture;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.PopupWindowCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.OpenFileSelector;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.model.Chapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.fragments.MultipleDatePicker;
import com.renrira.ssms.gallery.video.VideoIdSelectorActivity;
import com.renrira.ssms.helper.ClassSectionSelectorActivity;
import com.renrira.ssms.helper.ImageWithEditTextActivity;
import com.renrira.ssms.homework.UploadHomeworkDetailActivity;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.onlinelecture.dialogs.DialogExtractZoomDetail;
import com.renrira.ssms.onlinelecture.dialogs.DurationPickerDialog;
import com.renrira.ssms.onlinelecture.model.MeetingCredential;
import com.renrira.ssms.onlinelecture.model.OnlineLecture;
import com.renrira.ssms.onlinelecture.model.ZoomLinkDetail;
import com.renrira.ssms.onlinelecture.view.UploadLectureAttachmentListView;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.model.Staff;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.IFileChooser;
import com.renrira.ssms.util.TimeUtils;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Implements the chooser interfaces used by the attachment list view and the listener for
 * DialogExtractZoomDetail, so those collaborators call back into this activity, which owns all
 * form state.
 */
public class AddOrEditOnlineLectureActivity extends BaseActivity implements OpenFileSelector, IFileChooser, DialogExtractZoomDetail.OnZoomDetailListener {

    /**
     * Intent extra for the initial live-lecture switch state of a new lecture; it is read with a
     * default of true.
     */
    public static final String KEY_DEFAULT_LIVE = "default_live_lecture";
    /**
     * Intent extra for the initial publish status of a new lecture; a missing or empty value falls
     * back to "Published".
     */
    public static final String KEY_PUBLISH_STATUS = "default_publish_status";

    private TextView startTimeTextView;

    private NestedScrollView scrollView;
    private DatePickerDialog datePickerDialog;
    /**
     * Pending choice while the platform dialog is open; it is copied into
     * defaultSelectedPlatformIndex only when OK is pressed, so Cancel leaves the committed choice
     * alone.
     */
    private int selectedPlatformIndex;
    private TextInputLayout lectureNameTextInput;
    private TextInputLayout lectureDescriptionTextInput;
    private TextInputLayout lectureLinkTextInput;
    private View chaptersView;
    private View subjectView;
    private TimePickerDialog timePickerDialog;
    /**
     * Shared by the date and time pickers. In edit mode it holds the full start moment. In create
     * mode only its hour and minute are read at save time, where they are added to each selected
     * date.
     */
    private Calendar lectureDateTimeCalendar;
    private RadioGroup publishStatusRadioGroup;
    private View extractDetailsButton;
    private UploadLectureAttachmentListView attachmentViewAdapter;
    private TextInputLayout zoomMeetingId;
    private TextInputLayout zoomPassword;
    private SwitchMaterial liveLectureSwitch;
    /**
     * Index-aligned with subjectNameArray: the position picked in the subject dialog is used
     * directly as an index into this list, and the same holds for chapterList and
     * chapterNameArray.
     */
    private List<Subject> subjectList;
    private String[] subjectNameArray;
    private View durationLayout;
    private TextView durationTextView;
    private ArrayList<String> mPlatforms;
    /**
     * True only when a lecture pk greater than zero arrives in the Intent; it switches the date UI
     * between one date-time and many dates plus a shared start time.
     */
    private boolean editMode;
    private TextView attachmentTitle;
    private List<Chapter> chapterList;
    private String[] chapterNameArray;
    private Uri imageUri;
    /**
     * Listener handed in through open(); it is stored here after the chooser popup is requested.
     */
    private UploadHomeworkDetailActivity.SubjectAttachmentCompleted attachmentCompleted;
    /**
     * Upper bound on the sum of the sizes of attachments added here, compared in the same units as
     * the file sizes passed to addAttachment.
     */
    private final long MAX_SIZE = 20000000;
    /**
     * Running sum of attachment sizes; addAttachment raises it and subtractSizeFromTotalSize
     * lowers it, so removals must report their size to keep the cap accurate.
     */
    private long totalSize = 0;
    private DurationPickerDialog durationPicker;
    private User user;
    private View startTime;
    /**
     * Lecture type from the Intent. "both" leaves the live switch visible and user-controlled,
     * "only live" forces it on, and any other non-empty value hides it and forces it off.
     */
    private String mOnlineLectureType;
    private boolean mChapterRequired;
    /**
     * When true, choosing a subject reveals and loads the chapter picker; mChapterRequired only
     * makes an empty chapter an error when this is also true.
     */
    private boolean askChapter;

    public static final String PLATFORMS = "platforms";
    public static final String REPEAT_MODES = "repeat_modes";
    private ArrayList<String> mRepeatModes;
    private TextView repeatModeTextView;

    public static final String KEY_LECTURE_PK = "lecture_pk";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_CHAPTER_REQUIRED = "chapter_required";
    public static final String KEY_ASK_CHAPTER = "ask_chapter";
    public static final String KEY_LECTURE_DURATION = "lecture_duration";// duration is in minutes
    /**
     * JSON property dropped from the request body for non-live lectures; it must match the name
     * Gson gives the duration field of OnlineLecture.
     */
    private static final String KEY_DURATION = "duration";

    /**
     * The model every listener writes into. setOnlineLectureData replaces it wholesale, and the
     * listeners read the field each time, so they follow the replacement.
     */
    private OnlineLecture defaultOnlineLecture = new OnlineLecture();
    /**
     * Each "default…Index" is the committed choice shown in its text view, and each
     * "selected…Index" is the pending choice inside its open dialog; -1 means nothing chosen.
     */
    private int defaultSelectedSubjectIndex = -1;
    private int defaultSelectedPlatformIndex = -1;

    private int selectedSubjectIndex = -1;
    private int defaultSelectedChapterIndex = -1;
    private int selectedChapterIndex = -1;
    private TextView subjectTextView;
    private TextView chapterTextView;
    private TextView dateTimeTextView;
    private TextView sectionsTextView;
    private View platformView;
    private TextView platformTextView;
    /**
     * Template for a new lecture: onCreate fills it from the Intent's defaults and passes it to
     * setOnlineLectureData when not in edit mode.
     */
    private final OnlineLecture EMPTY_LECTURE = new OnlineLecture();
    private int defaultSelectedRepeatModeIndex = -1;
    private int selectedRepeatModeIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_online_lecture);

        // A missing pk reads as 0, which selects create mode.
        long pk = getIntent().getLongExtra(KEY_LECTURE_PK, 0);
        editMode = pk > 0;

        // The "editable" extra (default true) is passed straight to the attachment view's
        // setEditable, and "delete_lecture" to setDeleteHomework.
        boolean isEditable = getIntent().getBooleanExtra("editable", true);
        boolean deleteLecture = getIntent().getBooleanExtra("delete_lecture", true);
        String selectedPlatform = getIntent().getStringExtra(KEY_PLATFORM);
        mOnlineLectureType = getIntent().getStringExtra(KEY_TYPE);

        mChapterRequired = getIntent().getBooleanExtra(KEY_CHAPTER_REQUIRED, false);
        askChapter = getIntent().getBooleanExtra(KEY_ASK_CHAPTER, false);

        mPlatforms = getIntent().getStringArrayListExtra(PLATFORMS);
        mRepeatModes = getIntent().getStringArrayListExtra(REPEAT_MODES);

        user = Util.getUser(this);
        // Returns before any view is bound when there is no user; everything below, including the
        // credential request, calls user.getToken().
        if (user == null) return;

        setupToolbar(editMode ? "Edit Lecture" : "Add Lecture", null, true);
        lectureDescriptionTextInput = findViewById(R.id.lecture_description);
        publishStatusRadioGroup = findViewById(R.id.publish_status_radio);
        LinearLayout layout = findViewById(R.id.attachment_container);
        subjectView = findViewById(R.id.subject_view);
        subjectTextView = findViewById(R.id.subject_text_view);
        lectureLinkTextInput = findViewById(R.id.lecture_link_input_layout);

        chaptersView = findViewById(R.id.chapter_view);
        sectionsTextView = findViewById(R.id.sections_text_view);
        chapterTextView = findViewById(R.id.chapter_text_view);

        dateTimeTextView = findViewById(R.id.date_time_text_view);

        startTime = findViewById(R.id.start_time_view);
        startTimeTextView = findViewById(R.id.start_time_text_view);
        durationLayout = findViewById(R.id.duration_view);
        platformView = findViewById(R.id.platform_view);
        platformTextView = findViewById(R.id.platform_text_view);
        View repeatMode = findViewById(R.id.repeat_mode_view);
        repeatModeTextView = findViewById(R.id.repeat_mode_text_view);

        // Presetting the platform lets setLecturePlatformIndex(-1) keep it, because an index of -1
        // keeps whatever platform the model already holds.
        EMPTY_LECTURE.setPlatform(selectedPlatform);

        ((TextView) findViewById(R.id.date_time_view_label)).setText(editMode ? "Lecture Date & Time" : "Lecture Dates");
        dateTimeTextView.setHint(editMode ? "Select Date & Time" : "Select Dates");

        // The separate start-time row exists only in create mode; in edit mode the date picker
        // chains into the time picker and both appear in one text view.
        startTime.setVisibility(editMode ? View.GONE : View.VISIBLE);
        startTimeTextView.setOnClickListener(view -> timePickerDialog.show());

        boolean defaultLiveLecture = getIntent().getBooleanExtra(KEY_DEFAULT_LIVE, true);
        String publishStatus = getIntent().getStringExtra(KEY_PUBLISH_STATUS);
        if (TextUtils.isEmpty(publishStatus)) publishStatus = "Published";

        // A duration extra of 0 or less falls back to 40 minutes below; for example, -5 becomes
        // 40.
        int duration = getIntent().getIntExtra(KEY_LECTURE_DURATION, 40);

        if (!editMode) {
            EMPTY_LECTURE.setDuration(duration > 0 ? duration : 40);
            EMPTY_LECTURE.setStatus(publishStatus);
            EMPTY_LECTURE.setLiveLecture(defaultLiveLecture);
            // A new lecture starts with the first offered repeat mode, or with null when none are
            // offered.
            EMPTY_LECTURE.setRepeat(CollectionsUtil.isEmpty(mRepeatModes) ? null : mRepeatModes.get(0));
        }

        // Starts the asynchronous credential fetch early; its result fills the link and meeting
        // fields whenever it arrives.
        updateMeetingCredentials(selectedPlatform);

        repeatMode.setVisibility(shouldShowRepeatMode() ? View.VISIBLE : View.GONE);
        subjectList = new ArrayList<>();
        chapterList = new ArrayList<>();

        scrollView = findViewById(R.id.scroll_view);
        scrollView.setSmoothScrollingEnabled(true);
        attachmentTitle = findViewById(R.id.attachment_title);
        lectureNameTextInput = findViewById(R.id.lecture_name);
        lectureNameTextInput.requestFocus();
        extractDetailsButton = findViewById(R.id.extract_details_button);
        durationTextView = findViewById(R.id.duration_text_view);

        // The picker's hours and minutes are folded into minutes; for example, 1 h 30 m gives 1 *
        // 60 + 30 = 90.
        durationPicker = new DurationPickerDialog(this, (v, hourOfDay, minute) -> {
            setLectureDuration(hourOfDay * 60 + minute);
        }, 0, 0);

        durationTextView.setOnClickListener(v -> durationPicker.show());

        zoomMeetingId = findViewById(R.id.zoom_meeting_id_input_layout);
        zoomPassword = findViewById(R.id.zoom_passwork_input_layout);
        liveLectureSwitch = findViewById(R.id.live_lecture_switch);

        // The "on" radio maps to "Published" and any other checked id to "Not Published";
        // setOnlineLectureData checks one of them, which triggers this listener.
        publishStatusRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.on) {
                defaultOnlineLecture.setStatus("Published");
            } else {
                defaultOnlineLecture.setStatus("Not Published");
            }
        });

        // The scroll is posted so it runs after the list has laid out the new row, letting
        // fullScroll reach the real bottom.
        attachmentViewAdapter = new UploadLectureAttachmentListView(this, new ArrayList<>(), deletedAttachment -> {
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
        }, layout);
        attachmentViewAdapter.setEditable(isEditable);
        attachmentViewAdapter.setDeleteHomework(deleteLecture);
        // A position of -1 leaves the attachment title's visibility untouched; any real position
        // makes sure it is shown.
        attachmentViewAdapter.setObjectsUpdateListener(position -> {
            if (position != -1) {
                showAttachmentTitle();
            }
        });

        lectureDateTimeCalendar = Calendar.getInstance();
        // Seconds and milliseconds are zeroed once, so every time picked later is a whole minute;
        // for example, 10:30 gives exactly 10:30:00.000.
        lectureDateTimeCalendar.set(Calendar.SECOND, 0);
        lectureDateTimeCalendar.set(Calendar.MILLISECOND, 0);

        // Edit mode turns the calendar into the lecture's start at once. Create mode only shows
        // the picked time, because the hour and minute are combined with each selected date later
        // in makePostMultipartData.
        timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            lectureDateTimeCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            lectureDateTimeCalendar.set(Calendar.MINUTE, minute);
            if (editMode) {
                setLectureStartDateTime(lectureDateTimeCalendar.getTime().getTime());
            } else {
                long timeInMillis = lectureDateTimeCalendar.getTime().getTime();
                // A non-positive epoch value clears the shown time instead of formatting it.
                if (timeInMillis > 0) {
                    final Date date = new Date(timeInMillis);
                    startTimeTextView.setText(Util.formatDate(date, "hh:mm a"));
                } else {
                    startTimeTextView.setText(null);
                }
            }

        }, lectureDateTimeCalendar.get(Calendar.HOUR_OF_DAY), lectureDateTimeCalendar.get(Calendar.MINUTE), false);

        // Picking a date only updates the calendar and then opens the time picker, so a date-time
        // is committed only through the time callback.
        datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            lectureDateTimeCalendar.set(Calendar.YEAR, year);
            lectureDateTimeCalendar.set(Calendar.MONTH, month);
            lectureDateTimeCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            timePickerDialog.show();
        }, lectureDateTimeCalendar.get(Calendar.YEAR), lectureDateTimeCalendar.get(Calendar.MONTH), lectureDateTimeCalendar.get(Calendar.DAY_OF_MONTH));

        Bundle args = new Bundle();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to pass the one-based month number; for
        // example, March is 2 and becomes 3.
        args.putInt("month", calendar.get(Calendar.MONTH) + 1);
        args.putInt("year", calendar.get(Calendar.YEAR));

        // selectedDates is an instance field, so it is already an empty list here even though it
        // is declared further down.
        final MultipleDatePicker multipleDatePicker = MultipleDatePicker.newInstance(selectedDates, args);
        // Keeps a copy of the picked dates, so later changes to the picker's collection do not
        // reach selectedDates, then asks for the shared start time.
        multipleDatePicker.setSelectionListener(dates -> {
            selectedDates = new ArrayList<>(dates);
            updateDatesToTextView();
            timePickerDialog.show();
        });

        dateTimeTextView.setOnClickListener(v -> {
            if (editMode) {
                datePickerDialog.show();
            } else {

                // The current picks are written into the picker's arguments before each showing,
                // so it reopens with them already marked.
                if (multipleDatePicker.getArguments() != null) {
                    multipleDatePicker.getArguments().putSerializable("selectedDates", selectedDates);
                }
                multipleDatePicker.showNow(getSupportFragmentManager(), multipleDatePicker.toString());
            }
        });

        // Sends the pks of the sections already chosen so the selector can preselect them; the
        // result comes back under request code 221.
        sectionsTextView.setOnClickListener(v -> {
            final Intent intent = new Intent(this, ClassSectionSelectorActivity.class);
            List<ClassSection> sectionList = defaultOnlineLecture.getSections();
            ArrayList<ClassSection> sections = CollectionUtils.isEmpty(sectionList) ? new ArrayList<>() : new ArrayList<>(sectionList);
            intent.putIntegerArrayListExtra("selected_classes", sections.stream().map(ClassSection::getPk).collect(Collectors.toCollection(ArrayList::new)));
            startActivityForResult(intent, Constants.Requests.SECTION_LIST);
        });

        // Single-choice dialog pattern, shared by the platform, subject and chapter pickers: a tap
        // only records the pending index and enables OK, and only OK commits the index and updates
        // the model and text.
        repeatModeTextView.setOnClickListener(v -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setSingleChoiceItems(mRepeatModes.toArray(new String[0]), defaultSelectedRepeatModeIndex, (dialog, which) -> {
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
                selectedRepeatModeIndex = which;
            });
            builder.setTitle("Select Repeat Mode");
            builder.setNegativeButton("Cancel", null);
            builder.setPositiveButton("OK", (dialog, which) -> {
                defaultSelectedRepeatModeIndex = selectedRepeatModeIndex;
                setLectureRepeatModeIndex(defaultSelectedRepeatModeIndex);
            });
            // The pending index is reset to the committed one before showing, so a choice from an
            // earlier cancelled dialog is never committed by mistake.
            selectedRepeatModeIndex = defaultSelectedRepeatModeIndex;
            AlertDialog dialog = builder.create();
            dialog.show();
            // OK is disabled when nothing is committed yet, so the user must tap an item first;
            // getButton is called after show(), when the buttons exist.
            if (selectedRepeatModeIndex == -1) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setEnabled(false);
            }
        });


        // Without a platform list the platform row gets no click handler, and the platform stays
        // whatever the lecture or the Intent supplied.
        if (!CollectionsUtil.isEmpty(mPlatforms)) {
            platformTextView.setOnClickListener(v -> {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setSingleChoiceItems(mPlatforms.toArray(new String[0]), defaultSelectedPlatformIndex, (dialog, which) -> {
                    if (dialog instanceof AlertDialog) {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                    selectedPlatformIndex = which;
                });
                builder.setTitle("Select Platform");
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("OK", (dialog, which) -> {
                    defaultSelectedPlatformIndex = selectedPlatformIndex;
                    setLecturePlatformIndex(defaultSelectedPlatformIndex);
                });
                selectedPlatformIndex = defaultSelectedPlatformIndex;
                AlertDialog dialog = builder.create();
                dialog.show();
                if (selectedPlatformIndex == -1) {
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setEnabled(false);
                }
            });
        }

        subjectTextView.setOnClickListener(v -> {
            // Before subjects have loaded the array is null, so an empty array is used and the
            // dialog opens with no items and OK disabled.
            if (subjectNameArray == null) {
                subjectNameArray = new String[0];
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setSingleChoiceItems(subjectNameArray, defaultSelectedSubjectIndex, (dialog, which) -> {
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
                selectedSubjectIndex = which;
            });
            builder.setTitle("Select Subject");
            builder.setNegativeButton("Cancel", null);
            builder.setPositiveButton("OK", (dialog, which) -> {
                defaultSelectedSubjectIndex = selectedSubjectIndex;
                setLectureSubjectIndex(selectedSubjectIndex);
            });
            selectedSubjectIndex = defaultSelectedSubjectIndex;
            AlertDialog dialog = builder.create();
            dialog.show();
            if (selectedSubjectIndex == -1) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setEnabled(false);
            }
        });
        chapterTextView.setOnClickListener(v -> {
            // Same guard as for subjects: the chapter list stays empty until loadChapters
            // succeeds.
            if (chapterNameArray == null) {
                chapterNameArray = new String[0];
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setSingleChoiceItems(chapterNameArray, defaultSelectedChapterIndex, (dialog, which) -> {
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
                selectedChapterIndex = which;
            });
            builder.setTitle("Select Chapter");
            builder.setNegativeButton("Cancel", null);
            builder.setPositiveButton("OK", (dialog, which) -> {
                defaultSelectedChapterIndex = selectedChapterIndex;
                setLectureChapterIndex(selectedChapterIndex);
            });
            selectedChapterIndex = defaultSelectedChapterIndex;
            AlertDialog dialog = builder.create();
            dialog.show();
            if (selectedChapterIndex == -1) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setEnabled(false);
            }

        });


        // The same WEB_URL pattern is used for the focus-loss check here and again in
        // validateForm.
        final Pattern webUrlPattern = Patterns.WEB_URL;
        lectureDescriptionTextInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable textNullSafe = lectureDescriptionTextInput.getEditText().getText();
                String editable = textNullSafe == null ? "" : textNullSafe.toString();
                defaultOnlineLecture.setDescription(editable);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lectureNameTextInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Typing clears any earlier error on the field before the new text is copied into
                // the model.
                lectureNameTextInput.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable textNullSafe = lectureNameTextInput.getEditText().getText();
                String editable = textNullSafe == null ? "" : textNullSafe.toString();
                defaultOnlineLecture.setTitle(editable);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Meeting id, password and link follow the same pattern: clear the error, then copy the
        // full text into defaultOnlineLecture. So setText calls elsewhere also update the model.
        zoomMeetingId.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                zoomMeetingId.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable textNullSafe = zoomMeetingId.getEditText().getText();
                String editable = textNullSafe == null ? "" : textNullSafe.toString();
                defaultOnlineLecture.setMeeting_id(editable);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        zoomPassword.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                zoomPassword.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable textNullSafe = zoomPassword.getEditText().getText();
                String editable = textNullSafe == null ? "" : textNullSafe.toString();
                defaultOnlineLecture.setPassword(editable);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lectureLinkTextInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lectureLinkTextInput.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable textNullSafe = lectureLinkTextInput.getEditText().getText();
                String editable = textNullSafe == null ? "" : textNullSafe.toString();
                defaultOnlineLecture.setLiveLectureLink(editable);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lectureLinkTextInput.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {// validate the link once the input loses focus
                Editable linkText = lectureLinkTextInput.getEditText().getText();
                String link = linkText == null ? "" : linkText.toString();
                // matches() needs the whole text to be a URL, so an empty or partly typed link
                // also shows the error when focus leaves.
                boolean matches = webUrlPattern.matcher(link).matches();
                lectureLinkTextInput.setError(matches ? null : "Incorrect URL");

            }
        });


        // Turning the switch on shows the live-only rows and restores the platform from the model;
        // turning it off clears the link and hides those rows.
        liveLectureSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            defaultOnlineLecture.setLiveLecture(isChecked);
            if (isChecked) {//selected
                durationLayout.setVisibility(View.VISIBLE);
                lectureLinkTextInput.setVisibility(View.VISIBLE);
                platformView.setVisibility(View.VISIBLE);

                if (shouldShowRepeatMode()) {
                    repeatMode.setVisibility(View.VISIBLE);
                }

                // indexOf gives -1 when the model's platform is not in the offered list, and that
                // index keeps the model's own platform.
                setLecturePlatformIndex(CollectionsUtil.isEmpty(mPlatforms) ? -1 : mPlatforms.indexOf(defaultOnlineLecture.getPlatform()));

                if (isPlatformZoom()) {
                    extractDetailsButton.setVisibility(View.VISIBLE);
                    zoomMeetingId.setVisibility(View.VISIBLE);
                    zoomPassword.setVisibility(View.VISIBLE);
                }
            } else {
                durationLayout.setVisibility(View.GONE);
                // Clearing the text fires the link watcher, so the model's live lecture link
                // becomes an empty string as well.
                lectureLinkTextInput.getEditText().setText(null);
                lectureLinkTextInput.setVisibility(View.GONE);
                repeatMode.setVisibility(View.GONE);

                // setLecturePlatformIndex(-1) keeps the current platform and, for "zoom", shows
                // the meeting fields, so the hide below must run after it to leave them hidden.
                setLecturePlatformIndex(-1);
                platformView.setVisibility(View.GONE);


                if (isPlatformZoom()) {
                    extractDetailsButton.setVisibility(View.GONE);
                    zoomMeetingId.setVisibility(View.GONE);
                    zoomPassword.setVisibility(View.GONE);
                }

            }
        });
        extractDetailsButton.setOnClickListener(v -> {
            // Clearing focus first fires any focus-change listener, such as the link's URL check,
            // before the extraction dialog opens.
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
            DialogExtractZoomDetail zoomDetail = new DialogExtractZoomDetail(this, defaultOnlineLecture.getPlatform());
            zoomDetail.setZoomDetailListener(this);
            zoomDetail.showDialog();
        });

        if (editMode) {
            getOnlineLecture(pk, this::setOnlineLectureData);
        } else {
            setOnlineLectureData(EMPTY_LECTURE);
        }
    }

    /**
     * Fetches the staff's stored meeting credentials and, if one matches the platform, fills the
     * link and, for "zoom", the meeting id and password. A failure only hides the progress.
     */
    private void updateMeetingCredentials(String PLATFORM) {
        showProgress("Loading Credentials");
        Staff.meetingCredential(this, user.getToken(), user.getPk(), new Callback<MeetingCredential[]>() {
            @Override
            public void onSuccess(MeetingCredential[] meetingCredentials) {
                hideProgress();
                getCredentialMatchingPlatform(meetingCredentials, PLATFORM)
                        .ifPresent(credential -> {
                            defaultOnlineLecture.setLiveLectureLink(credential.getLink());
                            // These setText calls also fire the watchers, so the values land in
                            // whichever lecture is in defaultOnlineLecture when the response
                            // arrives.
                            lectureLinkTextInput.getEditText().setText(defaultOnlineLecture.getLiveLectureLink());
                            lectureLinkTextInput.getEditText().setSelection(lectureLinkTextInput.getEditText().length());
                            // Matching in the filter ignores case, but this branch needs the
                            // platform to equal "zoom" exactly before it copies the meeting id and
                            // password.
                            if (TextUtils.equals(PLATFORM, "zoom")) {
                                defaultOnlineLecture.setMeeting_id(credential.getMeeting_id());
                                defaultOnlineLecture.setPassword(credential.getPassword());
                                zoomMeetingId.getEditText().setText(defaultOnlineLecture.getMeeting_id());
                                zoomPassword.getEditText().setText(defaultOnlineLecture.getPassword());
                                zoomMeetingId.getEditText().setSelection(zoomMeetingId.getEditText().length());
                                zoomPassword.getEditText().setSelection(zoomPassword.getEditText().length());
                            }
                        });
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        });
    }

    private Optional<MeetingCredential> getCredentialMatchingPlatform(MeetingCredential[] meetingCredentials, String platform) {
        // A null array yields an empty Optional; otherwise the first credential whose platform
        // equals the given one, ignoring case, wins.
        if (meetingCredentials == null) return Optional.empty();
        return Arrays.stream(meetingCredentials)
                .filter(meetingCredential -> meetingCredential.getPlatform().equalsIgnoreCase(platform))
                .findFirst();
    }

    /**
     * Dates chosen in the multiple-date picker in create mode; each one becomes an entry of the
     * "dates" array at save time.
     */
    private ArrayList<Date> selectedDates = new ArrayList<>();

    private void updateDatesToTextView() {
        // Joins the dates in picking order in day-month form; for example, two dates give "5-Mar,
        // 12-Mar".
        String joinedDates = selectedDates.stream().map(date -> Util.formatDate(date, "d-MMM")).collect(Collectors.joining(", "));
        dateTimeTextView.setText(joinedDates);
    }

    private boolean shouldShowRepeatMode() {
        // The repeat-mode row is shown only when the Intent offered at least one repeat mode.
        return !CollectionsUtil.isEmpty(mRepeatModes);
    }

    @Override
    public void callback(boolean popbackstack) {
        super.callback(popbackstack);
    }

    /**
     * Lowers the running total so that later additions are checked against the reduced sum.
     */
    public void subtractSizeFromTotalSize(long size) {
        totalSize -= size;
    }


    /**
     * Adds a link-only resource. It has no file and no MIME type, so at save time it skips
     * compression and adds no file part, and its JSON "link" is the video id because its source is
     * not "attachment".
     */
    private void addVideoReference(String source, String videoId, String title) {

        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setAttachment(null);
        attachmentData.setTitle(title);
        attachmentData.setSource(source);
        attachmentData.setLink(videoId);
        attachmentData.setSubject_pk(0L);
        attachmentViewAdapter.add(attachmentData);
        attachmentViewAdapter.notifyDataSetChanged();
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    /**
     * Adds a picked file to the list after checking the running size cap. Callers run on a
     * background thread, so only the list change is sent to the UI thread. A null file, MIME type
     * or file name raises an exception that the callers show as a toast.
     */
    private void addAttachment(File fileX, Uri uri, long fileSize, String fileName, String mimeType, String title) throws Exception {

        if (fileX == null) {
            throw new NullPointerException("File Cannot be Decoded");
        }


        if (mimeType != null && fileName != null) {
            // The size is added before the check and taken back on overflow. For example,
            // 15,000,000 already counted plus 6,000,000 gives 21,000,000, which is above
            // 20,000,000, so the total returns to 15,000,000 and the add is refused.
            totalSize += fileSize;
            if (totalSize > MAX_SIZE) {
                totalSize -= fileSize;
                String message = "The files you are trying to send exceed the " + Util.getFormattedShortSize(this, MAX_SIZE) + " total attachment limit";
                throw new Exception(message);
            }

            runOnUiThread(() -> {

                AttachmentData attachmentData = new AttachmentData();
                attachmentData.setAttachment(null);
                attachmentData.setSource("attachment");
                attachmentData.setTitle(title);
                attachmentData.setImageUri(uri);
                attachmentData.setSize(fileSize);
                // The title is set twice; the second call wins and uses the file name when no
                // title was given.
                attachmentData.setTitle(TextUtils.isEmpty(title) ? fileName : title);
                attachmentData.setMimeType(mimeType);
                attachmentData.setFilePath(fileX);
                attachmentData.setSubject_pk(0L);
                attachmentViewAdapter.add(attachmentData);
                attachmentViewAdapter.notifyItemInserted();
                scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
            });

        } else {
            throw new NullPointerException("Error: \nMime Type " + mimeType + "\nFile Name " + fileName);
        }
    }


    private void showAttachmentTitle() {
        // Only changes visibility when the title is not already shown.
        if (attachmentTitle != null && !attachmentTitle.isShown()) {
            attachmentTitle.setVisibility(View.VISIBLE);
        }
    }

    private boolean isPlatformZoom() {
        // Compares the model's platform with "zoom" ignoring case; a null platform counts as not
        // zoom.
        return defaultOnlineLecture.getPlatform() != null && defaultOnlineLecture.getPlatform().equalsIgnoreCase("zoom");
    }

    /**
     * Resolves the size, MIME type, local file and display name of a content Uri, then hands them
     * to addAttachment with the optional title.
     */
    private void addAttachmentWithTitle(Uri imageUri, String title) throws Exception {
        long fileSizeFromURI = Util.getFileSizeFromURI(this, imageUri);
        String mimeType = getContentResolver().getType(imageUri);
        File realFileFromUri = Util.getRealFileFromUri(this, imageUri, mimeType);
        String fileNameFromURI = Util.getFileNameFromURI(this, imageUri);
        // When the resolver gives no display name, the name of the resolved local file is used
        // instead.
        fileNameFromURI = fileNameFromURI == null && realFileFromUri != null ? realFileFromUri.getName() : fileNameFromURI;
        addAttachment(realFileFromUri, imageUri, fileSizeFromURI, fileNameFromURI, mimeType, title);
    }

    /**
     * Shows the chooser popup at the anchor. When a view has focus, the soft keyboard is hidden
     * first and the popup waits 200 ms, so it is placed after the layout has settled. Any
     * exception while showing is ignored.
     */
    @Override
    public void open(View anchor, Long sectionPk, UploadHomeworkDetailActivity.SubjectAttachmentCompleted listener) {
        try {
            View view = getCurrentFocus();
            if (view != null) {

                int delay = 200;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                new Handler().postDelayed(() -> showPopupWindow(anchor), delay);
            } else {
                showPopupWindow(anchor);
            }

        } catch (Exception ignored) {

        }
        // The listener is stored even if showing the popup failed.
        attachmentCompleted = listener;

    }

    /**
     * Asks the media scanner to index the photo at imageUri so it appears in the gallery; the
     * broadcast is sent on the UI thread because callers run in the background.
     */
    private void galleryAddPic() {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(imageUri);
        runOnUiThread(() -> sendBroadcast(scanIntent));
    }

    @Override
    public void takePicture() {
        // imageUri is kept in a field because the camera result branch of onActivityResult reads
        // the photo from it instead of from the result Intent.
        imageUri = FileUtility.createNewImageUri(this);
        FileUtility.pickFromCamera(this, imageUri);
    }

    @Override
    public void pickFromGallery() {
        FileUtility.pickFromGallery(this);
    }

    @Override
    public void selectDocument() {
        FileUtility.pickFile(this);
    }

    /**
     * Inflates the four-option chooser. Each option starts its flow and dismisses the popup, and
     * the popup opens below or above the anchor depending on the space left.
     */
    public void showPopupWindow(View anchor) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.layout_file_chooser_homework, (ViewGroup) anchor.getParent(), false);

        // The final true makes the popup focusable, so a touch outside can dismiss it together
        // with setOutsideTouchable below.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupView.findViewById(R.id.pick_from_camera).setOnClickListener(v -> {
            takePicture();
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.pick_from_gallery).setOnClickListener(v -> {
            pickFromGallery();
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.pick_file).setOnClickListener(v -> {
            selectDocument();
            popupWindow.dismiss();

        });
        popupView.findViewById(R.id.youtube_video).setOnClickListener(v -> {
            selectYoutubeVideo();
            popupWindow.dismiss();
        });

        popupWindow.setClippingEnabled(false);// allows the popup to extend beyond the screen edges
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setIsLaidOutInScreen(true);
        }

        //Show above or below the view based on the visible frame
        Rect visibleFrame = new Rect();
        // The scroll view's hit rect marks the bottom of the visible area, which the popup's lower
        // edge is tested against.
        scrollView.getHitRect(visibleFrame);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For example, an anchor at y = 100 that is 56 px tall with a 400 px popup ends at 556; a
        // visible bottom below 556 puts the popup above the anchor by shifting it up 400 px.
        int popupHeight = Util.dpToPx(this, 200);

        //Bottom of the popup if shown below the anchor view
        int anchorYPosition = location[1] + popupHeight + anchor.getHeight();

        if (visibleFrame.bottom < anchorYPosition) {
            //Popup would go below the visible frame,
            //so show popup above the anchor view
            PopupWindowCompat.showAsDropDown(popupWindow, anchor, 0, -popupHeight, Gravity.NO_GRAVITY);

        } else {
            //Show popup below the anchor view
            PopupWindowCompat.showAsDropDown(popupWindow, anchor, 0, 0,
                    Gravity.BOTTOM);
        }

    }

    @Override
    public void selectYoutubeVideo() {
        // The selected video id and title come back under request code 547.
        Intent intent = new Intent(this, VideoIdSelectorActivity.class);
        startActivityForResult(intent, Constants.Requests.SELECT_YOUTUBE_VIDEO_ID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attach_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int resId = item.getItemId();
        // The attach item's view serves as the popup anchor; no section pk or completion listener
        // is passed.
        if (resId == R.id.menu_attach) {
            View anchor = findViewById(R.id.menu_attach);
            open(anchor, null, null);
        } else if (resId == R.id.menu_save) {
            try {
                // The item is disabled while the request runs and re-enabled whatever the outcome;
                // only a successful response sets RESULT_OK and closes the screen. Exception
                // messages are shown as a toast.
                if (validateForm()) {
                    item.setEnabled(false);
                    saveOnlineLecture(response -> {
                        item.setEnabled(true);
                        if (response != null && response.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            } catch (Exception exception) {
                Util.showToast(this, exception.getMessage());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Commits a subject choice. A real subject sets the model's subjectPk (another subject drops
     * the chapter_pk of the one before) and, when chapters are asked for, clears and reloads them
     * for the current sections. An index of -1 only blanks the text and keeps the model's subjectPk.
     */
    private void setLectureSubjectIndex(int index) {
        defaultSelectedSubjectIndex = index;
        Subject subject = defaultSelectedSubjectIndex != -1 ? subjectList.get(defaultSelectedSubjectIndex) : null;
        if (subject != null) {
            if (subject.getPk() != defaultOnlineLecture.getSubjectPk()) defaultOnlineLecture.setChapter_pk(0);
            defaultOnlineLecture.setSubjectPk(subject.getPk());
            if (askChapter) {
                chapterTextView.setText(null);
                chaptersView.setVisibility(View.VISIBLE);
                loadChapters(defaultOnlineLecture.getSections(), subject.getPk());
            }
        }
        subjectTextView.setText(subject != null ? subject.getName() : null);
    }

    /**
     * An index of -1 blanks the chapter text but leaves the model's chapter_pk unchanged.
     */
    private void setLectureChapterIndex(int index) {
        defaultSelectedChapterIndex = index;
        Chapter chapter = defaultSelectedChapterIndex != -1 ? chapterList.get(defaultSelectedChapterIndex) : null;
        if (chapter != null) {
            defaultOnlineLecture.setChapter_pk(chapter.getPk());
        }
        chapterTextView.setText(chapter != null ? chapter.getName() : null);
    }

    /**
     * A valid index takes the platform from the offered list. An index of -1 keeps the model's
     * platform, or uses "other" when it is empty. The meeting id, password and extract button are
     * shown only for "zoom"; for example, with [zoom, meet], index 0 shows them and index 1 hides
     * them.
     */
    private void setLecturePlatformIndex(int index) {
        defaultSelectedPlatformIndex = index;
        String platform = TextUtils.isEmpty(defaultOnlineLecture.getPlatform()) ? "other" : defaultOnlineLecture.getPlatform();
        if (!CollectionsUtil.isEmpty(mPlatforms) && defaultSelectedPlatformIndex >= 0) {
            platform = mPlatforms.get(defaultSelectedPlatformIndex);
        }
        defaultOnlineLecture.setPlatform(platform);
        platformTextView.setText(platform);
        if (isPlatformZoom()) {
            extractDetailsButton.setVisibility(View.VISIBLE);
            zoomMeetingId.setVisibility(View.VISIBLE);
            zoomPassword.setVisibility(View.VISIBLE);
        } else {
            extractDetailsButton.setVisibility(View.GONE);
            zoomMeetingId.setVisibility(View.GONE);
            zoomPassword.setVisibility(View.GONE);
        }
    }

    /**
     * A valid index takes the mode from the offered list; -1 keeps and shows the model's current
     * repeat value.
     */
    private void setLectureRepeatModeIndex(int index) {
        defaultSelectedRepeatModeIndex = index;
        String mode = defaultOnlineLecture.getRepeat();
        if (!CollectionsUtil.isEmpty(mRepeatModes) && defaultSelectedRepeatModeIndex >= 0) {
            mode = mRepeatModes.get(defaultSelectedRepeatModeIndex);
        }
        defaultOnlineLecture.setRepeat(mode);
        repeatModeTextView.setText(mode);
    }

    /**
     * A positive epoch value sets the model's date and moves both pickers to it, so they reopen on
     * the lecture's own date and time; zero or less only clears the text.
     */
    private void setLectureStartDateTime(long timeInMillis) {
        if (timeInMillis > 0) {
            Date date = new Date(timeInMillis);
            defaultOnlineLecture.setDate(date.getTime());
            dateTimeTextView.setText(Util.formatDate(date, "d MMM y, hh:mm a"));
            lectureDateTimeCalendar.setTime(date);
            datePickerDialog.updateDate(lectureDateTimeCalendar.get(Calendar.YEAR), lectureDateTimeCalendar.get(Calendar.MONTH), lectureDateTimeCalendar.get(Calendar.DAY_OF_MONTH));
            timePickerDialog.updateTime(lectureDateTimeCalendar.get(Calendar.HOUR_OF_DAY), lectureDateTimeCalendar.get(Calendar.MINUTE));
        } else {
            dateTimeTextView.setText(null);
        }
    }

    /**
     * Keeps the model, the label and the picker in step. For example, 90 minutes sets the picker
     * to 1 h 30 m. Zero or less resets the picker and clears the label but leaves the model's
     * duration as it was.
     */
    private void setLectureDuration(int durationInMinute) {
        if (durationInMinute > 0) {
            defaultOnlineLecture.setDuration(durationInMinute);
            durationTextView.setText(TimeUtils.formatDuration(durationInMinute));
            durationPicker.updateDuration(durationInMinute / 60, durationInMinute % 60);
        } else {
            durationPicker.updateDuration(0, 0);
            durationTextView.setText(null);
        }
    }

    /**
     * Checks the visible form rather than the model for most fields. Every failing field gets an
     * error, and focus goes to the last failing field that sets focusView, because each later
     * check overwrites it.
     */
    private boolean validateForm() throws Exception {

        lectureNameTextInput.setError(null);

        Editable titleEditable = lectureNameTextInput.getEditText().getText();
        CharSequence subject = subjectTextView.getText();
        CharSequence chapter = chapterTextView.getText();
        CharSequence date = dateTimeTextView.getText();

        View focusView = null;
        boolean cancel = false;

        // Sections, subject and chapter form an else-if chain, so the subject is checked only once
        // sections exist, and the chapter only once a subject is shown.
        if (CollectionsUtil.isEmpty(defaultOnlineLecture.getSections())) {
            sectionsTextView.setError(getString(R.string.error_field_required));
            focusView = sectionsTextView;
            cancel = true;
        } else if (TextUtils.isEmpty(subject)) {
            subjectTextView.setError(getString(R.string.error_field_required));
            focusView = subjectView;
            cancel = true;
        } else if (askChapter && TextUtils.isEmpty(chapter) && mChapterRequired) {
            chapterTextView.setError(getString(R.string.error_field_required));
            focusView = chapterTextView;
            cancel = true;
        }

        // The title is checked on its own. If both sections and title are missing, both get
        // errors, but focus ends on the title.
        if (TextUtils.isEmpty(titleEditable)) {
            lectureNameTextInput.setError(getString(R.string.error_field_required));
            focusView = lectureNameTextInput;
            cancel = true;
        }

        // The date and start-time errors mark the fields but do not move focus.
        if (TextUtils.isEmpty(date)) {
            dateTimeTextView.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if (!editMode) {
            CharSequence timeText = startTimeTextView.getText();
            if (TextUtils.isEmpty(timeText)) {
                startTimeTextView.setError(getString(R.string.error_field_required));
                cancel = true;
            }
        }


        // Platform, duration, link and meeting fields are required only for live lectures. The
        // duration must also be positive in the model, not just non-empty on screen.
        if (liveLectureSwitch.isChecked()) {
            Editable lectureLinkEditable = lectureLinkTextInput.getEditText().getText();
            Editable meetingIdEditable = zoomMeetingId.getEditText().getText();
            Editable passwordEditable = zoomPassword.getEditText().getText();

            CharSequence platform = platformTextView.getText();
            CharSequence lectureDuration = durationTextView.getText();

            if (TextUtils.isEmpty(platform)) {
                platformTextView.setError(getString(R.string.error_field_required));
                focusView = platformTextView;
                cancel = true;
            }

            if (TextUtils.isEmpty(lectureDuration) || defaultOnlineLecture.getDuration() <= 0) {
                durationTextView.setError(getString(R.string.error_field_required));
                focusView = durationTextView;
                cancel = true;
            }

            if (TextUtils.isEmpty(lectureLinkEditable)) {
                lectureLinkTextInput.setError(getString(R.string.error_field_required));
                focusView = lectureLinkTextInput;
                cancel = true;
            }

            // An empty link fails both this check and the one above, so "Incorrect Url" replaces
            // the required-field message.
            if (!Patterns.WEB_URL.matcher(lectureLinkEditable).matches()) {
                lectureLinkTextInput.setError("Incorrect Url");
                focusView = lectureLinkTextInput;
                cancel = true;
            }

            // The meeting id and password are required only when the platform is "zoom", ignoring
            // case.
            if (isPlatformZoom() && TextUtils.isEmpty(meetingIdEditable)) {
                zoomMeetingId.setError(getString(R.string.error_field_required));
                focusView = zoomMeetingId;
                cancel = true;
            }

            if (isPlatformZoom() && TextUtils.isEmpty(passwordEditable)) {
                zoomPassword.setError(getString(R.string.error_field_required));
                focusView = zoomPassword;
                cancel = true;
            }
        }

        if (cancel) {
            if (focusView != null) {
                focusView.requestFocus();
            }
        }

        // True means every check passed.
        return !cancel;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Result branches by request code: 221 for sections, 3 for the titled image, and 547 for a
        // video id. Branches 2 and 224 also handle picked media, and their file work runs on a
        // background thread.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.Requests.SECTION_LIST && resultCode == RESULT_OK && data != null) {
            ArrayList<ClassSection> sectionList = data.getParcelableArrayListExtra("data");
            setSectionsList(sectionList);
        } else if (requestCode == FileUtility.REQUEST_CAMERA && resultCode == RESULT_OK) {
            AsyncTask.execute(() -> {
                try {
                    startImageTitleEditActivity(imageUri);
                    galleryAddPic();
                } catch (Exception exception) {
                    final String message = exception.getMessage();
                    runOnUiThread(() -> {
                        Util.showToast(this, message);
                    });
                }
            });
        } else if ((requestCode == FileUtility.REQUEST_PICK_FILES && resultCode == RESULT_OK) && data != null) {
            // Several picked items are added directly without titles, while a single item, from
            // the clip data or from getData, first goes to the title editor through imageUri.
            ClipData mClipData = data.getClipData();
            AsyncTask.execute(() -> {
                try {
                    if (mClipData != null && mClipData.getItemCount() > 0) {
                        if (mClipData.getItemCount() == 1) {
                            imageUri = mClipData.getItemAt(0).getUri();
                            startImageTitleEditActivity(imageUri);
                        } else {
                            for (int i = 0; i < mClipData.getItemCount(); i++) {
                                addAttachmentWithTitle(mClipData.getItemAt(i).getUri(), null);
                            }
                            runOnUiThread(() -> scrollView.smoothScrollTo(0, scrollView.getHeight(), 1000));
                        }
                    } else if (data.getData() != null) {
                        imageUri = data.getData();
                        startImageTitleEditActivity(imageUri);
                    }
                } catch (Exception exception) {
                    final String message = exception.getMessage();
                    runOnUiThread(() -> {
                        Util.showToast(this, message);
                    });
                }
            });
        } else if (requestCode == UploadHomeworkDetailActivity.REQUEST_IMAGE_TITLE_EDIT && resultCode == RESULT_OK && data != null) {
            AsyncTask.execute(() -> {
                try {
                    String imageTitle = data.getStringExtra("text");
                    addAttachmentWithTitle(imageUri, imageTitle);
                    runOnUiThread(() -> scrollView.smoothScrollTo(0, scrollView.getHeight(), 1000));
                } catch (Exception exception) {
                    String message = exception.getMessage();
                    runOnUiThread(() -> {
                        Util.showToast(this, message);
                    });
                }
            });
        } else if (requestCode == Constants.Requests.SELECT_YOUTUBE_VIDEO_ID && resultCode == RESULT_OK && data != null) {
            String videoId = data.getStringExtra("video_id");
            String videoTitle = data.getStringExtra("video_title");
            addVideoReference("youtube", videoId, videoTitle);
        }
    }


    /**
     * Passes the Uri under "image_uri"; the activity is started on the UI thread because callers
     * run in the background, and its result returns under request code 3.
     */
    private void startImageTitleEditActivity(Uri imageUri) {
        Intent intent = new Intent(AddOrEditOnlineLectureActivity.this, ImageWithEditTextActivity.class);
        intent.putExtra("image_uri", imageUri);
        runOnUiThread(() -> {
            startActivityForResult(intent, UploadHomeworkDetailActivity.REQUEST_IMAGE_TITLE_EDIT);
        });
    }

    /**
     * Loads a lecture into the form. It sets defaultOnlineLecture before any setText call, so the
     * text watchers write back into this lecture. A null lecture, as given after a failed load,
     * leaves the form as it was.
     */
    private void setOnlineLectureData(OnlineLecture onlineLecture) {
        if (onlineLecture == null) return;

        this.defaultOnlineLecture = onlineLecture;

        // The switch is hidden for any lecture type other than empty or "both"; its checked state
        // is still set below from that type.
        liveLectureSwitch.setVisibility((!TextUtils.isEmpty(mOnlineLectureType) && !mOnlineLectureType.equalsIgnoreCase(
                "both")) ? View.GONE : View.VISIBLE);
        lectureNameTextInput.getEditText().setText(onlineLecture.getTitle());
        lectureNameTextInput.getEditText().setSelection(lectureNameTextInput.getEditText().length());

        lectureDescriptionTextInput.getEditText().setText(onlineLecture.getDescription());
        lectureDescriptionTextInput.getEditText().setSelection(lectureDescriptionTextInput.getEditText().length());

        // In edit mode this always applies the lecture's sections and starts the subject load,
        // even though they equal the model's own sections.
        setSectionsList(onlineLecture.getSections());
        String status = onlineLecture.getStatus();
        publishStatusRadioGroup.check(!TextUtils.isEmpty(status) && status.equalsIgnoreCase("published") ? R.id.on : R.id.off);

        setLectureStartDateTime(onlineLecture.getDate());

        // Looks up the stored platform and repeat mode in the offered lists; values not in the
        // lists give -1, which keeps the stored value.
        setLecturePlatformIndex(CollectionsUtil.isEmpty(mPlatforms) ? -1 : mPlatforms.indexOf(defaultOnlineLecture.getPlatform()));
        setLectureRepeatModeIndex(CollectionsUtil.isEmpty(mRepeatModes) ? -1 : mRepeatModes.indexOf(defaultOnlineLecture.getRepeat()));

        // "only live" forces the switch on, any other type except "both" forces it off, and "both"
        // or no type uses the lecture's own flag.
        if (!TextUtils.isEmpty(mOnlineLectureType)) {
            if (mOnlineLectureType.equalsIgnoreCase("both")) {
                liveLectureSwitch.setChecked(onlineLecture.isLiveLecture());
            } else {
                liveLectureSwitch.setChecked(mOnlineLectureType.equalsIgnoreCase("only live"));
            }
        } else {
            liveLectureSwitch.setChecked(onlineLecture.isLiveLecture());
        }

        // Applied after the switch, so a lecture with a duration of 0 or less shows an empty
        // duration even when it is live.
        setLectureDuration(onlineLecture.getDuration());

        zoomMeetingId.getEditText().setText(onlineLecture.getMeeting_id());
        zoomPassword.getEditText().setText(onlineLecture.getPassword());
        lectureLinkTextInput.getEditText().setText(onlineLecture.getLiveLectureLink());
        zoomMeetingId.getEditText().setSelection(zoomMeetingId.getEditText().length());
        zoomPassword.getEditText().setSelection(zoomPassword.getEditText().length());
        lectureLinkTextInput.getEditText().setSelection(lectureLinkTextInput.getEditText().length());
        // Existing resources are loaded only when there are any, so an empty list keeps the
        // adapter's current rows.
        if (!CollectionsUtil.isEmpty(onlineLecture.getResources())) {
            attachmentViewAdapter.setData(onlineLecture.getResources().toArray(new AttachmentData[0]));
        }
    }

    /**
     * Builds the save request: a map of file parts for new attachments and a JSON object holding
     * the lecture, its resource entries, its deleted resources and, in create mode, its dates.
     */
    private Pair<Map<String, RequestBody>, JsonObject> makePostMultipartData() {
        Gson gson = new GsonBuilder().create();

        Map<String, RequestBody> multipartRequestBody = new HashMap<>();
        // process new attachments so that images are compressed
        List<AttachmentData> attachmentList = new ArrayList<>(attachmentViewAdapter.getObjects());
        List<AttachmentData> tempAttachMentList = new ArrayList<>();
        for (AttachmentData attachment : attachmentList) {
            // Only attachments with pk of 0 or less are new and are uploaded; those with a pk are
            // not sent again.
            if (attachment.getPk() <= 0) tempAttachMentList.add(attachment);
        }
        final int DESIRED_IMAGE_WIDTH = 600;
        final int DESIRED_IMAGE_HEIGHT = 750;
        int desiredImageQuality = 95;
        Compressor compressor = Util.getCompressor(DESIRED_IMAGE_WIDTH, DESIRED_IMAGE_HEIGHT, desiredImageQuality, this);
        JsonArray resources = new JsonArray();

        for (int i = 0; i < tempAttachMentList.size(); i++) {
            AttachmentData attachment = tempAttachMentList.get(i);
            File compressedImage = attachment.getFilePath();
            // Only image types larger than 200 KB are compressed. For example, a 307,200-byte
            // photo is 300 KB and is compressed, while a 150 KB one is sent unchanged.
            if (attachment.getMimeType() != null && attachment.getMimeType().contains("image") && (compressedImage.length() / 1024D) > 200) {
                try {
                    compressedImage = compressor.compressToFile(compressedImage);
                } catch (Throwable throwable) {
                    Log.e("UploadHomework", "error compressing file");
                    throwable.printStackTrace();
                    // give up compressing this image and upload the original
                }
            }
            // The part key puts a filename segment after the part name, for example file_0";
            // filename="notes.pdf, and the JSON "link" below is file_0, which ties the resource
            // entry to its file part.
            String attachmentName = "file_" + i;
            if (compressedImage != null) {
                RequestBody mFile = RequestBody.create(MediaType.parse(attachment.getMimeType()), compressedImage);
                multipartRequestBody.put(attachmentName + "\"; filename=\"" + attachment.getFilePath().getName(), mFile);
            }
            String source = attachment.getSource();
            JsonObject jsonAttachment = new JsonObject();
            jsonAttachment.addProperty("source", source);
            jsonAttachment.addProperty("title", attachment.getTitle());
            // "attachment" sources point at their part name, while other sources such as "youtube"
            // keep their own link.
            jsonAttachment.addProperty("link", source.equalsIgnoreCase("attachment") ? attachmentName : attachment.getLink());
            resources.add(jsonAttachment);
        }

        ArrayList<Map<String, Long>> deletedAttachments = new ArrayList<>(attachmentViewAdapter.getDeletedAttachments());

        // Deleted attachments are serialized whole by Gson into "deleted_resources".
        JsonArray deletedResources = gson.toJsonTree(deletedAttachments).getAsJsonArray();

        Gson extraGson = new GsonBuilder().create();


        JsonObject parent = extraGson.toJsonTree(defaultOnlineLecture, OnlineLecture.class).getAsJsonObject();
        // A non-live lecture sends no duration at all.
        if (!defaultOnlineLecture.isLiveLecture()) {
            parent.remove(KEY_DURATION);
        }

        // Each date's epoch value plus the picked hour and minute gives one start time; for 10:30
        // that adds 36,000,000 + 1,800,000 = 37,800,000 ms to every selected date.
        if (!editMode) {
            int hourOfDay = lectureDateTimeCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = lectureDateTimeCalendar.get(Calendar.MINUTE);

            long additionalHour = TimeUnit.HOURS.toMillis(hourOfDay);
            long additionalMinutes = TimeUnit.MINUTES.toMillis(minute);
            long timeMillis = additionalHour + additionalMinutes;
            JsonArray times = selectedDates.stream().map(date -> date.getTime() + timeMillis).collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
            parent.add("dates", times);
        }
        parent.add("resources", resources);
        parent.add("deleted_resources", deletedResources);

        return Pair.create(multipartRequestBody, parent);
    }

    /**
     * Reloads the user, builds the request and sends the JSON as a text/plain part. The listener
     * always runs, with null on failure, so the caller can re-enable the save item.
     */
    private void saveOnlineLecture(OnSuccessListener<CallResponse> listener) {
        showProgress("Loading...");
        user = Util.getUser(this);
        Pair<Map<String, RequestBody>, JsonObject> multipartData = makePostMultipartData();//Part 1 map data, part 2 String data in json
        OnlineLecture.saveOnlineLectures(this, user.getToken(), multipartData.first, RequestBody.create(MediaType.parse("text/plain"), multipartData.second.toString()), new Callback<CallResponse>() {
            @Override
            public void onSuccess(CallResponse callResponse) {
                hideProgress();
                listener.onSuccess(callResponse);
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
                // Failure is reported as a null response, which the menu handler treats as not
                // saved.
                listener.onSuccess(null);
            }
        });
    }

    /**
     * Loads one lecture by pk for edit mode; on failure the listener gets null, and
     * setOnlineLectureData then leaves the form unfilled.
     */
    private void getOnlineLecture(long lectureId, OnSuccessListener<OnlineLecture> listener) {
        showProgress("Saving..");
        user = Util.getUser(this);
        OnlineLecture.lectureDetails(this, user.getToken(), lectureId, new Callback<OnlineLecture>() {
            @Override
            public void onSuccess(OnlineLecture onlineLecture) {
                hideProgress();
                listener.onSuccess(onlineLecture);
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
                listener.onSuccess(null);
            }
        });
    }


    /**
     * Applies a new section list. A null list counts as empty. In create mode an unchanged list,
     * ignoring order, returns early so the chosen subject is kept. Otherwise the subject is
     * cleared and reloaded, or its row is hidden when no sections remain.
     */
    public void setSectionsList(List<ClassSection> sectionList) {

        if (CollectionUtils.isEmpty(sectionList)) {
            sectionList = new ArrayList<>();
        }

        boolean listEqual = CollectionsUtil.equalsIgnoreOrdering(defaultOnlineLecture.getSections(), sectionList);
        if (listEqual && !editMode) {
            return; // nothing changed; in edit mode the sections are always applied
        }
        defaultOnlineLecture.setSections(sectionList);

        String joinedSections = CollectionsUtil.toJoinedString(sectionList, ", ");
        sectionsTextView.setText(joinedSections.isEmpty() ? null : joinedSections);

        // Clearing the subject text before the reload keeps an old subject from passing validation
        // against the new sections.
        if (!sectionList.isEmpty()) {
            subjectTextView.setText(null);
            subjectView.setVisibility(View.VISIBLE);
            loadSubjectsForSections(sectionList);
        } else {
            subjectTextView.setText(null);
            subjectView.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the section pks as a JSON array string with the subject pk and fills the chapter list.
     * In edit mode it reselects the lecture's stored chapter.
     */
    private void loadChapters(List<ClassSection> sections, long subjectPk) {
        showProgress(true);
        if (user == null) {
            user = Util.getUser(this);
        }

        AppService api = ServiceLoader.createService(AppService.class);
        JsonArray sectionJsonArray = new JsonArray();
        for (ClassSection section : sections) {
            sectionJsonArray.add(section.getPk());
        }

        OnlineLecture.chapters(this, user.getToken(), sectionJsonArray.toString(), subjectPk, new Callback<Chapter[]>() {
            @Override
            public void onSuccess(Chapter[] chapters) {
                showProgress(false);
                // An empty or missing result shows "Not Found" and clears the chapter list and
                // names.
                if (chapters == null || chapters.length == 0) {
                    chapterList = new ArrayList<>();
                    chapterNameArray = new String[0];
                    setLectureChapterIndex(-1);
                    Util.showToast(AddOrEditOnlineLectureActivity.this, "Not Found");
                    return;
                }
                chapterList = Arrays.asList(chapters);
                chapterNameArray = CollectionsUtil.toStringArray(chapterList);

                // The scan runs over all entries, so if several chapters share the stored pk, the
                // last one is selected; no match gives -1.
                if (editMode) {
                    int selectedChapterIndex = -1;
                    for (int i = 0; i < chapterList.size(); i++) {
                        if (chapterList.get(i).getPk() == defaultOnlineLecture.getChapter_pk()) {
                            selectedChapterIndex = i;
                        }
                    }
                    setLectureChapterIndex(selectedChapterIndex);
                } else {
                    setLectureChapterIndex(-1);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                showProgress(false);
                Util.showToast(AddOrEditOnlineLectureActivity.this, "Not Found");
            }
        });
    }

    /**
     * Loads the subjects for the chosen sections. In edit mode it reselects the lecture's stored
     * subject, which then starts the chapter load when chapters are asked for.
     */
    private void loadSubjectsForSections(List<ClassSection> sectionList) {
        showProgress("Loading...");
        if (user == null) {
            user = Util.getUser(this);
        }

        AppService api = ServiceLoader.createService(AppService.class);
        JsonArray sectionJsonArray = new JsonArray();
        for (ClassSection section : sectionList) {
            sectionJsonArray.add(section.getPk());
        }

        OnlineLecture.classSectionsSubjects(this, user.getToken(), sectionJsonArray.toString(), new Callback<Subject[]>() {

            @Override
            public void onSuccess(Subject[] subjects) {
                hideProgress();
                // An empty or missing result shows "Not Found" and clears the subject list; a
                // failed request only hides the progress.
                if (subjects == null || subjects.length == 0) {
                    subjectList = new ArrayList<>();
                    subjectNameArray = new String[0];
                    setLectureSubjectIndex(-1);
                    Util.showToast(AddOrEditOnlineLectureActivity.this, "Not Found");
                    return;
                }
                subjectList = Arrays.asList(subjects);
                subjectNameArray = CollectionsUtil.toStringArray(subjectList);
                if (editMode) {
                    int selectedSubjectIndex = -1;
                    for (int i = 0; i < subjectList.size(); i++) {
                        // As with chapters, the last matching pk wins, and no match commits -1,
                        // which blanks the subject text.
                        if (subjectList.get(i).getPk() == defaultOnlineLecture.getSubjectPk()) {
                            selectedSubjectIndex = i;
                        }
                    }
                    setLectureSubjectIndex(selectedSubjectIndex);
                } else {
                    setLectureSubjectIndex(-1);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        });
    }

    @Override
    public void onReceivedDetail(ZoomLinkDetail zoomLinkDetail) {
        // Details are applied only while the platform is "zoom". The setText calls fire the
        // watchers, so the meeting id, password and link also reach the model.
        if (isPlatformZoom() && zoomLinkDetail != null) {
            zoomMeetingId.getEditText().setText(zoomLinkDetail.getMeeting_id());
            zoomPassword.getEditText().setText(zoomLinkDetail.getMeeting_password());
            lectureLinkTextInput.getEditText().setText(zoomLinkDetail.getLink());
            // scroll to bottom
            scrollView.smoothScrollTo(0, scrollView.getHeight(), 1000);
        }
    }

    /**
     * Collects the launch extras for this activity under the keys it reads in onCreate. Leaving
     * out setLecturePk opens create mode, and the builder sets no "editable" or "delete_lecture"
     * extras, so their defaults of true apply.
     */
    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            this.intent = new Intent(context, AddOrEditOnlineLectureActivity.class);
        }

        public IntentBuilder setPlatform(String platform) {
            intent.putExtra(KEY_PLATFORM, platform);
            return this;
        }

        public IntentBuilder setLectureType(String lectureType) {
            intent.putExtra(KEY_TYPE, lectureType);
            return this;
        }

        public IntentBuilder setLecturePk(long lecturePk) {
            intent.putExtra(KEY_LECTURE_PK, lecturePk);
            return this;
        }

        public IntentBuilder setAskForChapter(boolean askKey) {
            intent.putExtra(KEY_ASK_CHAPTER, askKey);
            return this;
        }

        public IntentBuilder setRequireChapter(boolean requireChapter) {
            intent.putExtra(KEY_CHAPTER_REQUIRED, requireChapter);
            return this;
        }

        public IntentBuilder setDefaultDuration(int duration) {
            intent.putExtra(KEY_LECTURE_DURATION, duration);
            return this;
        }

        public IntentBuilder setDefaultPublishStatus(String publishStatus) {
            intent.putExtra(KEY_PUBLISH_STATUS, publishStatus);
            return this;
        }

        public IntentBuilder setDefaultLiveLecture(boolean liveLecture) {
            intent.putExtra(KEY_DEFAULT_LIVE, liveLecture);
            return this;
        }

        public IntentBuilder setPlatforms(ArrayList<String> platforms) {
            intent.putStringArrayListExtra(PLATFORMS, platforms);
            return this;
        }

        public IntentBuilder setRepeatModes(ArrayList<String> repeatModes) {
            intent.putStringArrayListExtra(REPEAT_MODES, repeatModes);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
