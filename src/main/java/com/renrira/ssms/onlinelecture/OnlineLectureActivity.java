/*
 * Shows staff a list of online lectures for a chosen date range and set of class sections, with
 * add, edit and delete allowed according to the user's lecture permissions. onCreate reads those
 * permissions and the lecture settings, such as the default platform, lecture type, chapter rules,
 * and the platform and repeat-mode lists. It then wires a collapsible filter panel, a section
 * picker started for a result, a date range picker and an infinitely scrolling list. Loading runs
 * through refreshData, which clears the adapter, bumps requestGeneration and resets paging, and
 * through fetchData, which requests the next page and advances page at once. Callbacks from an
 * older generation are ignored, and a failed fetch rolls page back. onResume calls refreshData, so
 * the list reloads each time the screen returns, including after the add screen or section picker.
 */
package com.renrira.ssms.onlinelecture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.staff.LectureSetting;
import com.renrira.ssms.app.model.staff.StaffAppSetting;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.ExceptionHandler.TryExpression;
import com.renrira.ssms.common.util.ConfirmationDialog;
import com.renrira.ssms.helper.AllClassesActivity;
import com.renrira.ssms.livestream.LiveStreamRegistry;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.onlinelecture.adapters.OnlineLectureListStaffAdapter;
import com.renrira.ssms.onlinelecture.model.OnlineLecture;
import com.renrira.ssms.onlinelecture.model.OnlineLectureListItem;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.LecturePermission;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.DateUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class OnlineLectureActivity extends BaseActivity {
    /**
     * Used both as the request limit and to turn page into an offset, e.g. page 2 asks for items
     * starting at 60.
     */
    private final int pageSize = 30;
    private TextView dateRangeText;
    private TextView dateRangeTextSmall;
    private MaterialDatePicker.Builder<Pair<Long, Long>> builder;
    /**
     * Start and end days as UTC-midnight milliseconds, the form the date picker uses; fetchData
     * formats both ends as yyyy-MM-dd.
     */
    private Pair<Long, Long> selectedDateRange;
    private TextView sectionsText;
    private TextView sectionsTextSmall;
    /**
     * Sent to the server as a JSON array of section pks; an empty list sends "[]".
     */
    private List<ClassSection> selectedSections = new ArrayList<>();
    private View filterViewSmall;
    private View filterViewLarge;
    /**
     * Replaced by the settings' default platform when the settings block runs.
     */
    private String platform = "zoom";
    private String onlineLectureType;
    /**
     * This default and the other setting fields keep their declared values unless the settings
     * block assigns them.
     */
    private boolean defaultLiveLecture = true;
    private int defaultDuration;
    private boolean askChapter;
    private boolean chapterRequired;
    private String defaultPublishStatus;
    private OnlineLectureListStaffAdapter mAdapter;
    private User user;
    /**
     * Index of the next page to request; fetchData increments it as soon as it enqueues a call.
     */
    private int page;
    /**
     * Each refresh increments this, and callbacks that captured an older value are ignored, so
     * results for old filters never reach a cleared adapter.
     */
    private int requestGeneration;
    /**
     * Gates the scroll listener; refreshData sets it to true, and each non-empty page sets it from
     * whether the page was full.
     */
    private boolean hasMoreData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<String> repeatModesStringList;
    private ArrayList<String> platformStringList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_lecture);
        setupToolbar("Online Lecture", null, true);
        User user = Util.getUser(this);
        Optional userPermissions = AppContextHelper.getUserPermissions(this, user);
        // With no permissions or no lecture permission object, all three flags stay false, so the
        // add button is hidden and the adapter gets no edit or delete rights.
        StaffUserPermissions permissions = userPermissions.isPresent() ? (StaffUserPermissions) userPermissions.get(): null;
        boolean canEditLecture = false;
        boolean canDeleteLecture = false;
        boolean canAddLecture = false;
        if (permissions != null && permissions.getLectures() != null) {
            LecturePermission lectures = permissions.getLectures();
            canEditLecture = lectures.isEditAllowed();
            canDeleteLecture = lectures.isDeleteAllowed();
            canAddLecture = lectures.isAddAllowed();
        }

        // Settings are read inside TryExpression.execute; fields it does not reach keep their
        // initial values.
        TryExpression.execute(() -> {
            LectureSetting lectureSetting = ((StaffAppSetting) AppContextHelper.getModuleSettings(this, user.getRole())).getLectureSetting();
            platform = lectureSetting.getDefault_platform();
            onlineLectureType = lectureSetting.getType();
            askChapter = lectureSetting.isAsk_chapter();
            chapterRequired = lectureSetting.isChapter_required();
            defaultDuration = lectureSetting.getDefault_duration();
            defaultLiveLecture = lectureSetting.isDefault_live_lecture();
            defaultPublishStatus = lectureSetting.getDefault_publish_status();
            JsonArray platforms = lectureSetting.getPlatforms();
            JsonArray repeat_modes = lectureSetting.getRepeat_modes();
            // Missing arrays become empty ones so the loops below yield empty lists instead of
            // failing on null.
            if (platforms == null) {
                platforms = new JsonArray(0);
            }
            if (repeat_modes == null) {
                repeat_modes = new JsonArray(0);
            }

            platformStringList = new ArrayList<>();
            repeatModesStringList = new ArrayList<>();
            // Skips null elements and empty strings, e.g. ["daily", "", "weekly"] gives [daily,
            // weekly].
            repeat_modes.iterator().forEachRemaining(jsonElement -> {
                if (jsonElement == null) {
                    return;
                }
                String asString = jsonElement.getAsString();
                if (TextUtils.isEmpty(asString)) {
                    return;
                }
                repeatModesStringList.add(asString);
            });

            // Only JSON objects with a "name" key contribute, e.g. [{"name":"zoom"}, "x", {}]
            // gives [zoom].
            platforms.iterator().forEachRemaining(jsonElement -> {
                if (jsonElement == null || !jsonElement.isJsonObject()) {
                    return;
                }
                JsonObject asJsonObject = jsonElement.getAsJsonObject();
                if (!asJsonObject.has("name")) {
                    return;
                }
                String name = asJsonObject.get("name").getAsString();
                platformStringList.add(name);
            });

        });


        View add_lecture = findViewById(R.id.add_lecture);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reloads from the first page with the current filters.
        swipeRefreshLayout.setOnRefreshListener(() -> OnlineLectureActivity.this.refreshLectureList());
        add_lecture.setVisibility(canAddLecture? View.VISIBLE: View.GONE);
        filterViewSmall = findViewById(R.id.filter_view_small);
        filterViewLarge = findViewById(R.id.filter_view_large);
        dateRangeTextSmall = findViewById(R.id.date_range_text_small);
        dateRangeText = findViewById(R.id.date_range_text);
        sectionsTextSmall = findViewById(R.id.sections_text_small);
        sectionsText = findViewById(R.id.sections_text);
        MaterialButton editButton = findViewById(R.id.edit_filter_button);
        View collapseButton = findViewById(R.id.collapse_button);
        MaterialButton applyButton = findViewById(R.id.apply_button);

        AutoTransition transition = new AutoTransition();
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        // Applying reloads the list with the current filters and then collapses to the small
        // summary; edit and collapse only switch which panel is shown.
        applyButton.setOnClickListener(view -> {
            refreshData();
            TransitionManager.beginDelayedTransition(findViewById(R.id.root), transition);
            filterViewSmall.setVisibility(View.VISIBLE);
            filterViewLarge.setVisibility(View.GONE);
        });
        editButton.setOnClickListener(view -> {
            TransitionManager.beginDelayedTransition(findViewById(R.id.root), transition);
            filterViewSmall.setVisibility(View.GONE);
            filterViewLarge.setVisibility(View.VISIBLE);
        });
        collapseButton.setOnClickListener(view -> {
            TransitionManager.beginDelayedTransition(findViewById(R.id.root), transition);
            filterViewSmall.setVisibility(View.VISIBLE);
            filterViewLarge.setVisibility(View.GONE);
        });

        // Opens the section picker with a copy of the current selection; the choice comes back in
        // onActivityResult.
        sectionsText.setOnClickListener(view -> {
            Intent intent = new Intent(OnlineLectureActivity.this, AllClassesActivity.class);
            intent.putParcelableArrayListExtra("sections", new ArrayList<>(selectedSections));
            intent.putExtra("flag", AllClassesActivity.FLAG_SECTION_LIST);
            startActivityForResult(intent, Constants.Requests.SECTION_LIST);
        });

        // Fall back to today's local date expressed as UTC midnight
        long todayInUtcMilliseconds = MaterialDatePicker.todayInUtcMilliseconds();
        // DateUtils.isToday tests in the local time zone, while the picker's value is UTC midnight
        // of the UTC date. When the two dates differ, the value is rebuilt from the local year,
        // month and day. At UTC+5:30, for example, at 02:00 local, the UTC date is still the
        // previous day, so that instant falls at 05:30 local yesterday and the rebuild runs.
        if (!DateUtils.isToday(todayInUtcMilliseconds)) {
            Calendar instance = Calendar.getInstance();
            Calendar clearedUTC = DateUtil.getClearedUTC();
            clearedUTC.set(Calendar.YEAR, instance.get(Calendar.YEAR));
            clearedUTC.set(Calendar.MONTH, instance.get(Calendar.MONTH));
            clearedUTC.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH));
            todayInUtcMilliseconds = clearedUTC.getTimeInMillis();
        }
        // Both ends start on the same day, so the first load covers today only.
        selectedDateRange = new Pair<>(todayInUtcMilliseconds, todayInUtcMilliseconds);
        builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTheme(Util.resolveOrThrow(this, R.attr.materialCalendarTheme));
        builder.setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR);
        // The builder is reused, so the selection and the opening month are reset from the current
        // range each time, and the picker reopens on the last chosen range.
        dateRangeText.setOnClickListener(view -> {
            builder.setSelection(selectedDateRange);
            CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
            constraintsBuilder.setOpenAt(selectedDateRange.first);
            builder.setCalendarConstraints(constraintsBuilder.build());
            MaterialDatePicker<Pair<Long, Long>> datePicker = builder.build();
            // Confirming stores the range and updates both labels but does not reload; the new
            // range is used on the next apply, resume or refresh.
            datePicker.addOnPositiveButtonClickListener(selection -> {
                if (selection == null) return;
                long from = selection.first;
                long to = selection.second;
                this.selectedDateRange = new Pair<>(selection.first, selection.second);
                setDateRange(from, to);
            });
            datePicker.showNow(getSupportFragmentManager(), datePicker.toString());
        });
        StickyListHeadersListView lectureList = findViewById(R.id.lecture_list);
        lectureList.setFitsSystemWindows(true);
        mAdapter = new OnlineLectureListStaffAdapter(this, platform, onlineLectureType, new ArrayList<>());
        mAdapter.setCanAddLecture(canAddLecture);
        mAdapter.setCanDeleteLecture(canDeleteLecture);
        mAdapter.setCanEditLecture(canEditLecture);
        mAdapter.setAskChapter(askChapter);
        mAdapter.setPlatforms(platformStringList);
        mAdapter.setChapterRequired(chapterRequired);
        mAdapter.setRepeatModes(repeatModesStringList);
        lectureList.setAdapter(mAdapter);
        // The listener's page argument is ignored; this activity keeps its own page and only loads
        // while hasMoreData is true.
        lectureList.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    fetchData(false);
                }
            }
        });
        // Sets the initial labels; an empty section list with allSelected true blanks the large
        // label and hides the small one.
        setDateRange(todayInUtcMilliseconds, todayInUtcMilliseconds);
        setClassesList(new ArrayList<>(), true);
    }

    /**
     * Asks for confirmation, shows progress while the request runs, and on success removes the
     * item from the adapter without reloading the list.
     */
    public void deleteLecture(OnlineLectureListItem lecture) {
        ConfirmationDialog.from(this, "Are you sure you want to delete this lecture")
                .setPositiveButtonClickListener((dialog, which) -> {
                    showProgress(true);
                    deleteLecture(lecture, aBoolean -> {
                        showProgress(false);
                        if (aBoolean) {
                            mAdapter.removeItem(lecture);
                        }else {
                            Util.showToast(this, "Error Deleting Lecture.");
                        }
                    });
                }).show();
    }

    /**
     * Loads the user lazily for its token. The listener gets true only for a successful HTTP
     * response; any other status shows its code and gives false, and a network failure shows the
     * error message and gives false.
     */
    private void deleteLecture(OnlineLectureListItem lecture, OnSuccessListener<Boolean> listener) {
        AppService service = ServiceLoader.createService(AppService.class);
        if (user == null) {
            user = Util.getUser(this);
        }
        Call<ResponseBody> call = service.deleteLecture("mobile", user.getToken(), lecture.getPk());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    Util.showToast(OnlineLectureActivity.this, "Error Code: " + response.code());

                }
                // Called on both paths so the caller's progress indicator is always hidden.
                listener.onSuccess(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.showToast(OnlineLectureActivity.this, "Failure: " + t.getMessage());
                listener.onSuccess(false);
            }
        });
    }

    /**
     * Forwards every lecture setting read in onCreate to the add screen; when this screen resumes,
     * onResume reloads the list.
     */
    public void addLecture(View view) {
        Intent addLectureIntent = new AddOrEditOnlineLectureActivity.IntentBuilder(this)
                .setPlatform(platform)
                .setLectureType(onlineLectureType)
                .setAskForChapter(askChapter)
                .setDefaultDuration(defaultDuration)
                .setDefaultLiveLecture(defaultLiveLecture)
                .setDefaultPublishStatus(defaultPublishStatus)
                .setPlatforms(platformStringList)
                .setRepeatModes(repeatModesStringList)
                .setRequireChapter(chapterRequired)
                .build();
        startActivityForResult(addLectureIntent, Constants.Requests.ADD_LECTURE);
    }
    
    /**
     * Both the large and small filter labels get the same "from - to" text.
     */
    private void setDateRange(long from, long to) {
        Pair<String, String> pair = getDateRangeString(from, to);
        dateRangeText.setText(String.format("%s - %s", pair.first, pair.second));
        dateRangeTextSmall.setText(String.format("%s - %s", pair.first, pair.second));
    }

    /**
     * Starts the lecture only after the user confirms; Cancel just closes the dialog.
     */
    public void startOnlineLectureWithAlert(long pk) {
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this);
        materialAlertDialogBuilder.setMessage("Are you sure you want to start.");
        materialAlertDialogBuilder.setPositiveButton("Start", (dialog, which) -> startOnlineLecture(pk));
        materialAlertDialogBuilder.setNegativeButton("Cancel", null);
        materialAlertDialogBuilder.create().show();
    }

    /**
     * Joins the lecture only after the user confirms; Cancel just closes the dialog.
     */
    public void joinOnlineLectureWithAlert(long pk) {
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this);
        materialAlertDialogBuilder.setMessage("Are you sure you want to join.");
        materialAlertDialogBuilder.setPositiveButton("Join", (dialog, which) -> joinOnlineLecture(pk));
        materialAlertDialogBuilder.setNegativeButton("Cancel", null);
        materialAlertDialogBuilder.create().show();
    }

    /**
     * The response must name a "platform", which picks the LiveStreamRegistry handler. lecture_pk
     * is added to the response before it is handed over, and the handler gets a callback that
     * refreshes the list. A null response or one with no platform just hides progress.
     */
    private void joinOnlineLecture(long pk) {
        if (user == null) {
            user = Util.getUser(this);
        }
        showProgress("Loading..");
        OnlineLecture.studentLectureJoined(this, user.getToken(), pk, new com.renrira.ssms.app.callback.Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                hideProgress();
                if (response == null || !response.has("platform")) return;
                response.addProperty("lecture_pk", pk);
                LiveStreamRegistry.get(response.get("platform").getAsString()).join(OnlineLectureActivity.this, response,
                        () -> OnlineLectureActivity.this.refreshLectureList());
            }

            @Override
            public void onFailure(Throwable error) {
                hideProgress();
            }
        });
    }

    /**
     * Same flow as joining, but it calls startLecture, does not add lecture_pk, and calls the
     * handler's start instead of join.
     */
    private void startOnlineLecture(long pk) {
        if (user == null) {
            user = Util.getUser(this);
        }
        showProgress("Loading..");
        OnlineLecture.startLecture(this, user.getToken(), pk, new com.renrira.ssms.app.callback.Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                hideProgress();
                if (response == null || !response.has("platform")) return;
                LiveStreamRegistry.get(response.get("platform").getAsString()).start(OnlineLectureActivity.this, response,
                        () -> OnlineLectureActivity.this.refreshLectureList());
            }

            @Override
            public void onFailure(Throwable error) {
                hideProgress();

            }
        });

    }

    /**
     * Compares years on UTC calendars and shows a year only when needed: "d MMM - d MMM" when both
     * ends are in the current year, a year on the end only when both share another year, and a
     * year on each end when the years differ.
     */
    private Pair<String, String> getDateRangeString(long from, long to) {
        Calendar todayCal = DateUtil.getClearedUTC();
        // The current instant's year is read in UTC, matching how the range ends are read.
        todayCal.setTimeInMillis(new Date().getTime());
        Calendar fromCal = DateUtil.getClearedUTC();
        fromCal.setTimeInMillis(from);
        Calendar toCal = DateUtil.getClearedUTC();
        toCal.setTimeInMillis(to);

        if (fromCal.get(Calendar.YEAR) == toCal.get(Calendar.YEAR)) {
            if (fromCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
                return Pair.create(Util.formatDate(new Date(from), "d MMM"),
                        Util.formatDate(new Date(to), "d MMM"));
            }
            return Pair.create(Util.formatDate(new Date(from), "d MMM"),
                    Util.formatDate(new Date(to), "d MMM, y"));
        }

        return Pair.create(Util.formatDate(new Date(from), "d MMM, y"),
                Util.formatDate(new Date(to), "d MMM, y"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null result intent, such as a cancelled picker that sent no data, leaves the current
        // selection unchanged.
        if (intent == null) {
            return;
        }
        // Accepts the result only when the result code equals the SECTION_LIST request code.
        if (requestCode == Constants.Requests.SECTION_LIST && resultCode == Constants.Requests.SECTION_LIST) {
            selectedSections = intent.getParcelableArrayListExtra("sections");
            // When "All" is true, the large label is blanked and the small label hidden, though
            // the returned sections are still used as the filter.
            boolean allSelected = intent.getBooleanExtra("All", false);
            setClassesList(selectedSections, allSelected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after onCreate, so the first load happens here and not in onCreate.
        refreshData();
    }

    /**
     * Order matters: clearing first and bumping the generation drop any in-flight pages for the
     * old filters, and resetting page and hasMoreData makes the fetch start at offset 0.
     */
    private void refreshData() {
        mAdapter.clear();
        requestGeneration++;
        page = 0;
        hasMoreData = true;
        fetchData(false);
    }

    /**
     * Shows the swipe spinner if it is not already showing; fetchData's callbacks turn it off when
     * a current-generation result arrives.
     */
    private void refreshLectureList() {
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        refreshData();
    }

    private void setClassesList(List<ClassSection> sections, boolean allSelected) {
        String commaSeparatedString = getCommaSeparatedString(sections);
        // With all sections selected the large label is blanked, while the small label still gets
        // the joined text but is hidden.
        sectionsText.setText(allSelected ? null : commaSeparatedString);
        sectionsTextSmall.setText(commaSeparatedString);
        sectionsTextSmall.setVisibility(allSelected ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns an empty string for an empty list; otherwise joins each element's toString with ",
     * ", e.g. two sections give "A, B".
     */
    private String getCommaSeparatedString(List<?> values) {

        if (CollectionsUtil.isEmpty(values)) {
            return "";
        }
        return values.stream().map(Object::toString).collect(Collectors.joining(", "));
    }

    /**
     * Turns the selected sections into a JSON array of pks, e.g. pks 4 and 7 give "[4,7]". The
     * range ends are formatted as yyyy-MM-dd, and the request asks for pageSize items starting at
     * page * pageSize.
     */
    private void fetchData(boolean showProgress) {
        if (user == null) user = Util.getUser(this);
        JsonArray array = new JsonArray();
        for (ClassSection selectedSection : selectedSections) {
            array.add(selectedSection.getPk());
        }
        String selectedSectionPks = array.toString();
        String from_date = Util.formatDate(new Date(selectedDateRange.first), "yyyy-MM-dd");
        String to_date = Util.formatDate(new Date(selectedDateRange.second), "yyyy-MM-dd");
        if (showProgress) {
            showProgress(true);
        }
        // Captured so the callback can spot results from an older refresh and know which page to
        // roll back to.
        final int generation = requestGeneration;
        final int requestedPage = page;
        OnlineLecture.onlineLectureList(OnlineLectureActivity.this , user.getToken(), from_date, to_date, selectedSectionPks, page * pageSize, pageSize, new com.renrira.ssms.app.callback.Callback<OnlineLectureListItem[]>() {
            @Override
            public void onSuccess(OnlineLectureListItem[] response) {
                // Progress is hidden before the generation check, so even an ignored result clears
                // it.
                if (showProgress) {
                    showProgress(false);
                }
                // A refresh has happened since this request, so its items belong to old filters
                // and are dropped.
                if (generation != requestGeneration) {
                    return;
                }
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A null or empty response adds nothing and leaves hasMoreData as it was; 30 items
                // set it true and 12 set it false.
                if (response != null && response.length > 0) {
                    mAdapter.addAll(Arrays.asList(response));
                    mAdapter.notifyDataSetChanged();
                    // A full page suggests more items may follow
                    hasMoreData = (pageSize == response.length);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (showProgress) {
                    showProgress(false);
                }
                if (generation != requestGeneration) {
                    return;
                }
                // Rolls page back to the one that failed, so the next scroll requests it again.
                page = requestedPage;
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });

        // Incremented right after enqueuing, so a second scroll before the reply asks for the next
        // page. For example, the first call uses offset 0 and leaves page at 1, so the next call
        // uses offset 30.
        page ++;
    }
}
