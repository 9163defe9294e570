/*
 * Shows a student's online lectures for one calendar day in a paged list with sticky headers, and
 * lets the student join a lecture through a live-stream handler chosen by platform name. The first
 * request is sent with no date. Its response seeds the calendar with the latest lecture date, the
 * days that have lectures and the allowed date range, and then sets isCalendarLoadedWithData so
 * later responses skip that setup. Date taps, pull-to-refresh and the "today" menu item all call
 * loadLectureOfDate with refresh on, which resets the page counter and clears the list. Scrolling
 * to the end calls it with refresh off to append the next page while hasMoreData holds.
 */
package com.renrira.ssms.onlinelecture;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.livestream.LiveStream;
import com.renrira.ssms.livestream.LiveStreamRegistry;
import com.renrira.ssms.onlinelecture.adapters.StudentLectureListAdapter;
import com.renrira.ssms.onlinelecture.decorators.LectureDateDecorator;
import com.renrira.ssms.onlinelecture.model.OnlineLecture;
import com.renrira.ssms.onlinelecture.model.StudentLecture;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StudentLecturesActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLAyout;
    private StudentLectureListAdapter mAdapter;
    private MaterialCalendarView calendarView;
    private TextSwitcher textSwitcher;
    private LinearLayout calendarViewRoot;
    private TransitionSet calendarViewTransition;
    /**
     * Day whose lectures are listed. It stays null until the first response carries a date or the
     * user taps one, and refresh and paging both reload it.
     */
    private CalendarDay currentSelectedDate;
    /**
     * Set only once, from the first response's date, and used as the target of the "today" menu
     * item.
     */
    private CalendarDay latestLectureDate;
    private boolean isCalendarLoadedWithData;
    /**
     * True only when the last page came back full, which lets the scroll listener request another
     * page.
     */
    private boolean hasMoreData;
    /**
     * Zero-based index of the next page to fetch. The request offset is page * pageSize, so with
     * pageSize 20 the call made when page is 2 asks from offset 40.
     */
    private int page;
    private AppService appService;
    private User user;
    private View emptyLabel;
    /**
     * Handler from the last successful join, kept so onDestroy can clear its data.
     */
    private LiveStream stream;

    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_lectures);
        setupToolbar("Student Lectures", null, true);

        calendarView = findViewById(R.id.material_calendar_view);
        swipeRefreshLAyout = findViewById(R.id.swipe_refresh_layout);

        // Reloads the current date from the first page. Before any date is known there is nothing
        // to reload, so the spinner is just stopped.
        swipeRefreshLAyout.setOnRefreshListener(this::refreshLectureList);

        calendarViewRoot = findViewById(R.id.container);
        emptyLabel = findViewById(R.id.no_lecture_label);
        StickyListHeadersListView listView = findViewById(R.id.lecture_list);
        setHideableView(listView);
        setUpProgressIndicator();
        listView.setFitsSystemWindows(true);

        mAdapter = new StudentLectureListAdapter(this, new ArrayList<>());

        listView.setAdapter(mAdapter);
        // The listener's own page argument is ignored. The activity's page field sets the offset,
        // and the list is appended to rather than cleared.
        listView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    loadLectureOfDate(currentSelectedDate, false, false);
                }
            }
        });

        textSwitcher = findViewById(R.id.text_switcher);
        // Builds each TextView that the switcher alternates between when the date label changes.
        textSwitcher.setFactory(() -> {
            TextView textView = new TextView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setPadding(8, 4, 8, 8);

            // The setTextAppearance overload without a Context exists only from API 23, so older
            // devices use the two-argument form.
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

        // Ordering together makes the fade and bounds changes run at once when the calendar
        // switches between week and month mode.
        calendarViewTransition = new AutoTransition();
        calendarViewTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);

        calendarView.setOnDateChangedListener((widget, date, selected) -> showLectureOfDate(date));
        // The initial load has no date and isInitialLoad set, so its response decides which day is
        // shown first.
        loadLectureOfDate(null, true, true);
    }

    @Override
    protected void onDestroy() {
        // stream is set only after a join response naming a platform, so it can still be null
        // here.
        if(stream != null) {
            stream.clearData();
        }

        super.onDestroy();
    }

    private void showLectureOfDate(CalendarDay calendarDay) {

        // The check uses != and not equals, so a different CalendarDay instance for the same day
        // still triggers a reload.
        if (currentSelectedDate != calendarDay) {
            setDateToLabel(calendarDay);
            loadLectureOfDate(calendarDay, false, true);
        }

        // The load above receives the date directly. This field is what later refreshes and page
        // loads read.
        currentSelectedDate = calendarDay;
    }

    private void refreshLectureList() {
        if (currentSelectedDate != null) {
            loadLectureOfDate(currentSelectedDate, false, true);
        } else if (swipeRefreshLAyout != null) {
            swipeRefreshLAyout.setRefreshing(false);
        }
    }

    /**
     * Asks for confirmation first, and only the Join button sends the join request with
     * lecture.getPk().
     */
    public void joinLectureWithAlert(final StudentLecture.Lecture lecture) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setMessage("Are you sure you want to join " + lecture.getName());
        dialogBuilder.setPositiveButton("Join", (dialog, which) -> joinLecture(lecture.getPk()));
        dialogBuilder.setNegativeButton("Cancel", null);
        dialogBuilder.create().show();
    }

    /**
     * Loads the user lazily, then sends the join request. A successful result must contain
     * "platform" to pick a stream handler; without it only the progress dialog is hidden.
     */
    private void joinLecture(final long lecturePk) {

        if (user == null) {
            user = Util.getUser(this);
        }

        AppService appService = ServiceLoader.createService(AppService.class);
        showProgress("Joining...");
        OnlineLecture.studentLectureJoined(this,
                user.getToken(),
                lecturePk,
                new Callback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {

                        hideProgress();

                        if (result != null && result.has("platform")) {
                            // Adds the lecture key to the response JSON so the stream handler
                            // receives it along with the platform data.
                            result.addProperty("lecture_pk", lecturePk);
                            stream = LiveStreamRegistry.get(result.get("platform").getAsString());
                            // The handler is stored in the field for cleanup and given a callback
                            // that reloads the current date's list.
                            stream.join(StudentLecturesActivity.this, result,
                                    () -> StudentLecturesActivity.this.refreshLectureList());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        hideProgress();
                    }
                });
    }

    private void updateStudentLecture(StudentLecture updatedLecture) {

    }

    private void setDateToLabel(CalendarDay calendarDay) {
        // Posted to the UI thread because this runs from network callbacks as well as from UI
        // events. The label shows the full weekday name, two spaces, the full month name, the
        // unpadded day and the year.
        runOnUiThread(() -> {
            String dateFormatPattern = "EEEE  MMMM d, y";
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(dateFormatPattern);
            textSwitcher.setText(calendarDay.getDate().format(formatter));
        });
    }

    /**
     * Synchronized on the activity so that reading the page counter, capturing it and incrementing
     * it stay together when scrolling and date changes overlap. Without a stored user the call
     * returns and sends nothing.
     */
    private void loadLectureOfDate(CalendarDay calendarDay, boolean isInitialLoad, boolean refresh) {

        synchronized (this) {
            if (user == null) {
                user = Util.getUser(this);
            }

            if (user == null) {
                return;
            }

            if (appService == null) {
                appService = ServiceLoader.createService(AppService.class);
            }

            // The empty label stays hidden while loading, and the response decides whether to show
            // it again.
            hideEmptyLabel(true);
            // A refresh starts over from page 0 with an empty list and the full progress
            // indicator.
            if (refresh) {
                page = 0;
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
                showProgressIndicator(true);
            }

            // Captured so that a failure can roll the counter back to this request's page.
            final int requestedPage = page;
            OnlineLecture.onlineStudentLectures(this,
                    user.getToken(),
                    calendarDay == null ? null : calendarDay.getDate().format(DateTimeFormatter.ISO_LOCAL_DATE),
                    isInitialLoad,
                    page * pageSize,
                    pageSize,
                    new Callback<StudentLecture>() {
                        @Override
                        public void onSuccess(StudentLecture lecture) {

                            // Only refresh loads turned the progress indicator on, so only they
                            // turn it off.
                            if(refresh) {
                                showProgressIndicator(false);
                            }

                            if(swipeRefreshLAyout != null && swipeRefreshLAyout.isRefreshing()) {
                                swipeRefreshLAyout.setRefreshing(false);
                            }

                            // On a null result the spinners stop, but the list, the calendar and
                            // hasMoreData are left as they were.
                            if(lecture == null) {
                                return;
                            }

                            hideEmptyLabel(!CollectionsUtil.isEmpty(lecture.getLectures()));

                            // One-time calendar setup from the first non-null response, whichever
                            // date it was requested for.
                            if (!isCalendarLoadedWithData) {
                                if (!TextUtils.isEmpty(lecture.getDate())) {
                                    latestLectureDate = CalendarDay.from(LocalDate.parse(lecture.getDate()));
                                    currentSelectedDate = latestLectureDate;
                                    setDateToLabel(latestLectureDate);
                                    // Selects the day and also scrolls the calendar so that the
                                    // day is visible.
                                    calendarView.setDateSelected(latestLectureDate, true);
                                    calendarView.setCurrentDate(latestLectureDate, true);
                                }

                                setLectureDates(lecture.getDates());
                                setDateRangeLimitOfCalendar(lecture.getMinDate(), lecture.getMaxDate());
                                isCalendarLoadedWithData = true;
                            }

                            mAdapter.addAll(lecture.getLectures());
                            mAdapter.notifyDataSetChanged();

                            // With pageSize 20, a page of exactly 20 lectures allows another
                            // request, and 19 or fewer ends paging.
                            hasMoreData = pageSize == lecture.getLectures().size();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // page was already incremented when this request was sent. A failed
                            // page-2 request finds page at 3 and sets it back to 2, so the next
                            // scroll retries the same offset. If a refresh has reset page to 0 in
                            // the meantime, it is left alone.
                            if (page > requestedPage) {
                                page = requestedPage;
                            }

                            if(refresh) {
                                showProgressIndicator(false);
                            }

                            if(swipeRefreshLAyout != null && swipeRefreshLAyout.isRefreshing()) {
                                swipeRefreshLAyout.setRefreshing(false);
                            }
                        }
                    });
            // Incremented after the request is queued. The callbacks run later, so they see the
            // new value.
            page++;
        }
    }

    /**
     * Entries that fail to parse are skipped and repeated dates collapse in the set. A decorator
     * is added only if at least one date parsed.
     */
    private void setLectureDates(List<String> dates) {
        HashSet<CalendarDay> calendarDays = new HashSet<>();
        for (String date: dates) {
            try {
                final CalendarDay calendarDay = CalendarDay.from(LocalDate.parse(date));
                calendarDays.add(calendarDay);
            } catch (Exception ignored) {
            }
        }

        if (!calendarDays.isEmpty()) {
            calendarView.addDecorator(new LectureDateDecorator(this, calendarDays));
        }
    }

    private void setDateRangeLimitOfCalendar(String minDateStr, String maxDateStr) {
        // Both bounds are needed. If either is missing, the calendar's current range is left
        // unchanged.
        if (minDateStr == null || maxDateStr == null) {
            return;
        }

        try {
            LocalDate minLocalDate = LocalDate.parse(minDateStr);
            LocalDate maxLocalDate = LocalDate.parse(maxDateStr);
            calendarView.state().edit()
                    .setMinimumDate(minLocalDate)
                    .setMaximumDate(maxLocalDate)
                    .commit();
        } catch (Exception ex) {
            // A parse failure is shown to the user as a toast, and the range stays as it was.
            Util.showToast(this, ex.getMessage());
        }
    }

    private void hideEmptyLabel(boolean hide) {
        emptyLabel.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    private void setCalendarViewMode(CalendarMode mode) {
        // The delayed transition must start before the mode change is committed so that the
        // resulting layout change is animated.
        TransitionManager.beginDelayedTransition(calendarViewRoot, calendarViewTransition);
        calendarView.state().edit()
                .setCalendarDisplayMode(mode)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.student_homework_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem changeView = menu.findItem(R.id.change_calendar_view);
        MenuItem today = menu.findItem(R.id.today_view);

        // The listeners are set again each time the menu is prepared. When unchecked, the item
        // switches to month mode and becomes checked; when checked, it switches back to weeks.
        changeView.setOnMenuItemClickListener(menuItem -> {
            setCalendarViewMode(!menuItem.isChecked() ? CalendarMode.MONTHS : CalendarMode.WEEKS);
            calendarView.setVisibility(View.VISIBLE);
            menuItem.setChecked(!menuItem.isChecked());
            return true;
        });

        // Jumps to the latest lecture date from the first response. It first deselects the current
        // day so the old date is not left highlighted, and it does nothing before that date is
        // known.
        today.setOnMenuItemClickListener(menuItem -> {
            if (latestLectureDate != null) {
                if (currentSelectedDate != null) {
                    calendarView.setDateSelected(currentSelectedDate, false);
                }
                calendarView.setDateSelected(latestLectureDate, true);
                calendarView.setCurrentDate(latestLectureDate, true);
                showLectureOfDate(latestLectureDate);
            }

            return true;
        });

        return true;
    }
}
