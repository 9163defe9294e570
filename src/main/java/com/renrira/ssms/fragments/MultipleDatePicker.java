/*
 * Shows a dialog holding a month calendar in which the user toggles any number of dates, then
 * reports the sorted choice to a listener when OK is pressed. A factory packs the initial dates,
 * disabled dates and extra calendar options into arguments, and onCreate unpacks them with empty
 * defaults. onViewCreated builds a calendar child fragment, marks the initial dates and wires the
 * buttons. Each date tap first passes a filter listener that drops dates outside the allowed
 * range, disabled dates, or dates outside the shown month. It then reaches a toggle listener that
 * flips the date and keeps OK enabled only while something is selected. onCreateDialog and onStart
 * give the window a Material calendar theme, a shaped inset background, outside-touch handling and
 * a width close to the display's.
 */
package com.renrira.ssms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.renrira.ssms.R;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class MultipleDatePicker extends DialogFragment implements View.OnClickListener {
    /**
     * Argument keys. The calendar options travel as a nested bundle under CALDROID_BUNDLE.
     */
    public static final String CALDROID_BUNDLE = "Caldroid Bundle";
    public static final String DISABLE_DATES = "disableDates";
    public static final String SELECTED_DATES = "selectedDates";
    private Bundle caldroidArgs;
    private ArrayList<Date> selectedDates;
    private ArrayList<Date> disableDates;
    /**
     * Null until addCalendarToView runs, which replaces it with a new instance each time.
     */
    private MultipleDateSelectionCalendar calendarFragment;
    private MaterialButton okButton;
    private MaterialShapeDrawable background;
    /**
     * May stay null, in which case pressing OK only dismisses the dialog.
     */
    private OnDatesSelectionListener selectionListener;

    /**
     * The empty public constructor lets the framework re-create the fragment after a configuration
     * change, so all setup goes through arguments instead.
     */
    public MultipleDatePicker() {
    }

    public static MultipleDatePicker newInstance(
            ArrayList<Date> selectedDates,
            ArrayList<Date> disableDates,
            Bundle caldroidArgs
    ) {
        // The lists are stored as Serializable values. A null list is stored as null and replaced
        // by an empty list in onCreate.
        Bundle args = new Bundle();
        args.putSerializable(SELECTED_DATES, selectedDates);
        args.putBundle(CALDROID_BUNDLE, caldroidArgs);
        args.putSerializable(DISABLE_DATES, disableDates);

        MultipleDatePicker datePicker = new MultipleDatePicker();
        datePicker.setArguments(args);
        return datePicker;
    }

    public static MultipleDatePicker newInstance(
            ArrayList<Date> selectedDates,
            ArrayList<Date> disableDates
    ) {
        // The shorter overloads fill in an empty disabled list and an empty options bundle.
        return newInstance(selectedDates, disableDates, new Bundle());
    }

    public static MultipleDatePicker newInstance(
            ArrayList<Date> selectedDates
    ) {
        return newInstance(selectedDates, new ArrayList<>(), new Bundle());
    }

    public static MultipleDatePicker newInstance(
            ArrayList<Date> selectedDates,
            Bundle caldroidArgs
    ) {
        return newInstance(selectedDates, new ArrayList<>(), caldroidArgs);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            Serializable selectedDates = args.getSerializable(SELECTED_DATES);
            Serializable disabledDates = args.getSerializable(DISABLE_DATES);
            Bundle caldroidArgs = args.getBundle(CALDROID_BUNDLE);

            // instanceof also rejects null, so a missing or wrongly typed value becomes an empty
            // list. The cast is unchecked, so element types are not verified here.
            this.selectedDates = (selectedDates instanceof ArrayList)
                    ? (ArrayList<Date>) selectedDates
                    : new ArrayList<>();

            this.disableDates = (disabledDates instanceof ArrayList)
                    ? (ArrayList<Date>) disabledDates
                    : new ArrayList<>();

            this.caldroidArgs = (caldroidArgs == null) ? new Bundle() : caldroidArgs;
        } else {
            selectedDates = new ArrayList<>();
            disableDates = new ArrayList<>();
            caldroidArgs = new Bundle();
        }
    }

    public void setSelectionListener(OnDatesSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.multiple_date_selection_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The calendar is built before the buttons are looked up, so okButton is still null during
        // that setup. OK starts enabled only if initial dates were passed.
        startFragment(savedInstanceState);
        okButton = view.findViewById(R.id.ok_button);
        MaterialButton cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        okButton.setEnabled(!selectedDates.isEmpty());
    }

    /**
     * Subtracts the padding from both sides. For a display 1080 px wide and a padding that dpToPx
     * turns into 126 px, the result is 1080 − 252 = 828 px.
     */
    private int getAvailableWidthIn(@NonNull Display display, @Dimension(unit = Dimension.DP) int paddingDp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        return (displayWidth - (Util.dpToPx(requireContext(), paddingDp) * 2));
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Removes any fragment already registered under the same tag, synchronously through
        // commitNow, so repeated calls do not stack two copies of the dialog.
        removeCurrentFragmentByTag(manager, tag);
        super.show(manager, tag);
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        removeCurrentFragmentByTag(manager, tag);
        super.showNow(manager, tag);
    }

    private void removeCurrentFragmentByTag(@NonNull FragmentManager manager,
                                            @Nullable String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment dialogFragment = manager.findFragmentByTag(tag);
        if (dialogFragment != null) transaction.remove(dialogFragment);
        transaction.commitNow();
    }

    private void startFragment(Bundle savedInstanceState) {
        addCalendarToView(savedInstanceState);
        setSelectedDatesToCalendar();
    }

    private void setSelectedDatesToCalendar() {
        if (calendarFragment == null) return;
        // Marks each initial date, then refreshes once so the grid redraws with all of them.
        selectedDates.forEach(date -> calendarFragment.setSelectedDate(date));
        calendarFragment.refreshView();
    }

    private void addCalendarToView(Bundle savedInstanceState) {
        // Works on a copy so the month, year, theme and title keys are not written into the bundle
        // held in the arguments.
        caldroidArgs = new Bundle(caldroidArgs);
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, but this value is later compared with date4j months, which
        // run 1 to 12, in isBelongsToCurrentMonth.
        caldroidArgs.putInt("month", cal.get(Calendar.MONTH) + 1);
        caldroidArgs.putInt("year", cal.get(Calendar.YEAR));
        caldroidArgs.putInt("themeResource", R.style.CaldroidMultipleDateSelection);

        // The restore branch needs both saved state and an existing calendar. On a first creation
        // calendarFragment is still null, so only the title is set.
        if (savedInstanceState != null && calendarFragment != null) {
            calendarFragment.restoreDialogStatesFromKey(
                    getChildFragmentManager(),
                    savedInstanceState,
                    "DIALOG_CALDROID_SAVED_STATE",
                    "CALDROID_DIALOG_FRAGMENT"
            );
            calendarFragment.getArguments().putString("dialogTitle", "Select a date");
        } else {
            caldroidArgs.putString("dialogTitle", "Select dates");
        }

        // A fresh calendar is always created and swapped into the container. commitNow attaches it
        // before setSelectedDatesToCalendar marks the dates.
        calendarFragment = new MultipleDateSelectionCalendar();
        calendarFragment.setArguments(caldroidArgs);
        // Taps reach the toggling listener only through the validity filter.
        ValidDateSelectionListener listener = new ValidDateSelectionListener(
                new DefaultCaldroidListener(calendarFragment)
        );
        calendarFragment.setCaldroidListener(listener);

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.calendar, calendarFragment)
                .commitNow();
    }

    private void updateDateSelectionListener() {
        if (calendarFragment == null || selectionListener == null) return;
        // The calendar's DateTime values are sorted, then turned into Date instants in the default
        // time zone, so the listener gets dates in ascending order.
        ArrayList<Date> selectedDates = calendarFragment.getSelectedDates()
                .stream()
                .sorted()
                .map(dateTime -> new Date(dateTime.getMilliseconds(TimeZone.getDefault())))
                .collect(Collectors.toCollection(ArrayList::new));

        selectionListener.onSelection(selectedDates);
    }

    @Override
    public void onClick(View view) {
        // Both buttons close the dialog. Only OK then passes the current selection to the
        // listener, so Cancel discards it.
        dismiss();
        if (view.getId() == R.id.ok_button) {
            updateDateSelectionListener();
        }
    }

    private void matchWidthIfPossible() {
        // stretch the calendar to the display width minus the side padding
        Display defDisplay = requireActivity().getWindowManager().getDefaultDisplay();
        if (defDisplay != null) {
            int availableWidth = getAvailableWidthIn(defDisplay, 42);
            View calendarView = requireView().findViewById(R.id.calendar);
            ViewGroup.LayoutParams layoutParams = calendarView.getLayoutParams();
            // The calendar container gets a fixed width, overriding whatever width its layout gave
            // it.
            layoutParams.width = availableWidth;
            calendarView.setLayoutParams(layoutParams);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Passing 0 makes resolveTheme look up the materialCalendarTheme attribute of the current
        // theme.
        Dialog dialog = new Dialog(requireContext(), resolveTheme(requireContext(), 0));
        Context context = dialog.getContext();

        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        float elevation = ViewCompat.getElevation(decorView);

        @ColorInt
        int backgroundColor = MaterialColors.getColor(
                context,
                R.attr.colorSurface,
                MaterialShapeDrawable.class.getSimpleName()
        );
        background = new MaterialShapeDrawable(
                context,
                null,
                R.attr.materialCalendarStyle,
                R.style.Widget_MaterialComponents_MaterialCalendar
        );
        background.initializeElevationOverlay(context);
        background.setFillColor(ColorStateList.valueOf(backgroundColor));
        background.setElevation(elevation);

        // This drawable is the one onStart later shapes and installs. onStart therefore depends on
        // onCreateDialog having run first, which the DialogFragment lifecycle provides.
        background = MaterialShapeDrawable.createWithElevationOverlay(context, elevation);

        return dialog;
    }

    static int resolveTheme(Context context, int currentTheme) {
        // A nonzero currentTheme is treated as an attribute id, not a style. If the attribute
        // cannot be resolved, resourceId stays 0.
        int attr = currentTheme != 0 ? currentTheme : R.attr.materialCalendarTheme;
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attr, outValue, true);
        return outValue.resourceId;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = requireDialog().getWindow();
        int wrapContent = WindowManager.LayoutParams.WRAP_CONTENT;
        // Wrap content lets the dialog size itself to the calendar instead of filling the screen.
        window.setLayout(wrapContent, wrapContent);
        Resources resources = getResources();
        int inset = resources.getDimensionPixelOffset(R.dimen.mtrl_calendar_dialog_background_inset);
        // Uses the same inset as the drawable below. The touch listener needs it to map the
        // content's position into decor-view coordinates.
        Rect insets = new Rect(inset, inset, inset, inset);
        Dialog dialog = requireDialog();
        ShapeAppearanceModel newOne = ShapeAppearanceModel.builder(
                requireContext(),
                null,
                R.attr.shapeAppearanceMediumComponent,
                R.style.ShapeAppearance_MaterialComponents_MediumComponent
        ).build();

        background.setShapeAppearanceModel(newOne);
        // The InsetDrawable leaves a transparent border of inset pixels on each side, so the
        // visible card sits inside the decor view by that amount.
        window.setBackgroundDrawable(
                new InsetDrawable(
                        background,
                        inset, inset, inset, inset
                )
        );

        // Touches inside the card are left to the content by returning false. Touches outside are
        // copied and handed to the dialog, with a lift turned into ACTION_OUTSIDE, so the dialog's
        // own outside-touch handling decides whether to close.
        window.getDecorView().setOnTouchListener((view, event) -> {
            View childView = view.findViewById(android.R.id.content);
            int left = insets.left;
            int top = insets.top;
            int slop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
            // Content bounds shifted by the left and top insets. For example, inset 24 with
            // content at (0,0) sized 300×400 gives the box from 24,24 to 324,424.
            RectF rectF = new RectF(
                    left + childView.getLeft(),
                    top + childView.getTop(),
                    left + childView.getLeft() + childView.getWidth(),
                    top + childView.getTop() + childView.getHeight()
            );

            if (!rectF.contains(event.getX(), event.getY())) {
                MotionEvent copiedEvent = MotionEvent.obtain(event);
                if (event.getAction() == MotionEvent.ACTION_UP) copiedEvent.setAction(MotionEvent.ACTION_OUTSIDE);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    // below Pie, pass the touch on as a down event placed outside the touch slop
                    copiedEvent.setAction(MotionEvent.ACTION_DOWN);
                    copiedEvent.setLocation(-slop - 1, -slop - 1);
                }
                // Reported as a click so accessibility services see that the touch was handled.
                view.performClick();

                return dialog.onTouchEvent(copiedEvent);
            }

            return false;
        });
        // The width is applied after the window layout is set, so the wrapping dialog grows to fit
        // the widened calendar.
        matchWidthIfPossible();
    }

    /**
     * Drops a tap unless the date passes isValid and lies in the month on screen, so days of other
     * months are ignored.
     */
    private class ValidDateSelectionListener extends CaldroidListener {
        private final DefaultCaldroidListener caldroidListener;

        public ValidDateSelectionListener(DefaultCaldroidListener caldroidListener) {
            this.caldroidListener = caldroidListener;
        }

        @Override
        public void onSelectDate(Date date, View view) {
            CaldroidFragment calendarFragment = caldroidListener.getCaldroidFragment();
            if (calendarFragment instanceof MultipleDateSelectionCalendar) {
                MultipleDateSelectionCalendar calendar = (MultipleDateSelectionCalendar) calendarFragment;
                boolean isValid = calendar.isValid(date) && (calendar.isBelongsToCurrentMonth(date));
                if (isValid) caldroidListener.onSelectDate(date, view);
            } else {
                // Calendar types other than MultipleDateSelectionCalendar are passed through
                // without filtering.
                caldroidListener.onSelectDate(date, view);
            }
        }
    }

    /**
     * Toggles the tapped date: a selected date is cleared and an unselected one is added, then the
     * grid redraws.
     */
    private class DefaultCaldroidListener extends CaldroidListener {
        private final CaldroidFragment caldroidFragment;

        public CaldroidFragment getCaldroidFragment() {
            return caldroidFragment;
        }

        public DefaultCaldroidListener(CaldroidFragment caldroidFragment) {
            this.caldroidFragment = caldroidFragment;
        }

        @Override
        public void onSelectDate(Date date, View view) {
            if (caldroidFragment.isSelectedDate(date)) {
                caldroidFragment.clearSelectedDate(date);
            } else {
                caldroidFragment.setSelectedDate(date);
            }
            caldroidFragment.refreshView();
            // okButton is null while the calendar is being set up in onViewCreated, hence the
            // check. OK is enabled only while at least one date remains selected.
            if (okButton != null)
                okButton.setEnabled(!calendarFragment.getSelectedDates().isEmpty());
        }
    }

    @FunctionalInterface
    public interface OnDatesSelectionListener {
        void onSelection(List<Date> dates);
    }
}
