// Stand-in for material-calendarview's MaterialCalendarView, 2.x API (the served 1.4.x lacks it): a small working
// calendar. It shows a month (or one week) of days between "<" and ">" page buttons, keeps its selected days,
// decorators, minimum/maximum date and display mode, applies the decorators to the day cells, and tells its
// OnDateSelectedListener when the user taps a day (programmatic selection tells no one).
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library's view, which holds its pages in a ViewPager that the user can swipe, this
 * one changes pages only through its "<" and ">" buttons.
 */
public class MaterialCalendarView extends LinearLayout {

    /** The calendar's settings; change them with edit()...commit(). */
    public class State {
        private final LocalDate minimumDate;
        private final LocalDate maximumDate;
        private final CalendarMode calendarMode;

        private State(LocalDate minimumDate, LocalDate maximumDate, CalendarMode calendarMode) {
            this.minimumDate = minimumDate;
            this.maximumDate = maximumDate;
            this.calendarMode = calendarMode;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {
        private LocalDate minimumDate;
        private LocalDate maximumDate;
        private CalendarMode calendarMode;

        private StateBuilder(State state) {
            minimumDate = state.minimumDate;
            maximumDate = state.maximumDate;
            calendarMode = state.calendarMode;
        }

        public StateBuilder setMinimumDate(LocalDate date) {
            minimumDate = date;
            return this;
        }

        public StateBuilder setMaximumDate(LocalDate date) {
            maximumDate = date;
            return this;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            calendarMode = mode;
            return this;
        }

        public void commit() {
            state = new State(minimumDate, maximumDate, calendarMode);
            refresh();
        }
    }

    private static final int DAYS_PER_WEEK = 7;

    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private final List<CalendarDay> selectedDates = new ArrayList<>();
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final Button previousButton;
    private final Button nextButton;
    private final TextView titleView;
    private final LinearLayout daysView;

    private State state = new State(null, null, CalendarMode.MONTHS);
    private LocalDate currentDate = LocalDate.now();
    private OnDateSelectedListener dateSelectedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = new Button(context);
        previousButton.setText("<");
        nextButton = new Button(context);
        nextButton.setText(">");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        header.addView(previousButton);
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(nextButton);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(context);
        for (int i = 0; i < DAYS_PER_WEEK; i++) {
            TextView weekDay = new TextView(context);
            weekDay.setGravity(Gravity.CENTER);
            weekDay.setText(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            weekDays.addView(weekDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        daysView = new LinearLayout(context);
        daysView.setOrientation(VERTICAL);
        addView(daysView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        previousButton.setOnClickListener(v -> movePage(-1));
        nextButton.setOnClickListener(v -> movePage(1));
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    public State state() {
        return state;
    }

    /** Shows the month (or week) holding the day. */
    public void setCurrentDate(CalendarDay day, boolean useSmoothScroll) {
        // The useSmoothScroll argument is ignored here, while the library animates its pager to
        // the new page when it is true.
        if (day == null) {
            return;
        }
        currentDate = day.getDate();
        refresh();
    }

    public void setDateSelected(CalendarDay day, boolean selected) {
        if (day == null) {
            return;
        }
        selectedDates.remove(day);
        if (selected) {
            selectedDates.add(day);
        }
        refresh();
    }

    /** Makes the date the only selected one (null clears the selection). */
    public void setSelectedDate(LocalDate date) {
        selectedDates.clear();
        if (date != null) {
            selectedDates.add(CalendarDay.from(date));
        }
        refresh();
    }

    /** The latest selected day, or null. */
    public CalendarDay getSelectedDate() {
        return selectedDates.isEmpty() ? null : selectedDates.get(selectedDates.size() - 1);
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        refresh();
    }

    private boolean isWeekMode() {
        return state.calendarMode == CalendarMode.WEEKS;
    }

    private boolean isInRange(LocalDate date) {
        return (state.minimumDate == null || !date.isBefore(state.minimumDate))
                && (state.maximumDate == null || !date.isAfter(state.maximumDate));
    }

    /** First and last day shown on the page holding the date. */
    private LocalDate pageStart(LocalDate date) {
        LocalDate from = isWeekMode() ? date : date.withDayOfMonth(1);
        return from.with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
    }

    private LocalDate pageEnd(LocalDate date) {
        LocalDate to = isWeekMode() ? date : date.with(TemporalAdjusters.lastDayOfMonth());
        return to.with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1)));
    }

    private LocalDate shifted(int direction) {
        return isWeekMode() ? currentDate.plusWeeks(direction) : currentDate.plusMonths(direction);
    }

    private void movePage(int direction) {
        currentDate = shifted(direction);
        refresh();
    }

    private void onDayTapped(CalendarDay day) {
        selectedDates.clear();
        selectedDates.add(day);
        refresh();
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(this, day, true);
        }
    }

    private void refresh() {
        LocalDate start = pageStart(currentDate);
        LocalDate end = pageEnd(currentDate);
        titleView.setText((isWeekMode() ? start : currentDate).format(DateTimeFormatter.ofPattern("MMMM yyyy")));
        previousButton.setEnabled(state.minimumDate == null || !pageEnd(shifted(-1)).isBefore(state.minimumDate));
        nextButton.setEnabled(state.maximumDate == null || !pageStart(shifted(1)).isAfter(state.maximumDate));

        daysView.removeAllViews();
        LinearLayout row = null;
        for (LocalDate date = start; !date.isAfter(end); date = date.plusDays(1)) {
            if (row == null || row.getChildCount() == DAYS_PER_WEEK) {
                row = new LinearLayout(getContext());
                daysView.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(dayCell(date), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private TextView dayCell(LocalDate date) {
        CheckedTextView cell = new CheckedTextView(getContext());
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);

        boolean inShownMonth = isWeekMode() || date.getMonth() == currentDate.getMonth();
        if (!inShownMonth) {
            return cell; // a blank cell keeps the week's columns
        }

        CalendarDay day = CalendarDay.from(date);
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }

        SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
        for (Object span : facade.getSpans()) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setText(text);

        boolean selected = selectedDates.contains(day);
        cell.setChecked(selected);
        Drawable background = facade.getBackgroundDrawable();
        if (background != null) {
            Drawable.ConstantState constantState = background.getConstantState();
            cell.setBackground(constantState != null ? constantState.newDrawable().mutate() : background);
        } else if (selected) {
            // Selected days get a fixed translucent grey oval here, while the library draws its
            // selection color, which defaults to the theme's accent color.
            GradientDrawable mark = new GradientDrawable();
            mark.setShape(GradientDrawable.OVAL);
            mark.setColor(Color.argb(64, 128, 128, 128));
            cell.setBackground(mark);
        }
        if (selected) {
            cell.setTypeface(cell.getTypeface(), Typeface.BOLD);
        }

        boolean enabled = isInRange(date);
        cell.setEnabled(enabled);
        cell.setAlpha(enabled ? 1f : 0.4f);
        if (enabled) {
            cell.setOnClickListener(v -> onDayTapped(day));
        }
        return cell;
    }
}
