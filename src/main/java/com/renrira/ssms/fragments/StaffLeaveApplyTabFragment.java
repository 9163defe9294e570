/*
 * Runs the staff leave application form: the user picks a from date and a to date, a half-day
 * period for each end, general leave or duty leave, and a reason, then submits. Once both dates
 * are set, a server call returns per-type leave balances, a holiday count and the duty leave
 * details. These become one spinner row per leave type plus a trailing text row that holds
 * whatever the spinners do not cover. setLeaveTypesBalance computes the required day count into
 * noOfLeaves and fills the spinners greedily, and spinner listeners keep the trailing row equal to
 * the remainder. The apply button validates the form and posts the rows as a JSON array of
 * leave_type_pk/no_of_leaves pairs.
 */
package com.renrira.ssms.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.attendance.staff.StaffLeaveRequestActivity;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.base.RefreshFragment;
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.model.LeaveTypeData;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class StaffLeaveApplyTabFragment extends BaseFragment implements RefreshFragment {
    long mMaxDate;
    TextView fromDateText, toDateText;
    LinearLayout leaveTypeContainer;
    /**
     * Parallel to the rows in leaveTypeContainer: entry i is the leave type key of child i, and
     * the last entry is -1 for the trailing remainder row.
     */
    List<Long> pkList = new ArrayList<>();
    /**
     * Target day count for the current dates, periods and holidays; the apply check requires all
     * rows together to equal it exactly.
     */
    double noOfLeaves;
    /**
     * Static, so every instance of this fragment shares it; it stays false while
     * setLeaveTypesBalance sets spinner selections itself, so the item listeners skip their
     * correction and rebalancing.
     */
    static boolean setListener = false;
    TextView fromDatePeriod, toDatePeriod;
    /**
     * Holds the result of the last isDatesSame call; it is only refreshed once both dates have
     * been picked, and it decides whether the to-date period counts.
     */
    private boolean isDatesSame;
    /**
     * The index of the chosen entry is stored as the tag of each period view, so tag 0 means a
     * full day and any other tag means half a day.
     */
    private final String[] periods = {"Full Day", "First Half", "Second Half"};
    private String fromStatus = periods[0];
    private String toStatus = periods[0];
    private boolean isLeaveTypeEditable;
    private boolean showLeaveType;
    private String dutyLeaveName;
    private long dutyLeavePk;
    /**
     * Subtracted from noOfLeaves; a response without a holiday count leaves the previous value in
     * place.
     */
    private double holidayCount = 0;
    private RadioGroup radioGroup;
    LinearLayout leaveTypeView;
    DatePickerDialog fromDatePicker;
    DatePickerDialog toDatePicker;
    EditText reasonTextView;
    /**
     * Dates stay null until picked, which the apply button checks before anything else.
     */
    private final Leave leave = new Leave();
    StaffLeaveRequestsTabFragment leaveRequestFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The editable flag sets the initial enabled state of the leave-type spinners, but
        // setLeaveTypesBalance enables them again when it fills them.
        showLeaveType = getArguments() != null && getArguments().getBoolean("show_leave_type", false);
        isLeaveTypeEditable = getArguments() != null && getArguments().getBoolean("editable", false);

        // show_leave_type is always enabled, regardless of the argument.
        showLeaveType = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leave_apply_fragment, container, false);

        init(view);

        reasonTextView = view.findViewById(R.id.reason);
        fromDateText = view.findViewById(R.id.from_date_text);
        toDateText = view.findViewById(R.id.to_date_text);
        leaveTypeView = view.findViewById(R.id.leave_type_view);

        radioGroup = view.findViewById(R.id.leave_radio_group);
        // Choosing duty leave hides the leave-type rows and clears showLeaveType, so the apply
        // button skips the per-type rows and sends a single duty row; choosing general leave shows
        // them again and refetches balances.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.duty_leave) {
                leaveTypeView.setVisibility(View.GONE);
                showLeaveType = false;
            } else if (checkedId == R.id.general_leave) {
                leaveTypeView.setVisibility(View.VISIBLE);
                showLeaveType = true;
                refreshAndGetLeaveTypes();
            }
        });

        if (showLeaveType) {
            leaveTypeView.setVisibility(View.VISIBLE);
            // The container is bound only in this branch, and the balance and apply code reads it.
            leaveTypeContainer = view.findViewById(R.id.leave_type_container);
        } else {
            radioGroup.removeViewAt(0);
            RadioButton defaultButton = ((RadioButton) radioGroup.getChildAt(0));
            defaultButton.setChecked(true);
        }

        fromDatePeriod = view.findViewById(R.id.from_date_period);
        // Tag 0 matches the Full Day default that fromStatus and toStatus start with.
        fromDatePeriod.setTag(0);
        fromDatePeriod.setOnClickListener(v -> selectPeriod(true));
        toDatePeriod = view.findViewById(R.id.to_date_period);
        toDatePeriod.setTag(0);
        toDatePeriod.setOnClickListener(v -> selectPeriod(false));

        reasonTextView = view.findViewById(R.id.reason);

        fromDateText = view.findViewById(R.id.from_date_text);
        toDateText = view.findViewById(R.id.to_date_text);

        // All three calendars get the time of day at view creation and keep it, because the
        // pickers set only year, month and day; fromDate is created after today, so its time is
        // never earlier.
        Calendar today = Calendar.getInstance();
        Calendar fromDate = Calendar.getInstance();
        Calendar toDate = Calendar.getInstance();

        fromDatePicker = new DatePickerDialog(getContext(), (datePicker, year, month, dayOfMonth) -> {
            fromDate.set(Calendar.YEAR, year);
            fromDate.set(Calendar.MONTH, month);
            fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Sets the earliest to date to the chosen from date, so the to picker cannot offer a
            // day before it.
            toDatePicker.getDatePicker().setMinDate(0);
            toDatePicker.getDatePicker().setMinDate(fromDate.getTimeInMillis());
            toDatePicker.setTitle(null);

            leave.setFromDate(fromDate.getTime());
            fromDateText.setText(Util.formatDate(fromDate.getTime(), "dd MMM yyyy"));

            // Compares only after the other label is filled, because toDate otherwise still holds
            // the current day from its creation; the comparison uses the full timestamps of both
            // calendars.
            if (toDateText.getText().length() > 0) {
                isDatesSame(fromDate.getTime(), toDate.getTime());
            }

            // refreshAndGetLeaveTypes itself does nothing until both date labels have text, so
            // picking only the first date fetches nothing.
            if (showLeaveType) {
                refreshAndGetLeaveTypes();
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        toDatePicker = new DatePickerDialog(getContext(), (datePicker, year, month, dayOfMonth) -> {
            toDate.set(Calendar.YEAR, year);
            toDate.set(Calendar.MONTH, month);
            toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Calendar now = Calendar.getInstance();
            // Capping the from picker at 23:59:59 of the chosen day keeps that day itself
            // selectable as a from date.
            now.set(year, month, dayOfMonth, 23, 59, 59);

            fromDatePicker.getDatePicker().setMaxDate(0);
            fromDatePicker.getDatePicker().setMaxDate(now.getTimeInMillis());

            // The to picker's minimum is the current from date, or today if none was picked, and
            // the from dialog is moved back to that day; this changes only what the dialog shows,
            // not leave.fromDate.
            Calendar min = Calendar.getInstance();
            min.setTimeInMillis(toDatePicker.getDatePicker().getMinDate());

            fromDatePicker.updateDate(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH));
            fromDatePicker.setTitle(null);

            leave.setToDate(toDate.getTime());
            toDateText.setText(Util.formatDate(toDate.getTime(), "dd MMM yyyy"));

            if (fromDateText.getText().length() > 0) {
                isDatesSame(fromDate.getTime(), toDate.getTime());
            }

            if (showLeaveType) {
                refreshAndGetLeaveTypes();
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        // Both pickers start out refusing days before today.
        fromDatePicker.getDatePicker().setMinDate(today.getTimeInMillis());
        toDatePicker.getDatePicker().setMinDate(today.getTimeInMillis());

        mMaxDate = fromDatePicker.getDatePicker().getMaxDate();

        fromDateText.setOnClickListener(v -> fromDatePicker.show());
        toDateText.setOnClickListener(v -> toDatePicker.show());

        Button applyLeaveBtn = view.findViewById(R.id.apply_leave_btn);
        applyLeaveBtn.setOnClickListener(v -> {
            // Checks run in this order and stop at the first failure, each with its own toast, so
            // nothing is sent until every check passes.
            if (leave.getFromDate() == null) {
                Util.showToast(getContext(), "Select From Date.");
                return;
            }
            if (leave.getToDate() == null) {
                Util.showToast(getContext(), "Select To Date.");
                return;
            }

            String reason = reasonTextView.getText().toString();
            if (reason.trim().length() == 0) {
                Toast.makeText(getContext(), "Explain Reason", Toast.LENGTH_LONG).show();
                return;
            }

            if (leave.getFromDate().getTime() > leave.getToDate().getTime()) {
                Toast.makeText(getContext(), "To Date must be greater than From Date.", Toast.LENGTH_LONG).show();
                return;
            }

            // For a from date of today this passes, because fromDate keeps a time of day no
            // earlier than today's.
            if (leave.getFromDate().getTime() < today.getTimeInMillis()) {
                Toast.makeText(getContext(), "From Date must be greater than or equal to current Date.", Toast.LENGTH_LONG).show();
                return;
            }

            // On a single-date leave both periods must match; selectPeriod copies the from period
            // onto the to period in that case, but choosing the to period alone can still make
            // them differ.
            if (isDatesSame && toStatus != null && !toStatus.equalsIgnoreCase(fromStatus)) {
                Toast.makeText(getContext(), "Period must be same in case single date leave.", Toast.LENGTH_LONG).show();
                return;
            }

            List<Map<String, Object>> mData = new ArrayList<>();

            // The Sunday check applies only to single-day leaves; a range may span Sundays.
            if (isDatesSame) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(leave.getFromDate());
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    Toast.makeText(getContext(), "You Cannot Apply Leave For Sunday.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (showLeaveType) {
                if (leaveTypeContainer.getChildCount() == 0) {
                    Toast.makeText(getContext(), "Leave types are not loaded yet.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Example: 10 to 12 Mar with from period First Half, to period Full Day and no
                // holidays gives noOfLeaves 2 + 1 - 0.5 = 2.5, so the spinners plus the remainder
                // row must total exactly 2.5.
                if (Double.compare(getTotalLeaves(), noOfLeaves) != 0) {
                    Toast.makeText(getContext(), "You May Have Chosen The Holiday Or You Didn't Adjust Leave Type Values Correctly.", Toast.LENGTH_LONG).show();
                    return;
                }

                // Every row except the last holds a Spinner whose items are numeric strings; row i
                // pairs with pkList entry i.
                for (int i = 0; i < leaveTypeContainer.getChildCount() - 1; i++) {
                    Map<String, Object> subMap = new HashMap<>();
                    View view1 = leaveTypeContainer.getChildAt(i);
                    Spinner leaveTypeSpinner = view1.findViewById(R.id.leave_bal_spinner);
                    subMap.put("leave_type_pk", pkList.get(i));
                    subMap.put("no_of_leaves", Double.parseDouble((String) leaveTypeSpinner.getSelectedItem()));
                    mData.add(subMap);
                }
                // The trailing row is a TextView holding the remainder, and it is sent with the
                // final pkList entry, -1.
                Map<String, Object> subMap = new HashMap<>();
                TextView leaveTypeSpinner = leaveTypeContainer.getChildAt(leaveTypeContainer.getChildCount() - 1).findViewById(R.id.leave_bal_spinner);
                subMap.put("leave_type_pk", pkList.get(pkList.size() - 1));
                subMap.put("no_of_leaves", Double.valueOf(leaveTypeSpinner.getText().toString()));
                mData.add(subMap);
            }

            if (radioGroup.getCheckedRadioButtonId() == R.id.duty_leave) {
                Map<String, Object> subMap = new HashMap<>();
                subMap.put("leave_type_pk", this.dutyLeavePk);
                // Duty leave is counted as whole inclusive days, ignoring periods and holidays: 10
                // to 12 Mar gives 2 + 1 = 3.
                subMap.put("no_of_leaves", daysBetweenDates(fromDateText.getText().toString(), toDateText.getText().toString()) + 1);
                mData.add(subMap);
            }

            Gson gson = new GsonBuilder().create();
            // The rows go to the server as one JSON array string, next to the dates in yyyy-MM-dd
            // form, the reason and the period names.
            JsonArray myCustomArray = gson.toJsonTree(mData).getAsJsonArray();

            User user = Util.getUser(getContext());
            AppService service = ServiceLoader.createService(AppService.class);
            Call<ResponseBody> call = service.applyStaffLeave("mobile", user.getToken(),
                    Util.formatDate(leave.getFromDate(), "yyyy-MM-dd"),
                    Util.formatDate(leave.getToDate(), "yyyy-MM-dd"),
                    reason, fromStatus, toStatus, myCustomArray.toString());

            // Each of the three callbacks hides the progress; on success, a host of type
            // StaffLeaveRequestActivity is switched to its requests tab.
            showProgress(true);
            call.enqueue(new CallbackHandler<JsonObject>(getContext(), true, JsonObject.class) {
                @Override
                protected void success(JsonObject dataObject) {
                    hideProgress();
                    Toast.makeText(getContext(), "Leave applied successfully", Toast.LENGTH_SHORT).show();
                    if (getActivity() instanceof StaffLeaveRequestActivity) {
                        ((StaffLeaveRequestActivity) getActivity()).setFragment(StaffLeaveRequestActivity.TAB_LEAVE_REQUESTS);
                        ((StaffLeaveRequestActivity) getActivity()).navigationView.setSelectedItemId(R.id.bottom_navigation_request_tab);
                        ((StaffLeaveRequestActivity) getActivity()).setTitle("Staff Leave Request");
                    }
                }

                @Override
                protected void failure(Response<ResponseBody> response) {
                    hideProgress();
                }

                @Override
                protected void failure(Throwable t) {
                    hideProgress();
                }
            });
        });
        return view;
    }

    public void refreshAndGetLeaveTypes() {
        // Both labels are filled only after their pickers have set the matching dates in leave, so
        // getLeaveTypes has both dates to send.
        if (fromDateText.getText() != null && toDateText.getText() != null && !fromDateText.getText().toString().isEmpty() && !toDateText.getText().toString().isEmpty()) {
            refreshLeaveTypeBalance();
        }
    }

    public void refreshLeaveTypeBalance() {
        // Rows are removed before fetching, so until the response arrives the container is empty
        // and the apply button reports that leave types are not loaded.
        leaveTypeContainer.removeAllViews();
        getLeaveTypes();
    }

    private void setLeaveTypesBalance() {
        setListener = false;
        // Needs at least one row and both dates; otherwise it only resets setListener to true.
        if (leaveTypeContainer.getChildCount() > 0 && fromDatePeriod.getTag() != null && toDatePeriod.getTag() != null && fromDateText.getText() != null && toDateText.getText() != null && !fromDateText.getText().toString().isEmpty() && !toDateText.getText().toString().isEmpty()) {
            String fromDateString = fromDateText.getText().toString().trim();
            String toDateString = toDateText.getText().toString().trim();

            // Example: 10 to 12 Mar gives 2, so noOfLeaves starts at 3 for the inclusive range.
            double numberOfDays = daysBetweenDates(fromDateString, toDateString);

            noOfLeaves = numberOfDays + 1;
            int fromPeriod = (int) fromDatePeriod.getTag();
            int toPeriod = (int) toDatePeriod.getTag();
            // Each half-day end removes 0.5; for a single date only the from period is counted, so
            // First Half on one day gives 1 - 0.5 = 0.5.
            if (fromPeriod != 0) {
                noOfLeaves -= 0.5;
            } else {
                noOfLeaves -= 0.0;
            }
            if (!isDatesSame) {
                if (toPeriod != 0) {
                    noOfLeaves -= 0.5;
                } else {
                    noOfLeaves -= 0.0;
                }
            }

            // Example: 10 to 12 Mar, from period First Half, one holiday: 3 - 0.5 - 1 = 1.5 days
            // to distribute.
            noOfLeaves = noOfLeaves - holidayCount;
            double leaveRequest = noOfLeaves;
            // Fills the spinners in order, each taking as much of the request as its balance
            // allows. With 1.5 to place, a spinner with items 0, 0.5, 1 has maxItemCount (3 - 1) /
            // 2 = 1, so it selects its last item and 0.5 remains; a next spinner then selects
            // index 0.5 / 0.5 = 1, which is 0.5, and the remainder row shows 0.
            for (int i = 0; i < leaveTypeContainer.getChildCount() - 1; i++) {
                View v = leaveTypeContainer.getChildAt(i);
                Spinner spin = v.findViewById(R.id.leave_bal_spinner);
                spin.setEnabled(true);

                double maxItem = spin.getCount() - 1;
                double maxItemCount = maxItem / 2;

                if (maxItemCount >= leaveRequest) {
                    // The item index equals the amount divided by 0.5 because the items step by
                    // half a day from 0.
                    spin.setSelection((int) (leaveRequest / 0.5), false);
                    leaveRequest = 0;
                } else {
                    spin.setSelection(spin.getCount() - 1, false);
                    leaveRequest = leaveRequest - maxItemCount;
                }
            }

            TextView spin = leaveTypeContainer.getChildAt(leaveTypeContainer.getChildCount() - 1).findViewById(R.id.leave_bal_spinner);
            spin.setEnabled(true);
            spin.setClickable(true);
            spin.setTextColor(ContextCompat.getColor(getValidContext(), R.color.material_on_surface_emphasis_high_type));
            // Removing ".0" turns 2.0 into 2 and leaves 1.5 as it is.
            spin.setText(String.valueOf(leaveRequest).replace(".0", ""));
        }
        setListener = true;
    }

    private boolean isDateLessThanCurrent(String date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);

        try {
            Date date1 = sdf1.parse(date);

            Calendar current = Calendar.getInstance();
            Calendar date2 = (Calendar) current.clone();
            date2.setTime(date1);

            if (date2.get(Calendar.DATE) < current.get(Calendar.DATE)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    private void getLeaveTypes() {
        User user = Util.getUser(getActivity());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.newStaffLeaveBalance("mobile", user.getToken(), Util.formatDate(leave.getFromDate(), "yyyy-MM-dd"), Util.formatDate(leave.getToDate(), "yyyy-MM-dd"));
        showProgress("");
        // The request carries the chosen dates in yyyy-MM-dd form; on success the server's duty
        // leave name, if any, relabels the second radio button, and the returned leave types
        // become the rows.
        call.enqueue(new CallbackHandler<LeaveTypeData>(getActivity(), true, LeaveTypeData.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                hideProgress();
            }

            @Override
            protected void success(LeaveTypeData data) {
                hideProgress();
                leaveTypeView.setVisibility(View.VISIBLE);
                dutyLeaveName = data.getDuty_leave_name();
                dutyLeavePk = data.getDuty_leave_pk();

                // The holiday count arrives as a string and is parsed only when present and
                // non-empty.
                if (data.getHoliday_count() != null && !data.getHoliday_count().isEmpty()) {
                    holidayCount = Double.parseDouble(data.getHoliday_count());
                }

                if (dutyLeaveName != null && !dutyLeaveName.isEmpty()) {
                    ((RadioButton) radioGroup.getChildAt(1)).setText(dutyLeaveName);
                }

                setLeaveTypeLayout(data.getLeave_types());
            }
        });
    }

    private void setLeaveTypeLayout(LeaveType[] leaveTypes) {
        if (leaveTypes != null) {
            // Clearing pkList here keeps it aligned with the container, which
            // refreshLeaveTypeBalance has already emptied.
            pkList.clear();
            for (LeaveType leaveType : leaveTypes) {
                View custom = LayoutInflater.from(getContext()).inflate(R.layout.leave_type_item, leaveTypeContainer, false);
                TextView leaveTypeName = custom.findViewById(R.id.leave_type_name);
                Spinner leaveBalanceSpinner = custom.findViewById(R.id.leave_bal_spinner);
                List<String> spinnerData = new ArrayList<>();

                int i = 0;

                // Whole days are listed as integers, followed by their half-day step
                while (i <= leaveType.getLeave_balance()) {
                    spinnerData.add(String.valueOf(i));
                    if (i != leaveType.getLeave_balance()) {
                        spinnerData.add(String.valueOf(i + .5));
                    }
                    i++;
                }
                pkList.add(leaveType.getLeave_type_pk());

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerData);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                leaveBalanceSpinner.setAdapter(adapter);

                leaveBalanceSpinner.setSelection(0, false);
                // After a user selection, the spinner goes back to 0 if the value alone or all
                // spinners together exceed noOfLeaves; then setAllLeaveBal recomputes the
                // remainder row.
                leaveBalanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        double selectedItem = Double.parseDouble((String) parent.getItemAtPosition(position));
                        if (setListener) {
                            if (selectedItem > noOfLeaves) {
                                parent.setSelection(0);
                            }
                            if (getTotalLeavesExceptLWP() > noOfLeaves) {
                                parent.setSelection(0);
                            }
                            setAllLeaveBal();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                leaveBalanceSpinner.setEnabled(isLeaveTypeEditable);
                leaveTypeName.setText(String.valueOf(leaveType.getLeave_type_name()));
                leaveTypeContainer.addView(custom);
            }

            // The trailing row has no leave type of its own, so -1 stands for it in pkList; it
            // starts at 0 in medium emphasis until setLeaveTypesBalance fills it.
            pkList.add((long) -1);
            View custom = LayoutInflater.from(getContext()).inflate(R.layout.leave_type_item_2, leaveTypeContainer, false);
            TextView text = custom.findViewById(R.id.leave_bal_spinner);
            text.setText("0");
            text.setTextColor(ContextCompat.getColor(getValidContext(), R.color.material_on_surface_emphasis_medium));
            leaveTypeContainer.addView(custom);
        }
        // Runs even when leaveTypes is null, but it does nothing then, because the container is
        // empty.
        setLeaveTypesBalance();
    }

    /**
     * Adds every spinner plus the remainder row; the apply button calls it only after checking
     * that the container has rows, since it reads the last child unconditionally.
     */
    private double getTotalLeaves() {
        double sum = 0;
        for (int i = 0; i < leaveTypeContainer.getChildCount() - 1; i++) {
            View v = leaveTypeContainer.getChildAt(i);
            Spinner spin = v.findViewById(R.id.leave_bal_spinner);
            sum = sum + (Double.parseDouble((String) spin.getSelectedItem()));
        }

        TextView tvLast = leaveTypeContainer.getChildAt(leaveTypeContainer.getChildCount() - 1).findViewById(R.id.leave_bal_spinner);
        sum = sum + (Double.parseDouble(tvLast.getText().toString()));

        return sum;
    }

    /**
     * Same sum without the trailing remainder row, which the spinner listener compares with
     * noOfLeaves.
     */
    private double getTotalLeavesExceptLWP() {
        double sum = 0;
        for (int i = 0; i < leaveTypeContainer.getChildCount() - 1; i++) {
            View v = leaveTypeContainer.getChildAt(i);
            Spinner spin = v.findViewById(R.id.leave_bal_spinner);
            sum = sum + (Double.parseDouble((String) spin.getSelectedItem()));
        }
        return sum;
    }

    private void setAllLeaveBal() {
        double sum = 0;
        for (int i = 0; i < leaveTypeContainer.getChildCount() - 1; i++) {
            View v = leaveTypeContainer.getChildAt(i);
            Spinner spin = v.findViewById(R.id.leave_bal_spinner);
            sum = sum + (Double.parseDouble((String) spin.getSelectedItem()));
        }
        // The remainder is written only when it is not negative; String.valueOf keeps a trailing
        // ".0" here, which the apply button's Double.valueOf still parses.
        if (sum <= noOfLeaves) {
            TextView tv = leaveTypeContainer.getChildAt(leaveTypeContainer.getChildCount() - 1).findViewById(R.id.leave_bal_spinner);
            tv.setText(String.valueOf(noOfLeaves - sum));
        }
    }

    /**
     * Callers ignore the return value and rely on the field it sets.
     */
    private boolean isDatesSame(Date startDate, Date endDate) {
        isDatesSame = startDate.getTime() == endDate.getTime();
        return isDatesSame;
    }

    /**
     * Parsing both labels in UTC keeps daylight-saving changes from cutting a day short: 10 Mar to
     * 12 Mar gives 2. A parse failure yields 0, and callers add 1 for the inclusive count.
     */
    private long daysBetweenDates(String fromDateString, String toDateString) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
        long daysBetween = 0;
        try {
            Date from = sdf1.parse(fromDateString);
            Date to = sdf1.parse(toDateString);

            long diff = to.getTime() - from.getTime();
            daysBetween = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return daysBetween;
    }

    private long daysBetweenDatesIgnoreSundnay(String fromDateString, String toDateString) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        long daysBetween = 0;
        try {
            Date from = sdf1.parse(fromDateString);
            Date to = sdf1.parse(toDateString);

            long diff = to.getTime() - from.getTime();
            daysBetween = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(from);

            int dayRepeat = 0;
            for (int i = 0; i < daysBetween; i++) {
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    dayRepeat += 1;
                }
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
            }

            daysBetween = daysBetween - dayRepeat;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return daysBetween;
    }

    public void setLeaveRequestFragment(StaffLeaveRequestsTabFragment leaveRequestFragment) {
        this.leaveRequestFragment = leaveRequestFragment;
    }

    /**
     * Holds the two picked dates; the apply button and getLeaveTypes read them and format them as
     * yyyy-MM-dd.
     */
    private static class Leave {
        Date fromDate;
        Date toDate;

        public Date getFromDate() {
            return fromDate;
        }

        public void setFromDate(Date fromDate) {
            this.fromDate = fromDate;
        }

        public Date getToDate() {
            return toDate;
        }

        public void setToDate(Date toDate) {
            this.toDate = toDate;
        }
    }

    /**
     * Refetches balances only when both dates are already set.
     */
    @Override
    public void refresh() {
        refreshAndGetLeaveTypes();
    }

    /**
     * Stores the chosen index as the view's tag and its name as the status string sent on apply,
     * then recomputes the balances. Changing the from period on a single-date leave also sets the
     * to period, so both count the same half.
     */
    private void selectPeriod(boolean isFrom) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getValidContext());
        builder.setTitle("Choose Period");
        builder.setItems(periods, (dialog, which) -> {
            if (isFrom) {
                fromDatePeriod.setTag(which);
                if (isDatesSame) {
                    toDatePeriod.setTag(which);
                    toStatus = periods[which];
                    toDatePeriod.setText(toStatus);
                }
                fromStatus = periods[which];
                fromDatePeriod.setText(fromStatus);
                setLeaveTypesBalance();
            } else {
                toDatePeriod.setTag(which);
                toStatus = periods[which];
                toDatePeriod.setText(toStatus);
                setLeaveTypesBalance();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
