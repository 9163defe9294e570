/*
 * A step in a stepper form that shows and edits an enquiry's follow-up details: its status, its
 * next action, and that action's date and time. onCreateView reads the starting values by key from
 * the shared EnquiryDataUpdater, and every pick in a dialog is written back through updateValue
 * under the same key. The status and action choices are fetched in a chain: statuses first, and
 * actions only after the status request succeeds. That chain starts inside runOnParentContext, and
 * only while the status list is still empty. The stepper reads the step's state through
 * verifyStep, which returns the verificationError kept by the action and date handlers.
 */
package com.renrira.ssms.enquiry.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.enquiry.EnquiryDataUpdater;
import com.renrira.ssms.enquiry.model.AdmissionEnquiry;
import com.renrira.ssms.enquiry.model.EnquiryAction;
import com.renrira.ssms.enquiry.model.EnquiryStatus;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EnquiryFollowUpDetailStepFragment extends BaseFragment implements Step {

    /**
     * These calendars hold the date and time picked most recently. Each picker opens at its
     * calendar's fields and writes the user's choice back into it, so reopening a picker shows the
     * last choice. They are created in onCreate, before onCreateView writes stored values into
     * them.
     */
    Calendar dateCalendar;
    Calendar timeCalendar;

    private TextView dateTextView;
    private TextView timeTextView;
    private EnquiryDataUpdater enquiryDataUpdater;

    /**
     * These are the committed indexes into the option arrays, where -1 means nothing is chosen.
     * The dialogs preselect them, and validate reads the action index.
     */
    private int defaultSelectedStatusPosition = -1;
    private int defaultSelectedActionPosition = -1;

    /**
     * These hold the pending choice while a dialog is open. They are copied into the committed
     * index only when OK is pressed, so Cancel leaves the committed choice unchanged.
     */
    private int selectedActionPosition = -1;
    private int selectedStatusPosition = -1;

    /**
     * These are label arrays built in the same order as the matching lists. A row index from a
     * dialog therefore picks the matching model in the list.
     */
    private String[] enquiriesStatus;
    private String[] enquiryActions;
    private List<EnquiryStatus> enquiryStatusList = new ArrayList<>();
    private List<EnquiryAction> enquiryActionList = new ArrayList<>();

    /**
     * A null value lets the step pass. It starts as null, so the step passes until an action or a
     * date handler finds validate false.
     */
    private VerificationError verificationError = null;

    public EnquiryFollowUpDetailStepFragment(EnquiryDataUpdater enquiryDataUpdater) {
        this.enquiryDataUpdater = enquiryDataUpdater;
    }

    /** The framework's, when it re-creates the step: onAttach gives it the form that holds it. */
    public EnquiryFollowUpDetailStepFragment() {
    }

    /**
     * If the host context implements EnquiryDataUpdater, it replaces any updater given to the
     * constructor. Otherwise the constructor's updater stays.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof EnquiryDataUpdater) {
            enquiryDataUpdater = (EnquiryDataUpdater) context;
        }
    }

    /**
     * This returns the result cached by the last handler and does not run validate again.
     */
    @Override
    public VerificationError verifyStep() {
        return verificationError;
    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateCalendar = Calendar.getInstance();
        timeCalendar = Calendar.getInstance();
    }

    /**
     * On success the statuses become labels, and the stored "status" string is matched to its
     * index. The action request then runs with the same user. A null result stops the chain, so
     * actions are not loaded. A failure offers Retry, which calls this method again.
     */
    private void getEnquiriesStatus() {

        User user = Util.getUser(getContext());

        showProgress("Loading Enquiries Status...");

        AdmissionEnquiry.enquiryStatus(getValidContext(), user.getToken(), new Callback<EnquiryStatus[]>() {
            @Override
            public void onSuccess(EnquiryStatus[] statuses) {
                hideProgress();

                if (statuses != null) {

                    enquiryStatusList = Arrays.asList(statuses);
                    enquiriesStatus = toStringArray(enquiryStatusList);

                    // For example, a stored "Open" with labels ["New","Open"] gives index 1, so
                    // the status dialog opens with that row checked.
                    String prevStatus = getStringValue("status");

                    if (prevStatus != null) {
                        defaultSelectedStatusPosition = findIndexOf(enquiriesStatus, prevStatus);
                    }
                    getEnquiryNextActions(user);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                hideProgress();
                runOnParentContext(context -> new MaterialAlertDialogBuilder(context)
                        .setMessage("Unable to load enquiry statuses.")
                        .setNegativeButton("Cancel", null)
                        .setPositiveButton("Retry", (dialog, which) -> getEnquiriesStatus())
                        .show());
            }
        });

    }

    /**
     * This keeps list order, so index i of the result is the label of list item i.
     */
    private String[] toStringArray(List<?> list) {
        List<String> strings = new ArrayList<>();
        for (Object item : list) {
            strings.add(item.toString());
        }
        return strings.toArray(new String[0]);
    }

    /**
     * This is reached only from the status success path. A failure here only hides the progress
     * indicator.
     */
    private void getEnquiryNextActions(User user) {

        showProgress("Loading Enquiries Status...");

        AdmissionEnquiry.enquiryFollowUpActions(getValidContext(), user.getToken(), new Callback<EnquiryAction[]>() {
            @Override
            public void onSuccess(EnquiryAction[] actions) {
                hideProgress();

                enquiryActionList = Arrays.asList(actions);
                enquiryActions = toStringArray(enquiryActionList);

                // The stored action object is matched by findIndexOf, which compares hash codes.
                EnquiryAction nextAction = getValue("next_action", EnquiryAction.class);

                if (nextAction != null) {
                    defaultSelectedActionPosition = findIndexOf(enquiryActionList, nextAction);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                hideProgress();
            }
        });

    }

    // A date is only required once a next action has been chosen
    private boolean validate() {
        // For example, with action index 2 and an empty date view this returns false, and the
        // handler that called it stores an error.
        return (defaultSelectedActionPosition == -1) || !TextUtils.isEmpty(dateTextView.getText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_enquiry_follow_up_details_step, container, false);

        dateTextView = root.findViewById(R.id.date_view);
        timeTextView = root.findViewById(R.id.time_view);

        TextView nextActionTextView = root.findViewById(R.id.next_action_view);
        TextView statusTextView = root.findViewById(R.id.enquiry_status_view);

        //Update UI from Value
        String currentStatus = getStringValue("status");
        statusTextView.setText(currentStatus);

        EnquiryAction nextAction = getValue("next_action", EnquiryAction.class);

        if (nextAction != null) {
            nextActionTextView.setText(nextAction.getName());
        }

        // The stored date is parsed with Util.convertToDate's default pattern. The picker writes
        // values in "yyyy-MM-dd". Copying the date into dateCalendar makes the picker open on it.
        String nextActionDate = getStringValue("next_action_date");

        if (nextActionDate != null) {

            Date date = Util.convertToDate(nextActionDate);

            String dateFormat = Util.formatDate(date, "EEE, d MMM yyyy");
            dateCalendar.setTime(date);

            dateTextView.setText(dateFormat);
        }

        // The time is stored as "HH:mm": for example, "14:30" is shown as "02 : 30 PM". Only the
        // hour and minute of timeCalendar are read later.
        String nextActionTime = getStringValue("next_action_time");

        if (nextActionTime != null) {

            Date date = Util.convertToDate(nextActionTime, "HH:mm");

            if(date != null) {
                String timeFormat = Util.formatDate(date, "hh : mm a");
                timeCalendar.setTime(date);
                timeTextView.setText(timeFormat);
            }
        }

        runOnParentContext(context -> {

            dateTextView.setOnClickListener(v -> showDatePicker(context));

            timeTextView.setOnClickListener(v -> showTimePicker(context));

            statusTextView.setOnClickListener(v -> {

                // The dialog checks the committed row. Tapping any row enables OK and records the
                // row as pending.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                        .setSingleChoiceItems(enquiriesStatus, defaultSelectedStatusPosition, (di, which) -> {
                            if (di instanceof AlertDialog) {
                                ((AlertDialog) di)
                                        .getButton(AlertDialog.BUTTON_POSITIVE)
                                        .setEnabled(true);
                            }

                            selectedStatusPosition = which;
                        });

                builder.setTitle("Select Status");
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("OK", (dialog, id) -> {
                    defaultSelectedStatusPosition = selectedStatusPosition;
                    String status = enquiriesStatus[defaultSelectedStatusPosition];
                    statusTextView.setText(status);
                    updateValue("status", status);
                });

                // This reset runs before show, so pressing OK without a new tap keeps the current
                // status.
                selectedStatusPosition = defaultSelectedStatusPosition;

                AlertDialog dialog = builder.create();
                dialog.show();

                // getButton only returns the button after show. Disabling OK when nothing is
                // committed keeps the OK handler from indexing the array with -1.
                if (selectedStatusPosition == -1) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }

            });

            nextActionTextView.setOnClickListener(v -> {

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                        .setSingleChoiceItems(enquiryActions, defaultSelectedActionPosition,
                                (di, which) -> {
                                    if (di instanceof AlertDialog) {
                                        ((AlertDialog) di)
                                                .getButton(AlertDialog.BUTTON_POSITIVE)
                                                .setEnabled(true);
                                    }
                                    selectedActionPosition = which;
                                });

                builder.setTitle("Select Next Action");
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("OK", (dialog, id) -> {
                    // The committed index is set before validate runs, so validate sees the new
                    // action. validate then requires a date, and the label tells the user so.
                    defaultSelectedActionPosition = selectedActionPosition;
                    nextActionTextView.setText(enquiryActions[defaultSelectedActionPosition]);
                    verificationError = validate() ? null : new VerificationError("");
                    root.findViewById(R.id.date_required_label).setVisibility(View.VISIBLE);
                    updateValue("next_action", enquiryActionList.get(selectedActionPosition));
                });


                selectedActionPosition = defaultSelectedActionPosition;

                AlertDialog dialog = builder.create();
                dialog.show();

                if (selectedActionPosition == -1) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }

            });

            // The check against an empty list keeps a rebuilt view from fetching the lists again
            // once they are loaded.
            if (CollectionUtils.isEmpty(enquiryStatusList)) {
                getEnquiriesStatus();
            }

        });

        return root;
    }

    /**
     * This matches on hashCode, not equals. list.indexOf then finds the matched item itself. It
     * returns -1 when no hash code matches.
     */
    private int findIndexOf(List<?> list, Object object) {
        for (Object item : list) {
            if (item.hashCode() == object.hashCode()) {
                return list.indexOf(item);
            }
        }
        return -1;
    }

    /**
     * This is an exact, case-sensitive match, and it returns -1 when the value is absent.
     */
    private int findIndexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value))
                return i;
        }
        return -1;
    }

    /**
     * A missing key gives null. A stored value of another type makes clazz.cast throw
     * ClassCastException.
     */
    private <T> T getValue(String key, Class<T> clazz) {
        final Object value = enquiryDataUpdater.getValue(key);
        return value == null ? null : clazz.cast(value);
    }

    private String getStringValue(String key) {
        return getValue(key, String.class);
    }

    private void showDatePicker(Context context) {

        // The picker's month is zero-based like Calendar.MONTH, so it is set directly. The text is
        // shown as "EEE, d MMM yyyy" and stored as "yyyy-MM-dd".
        DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, year, monthOfYear, dayOfMonth) -> {
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, monthOfYear);
            dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date date = dateCalendar.getTime();

            String dateText = Util.formatDate(date, "EEE, d MMM yyyy");
            dateTextView.setText(dateText);

            String value = Util.formatDate(date, "yyyy-MM-dd");
            // This runs after the date view's text is set, so validate sees the new date.
            verificationError = validate() ? null : new VerificationError("");
            updateValue("next_action_date", value);
        };

        new DatePickerDialog(context, dateSetListener,
                dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                dateCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimePicker(Context context) {

        // The picker uses 12-hour mode because its last argument is false. The stored "HH:mm"
        // matches the pattern onCreateView parses. No revalidation runs here because validate does
        // not check the time.
        TimePickerDialog.OnTimeSetListener timeSetListener = (timePicker, hour, minute) -> {
            timeCalendar.set(Calendar.HOUR_OF_DAY, hour);
            timeCalendar.set(Calendar.MINUTE, minute);

            Date date = timeCalendar.getTime();

            String time = Util.formatDate(date, "hh : mm a");
            timeTextView.setText(time);

            String value = Util.formatDate(date, "HH:mm");

            updateValue("next_action_time", value);
        };

        new TimePickerDialog(context, timeSetListener,
                timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE),
                false).show();
    }

    /**
     * Every edit goes through the shared updater, which is the same store that getValue reads
     * from.
     */
    private void updateValue(String key, Object value) {
        enquiryDataUpdater.updateValue(key, value);
    }
}
