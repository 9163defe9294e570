/*
 * Collects the details of a new calendar event on one form and posts them to the server as a
 * single JSON string. The screen loads the event types when it opens. Each option row opens its
 * own dialog, and that dialog writes its choice back into a TextView and shows or hides the rows
 * that depend on it. Class and department choices come back from helper activities through
 * onActivityResult. The Save menu item first runs validate(), then reads the text and visibility
 * of those views to build the payload. Those views hold the form state, so the submit code can
 * only understand the exact option strings that the dialogs write.
 */
package com.renrira.ssms.events;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.helper.AllClassesActivity;
import com.renrira.ssms.helper.AllDepartmentsActivity;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.model.EventTypes;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every choice is kept as the label text of a TextView rather than as an enum. The validation and
 * submit code compares these texts against the same string resources the dialogs use, so changing
 * a resource changes both sides together.
 */
public class AddNewCalenderEventActivity extends BaseActivity {


    private TextInputLayout titleInputLayout;
    private TextInputLayout eventMessageInputLayout;
    private TextInputLayout descriptionInputLayout;

    private TextView fromDate;
    private TextView toDate;

    private TextView eventTypeValue;

    /**
     * Holds -1 until the user picks an event type, and is then set to the chosen type's key.
     * Validation checks the type label's text, not this value.
     */
    private long eventTypePk = -1;

    /**
     * Read from the "editMode" intent extra. When it is true, only the toolbar title is set here,
     * and the save path builds and sends nothing.
     */
    private boolean editMode = false;

    /**
     * Replaced by the list returned from AllDepartmentsActivity, and sent as the "departments"
     * array only when a specific subset is shown.
     */
    private List<Department> departmentsList = new ArrayList<>();

    /**
     * Starts empty and is filled only by the fetchEventTypes() success callback, so the event type
     * dialog lists nothing until that request returns.
     */
    private final List<EventTypes> eventsList = new ArrayList<>();

    /**
     * Replaced by the list returned from AllClassesActivity. It is also passed back into that
     * activity so earlier selections can be shown there.
     */
    private List<ClassSection> classesList = new ArrayList<>();

    /**
     * Shows the chosen send mode. Its text decides which "notification_sms" value is sent and
     * whether a message is included.
     */
    private TextView sendOptionValue;

    /**
     * Shows when the notification goes out: now, on the event day or on a schedule. It is reset to
     * "now" whenever the send mode becomes skip.
     */
    private TextView notificationOptionValue;

    /**
     * notificationSchedule holds only a digit from "1" to "4" (number of days before), or an empty
     * string.
     */
    private TextView departmentsValue, classesValue, eventForValue, notificationSchedule;

    /**
     * The visibility of these rows is part of the form state: the save code treats a hidden
     * classes or departments row as "not applicable" and omits that array.
     */
    private View classesView, departmentsView, notificationOptionView;


    /**
     * Finds all the views, starts loading the event types, and wires each option row to its dialog
     * or helper activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_calender_event);


        Intent intent = getIntent();

        // This is an assignment inside the if, so editMode is stored and tested in one step.
        if (editMode = intent.getBooleanExtra("editMode", false)) {
            this.setupToolbar("Edit Event",null,true);
        } else {
            this.setupToolbar("New Event",null,true);
        }

        classesView = findViewById(R.id.all_classes_view);

        // event title input
        titleInputLayout = findViewById(R.id.event_title_input);

        // event message input
        eventMessageInputLayout = findViewById(R.id.event_message_input);

        //notification schedule
        notificationSchedule = findViewById(R.id.notification_schedule);

        // event description input
        descriptionInputLayout = findViewById(R.id.event_description_input);

        // send notification options
        View sendNotificationOption = findViewById(R.id.send_option_icon);
        sendOptionValue = findViewById(R.id.send_option_value);

        // notification sending option
        notificationOptionView = findViewById(R.id.notification_option);
        notificationOptionValue = findViewById(R.id.notification_option_value);
        View notificationOption = findViewById(R.id.notification_option_icon);

        // depts
        departmentsView = findViewById(R.id.all_departments_view);
        classesValue = findViewById(R.id.classes_option_value);
        departmentsValue = findViewById(R.id.departments_option_value);


        // event for
        View eventForView = findViewById(R.id.event_for_action);
        fromDate = findViewById(R.id.from_date);
        toDate = findViewById(R.id.to_date);

        // Starts the request early so the type list is likely ready before the user opens the type
        // dialog.
        fetchEventTypes();

        eventForValue = findViewById(R.id.event_for_value);
        View classView = findViewById(R.id.classes_option_icon);
        View departmentView = findViewById(R.id.departments_option_icon);

        // event type
        View eventTypeView = findViewById(R.id.event_type_action);
        eventTypeValue = findViewById(R.id.event_type_value);


        sendNotificationOption.setOnClickListener(view -> sendOptions());
        notificationOption.setOnClickListener(view -> notificationOptions());
        eventTypeView.setOnClickListener(view -> showEventTypeDialog());
        notificationSchedule.setOnClickListener(view -> scheduleOptions());
        // The current class list is passed in as the starting selection. The number 212 here, and
        // 215 for departments, are the same numbers onActivityResult compares.
        classView.setOnClickListener(view -> {
            Intent intentAL = new Intent(this, AllClassesActivity.class);
            intentAL.putExtra("classes", (Serializable) classesList);
            startActivityForResult(intentAL, 212);
        });
        departmentView.setOnClickListener((view -> {
            Intent intentAD = new Intent(this, AllDepartmentsActivity.class);
            intentAD.putExtra("departments", (Serializable) departmentsList);
            startActivityForResult(intentAD, 215);
        }));
        eventForView.setOnClickListener(view -> eventForOptions());

        // One Calendar is shared by both date pickers. Picking a from date therefore moves the
        // calendar, and the to date picker then opens on that same day.
        final Calendar myCalendar = Calendar.getInstance();

        // The time fields are cleared once here. Only the date reaches the TextView, because the
        // text is formatted as yyyy-MM-dd.
        myCalendar.set(Calendar.HOUR, 0);
        myCalendar.set(Calendar.MINUTE, 0);
        myCalendar.set(Calendar.SECOND, 0);
        myCalendar.set(Calendar.MILLISECOND, 0);

        // The dialog is given the calendar's current year, month and day as its starting date. The
        // callback's month is zero-based, like Calendar.MONTH, so it can be set without
        // adjustment.
        toDate.setOnClickListener((view) -> new DatePickerDialog(AddNewCalenderEventActivity.this, (datePicker, year, month, day) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DATE, day);
            Date date = myCalendar.getTime();
            toDate.setText(Util.formatDate(date, "yyyy-MM-dd"));

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show());


        fromDate.setOnClickListener((view) -> new DatePickerDialog(AddNewCalenderEventActivity.this, (datePicker, year, month, day) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DATE, day);

            Date date = myCalendar.getTime();
            fromDate.setText(Util.formatDate(date, "yyyy-MM-dd"));

        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show());
    }

    /**
     * Lets the user pick how many days before the event the notification is sent, and stores that
     * choice as a bare digit.
     */
    private void scheduleOptions() {
        CharSequence[] options = {
                getString(R.string.one_day),
                getString(R.string.two_day),
                getString(R.string.three_day),
                getString(R.string.four_day)
        };
        MaterialAlertDialogBuilder scheduleOptionDialog = new MaterialAlertDialogBuilder(this);
        scheduleOptionDialog.setTitle("Schedule Options!");
        // Preselects the option whose text equals the stored digit followed by " day before". When
        // nothing matches, for example while the field is empty, indexOf returns -1 and no option
        // is checked.
        scheduleOptionDialog.setSingleChoiceItems(options, Arrays.asList(options).indexOf(notificationSchedule.getText() + " " + "day before"), (dialog, which) -> {
            dialog.dismiss();
            // Maps the chosen label back to a digit. For example, choosing the two_day option
            // stores "2", which is later sent as notification_before_day.
            if (options[which].equals(getString(R.string.one_day))) {
                notificationSchedule.setText("1");
            } else if (options[which].equals(getString(R.string.two_day))) {
                notificationSchedule.setText("2");
            } else if (options[which].equals(getString(R.string.three_day))) {
                notificationSchedule.setText("3");
            } else if (options[which].equals(getString(R.string.four_day))) {
                notificationSchedule.setText("4");
            }
        });
        scheduleOptionDialog.show();

    }

    /**
     * Chooses between notification only, SMS and notification, SMS only, or skip. Each choice also
     * changes the other rows.
     */
    private void sendOptions() {
        CharSequence[] options = {
                getString(R.string.only_noti),
                getString(R.string.both_sms_noti),
                getString(R.string.only_sms),
                getString(R.string.skip)
        };

        MaterialAlertDialogBuilder sendOptionDialog = new MaterialAlertDialogBuilder(this);
        sendOptionDialog.setTitle("Send Options!");
        // The current label is used to preselect its option. It gives -1, so nothing is checked,
        // when the label matches none of the options.
        sendOptionDialog.setSingleChoiceItems(options, Arrays.asList(options).indexOf(sendOptionValue.getText()), (dialog, which) -> {
            dialog.dismiss();
            // Skip hides both the timing row and the schedule row and resets them to "now" and
            // empty. Any other choice shows only the timing row, so the schedule row stays as
            // notificationOptions() last left it.
            if (options[which].equals(getString(R.string.skip))) {
                notificationOptionView.setVisibility(View.GONE);
                notificationSchedule.setVisibility(View.GONE);
                notificationOptionValue.setText(R.string.now);
                notificationSchedule.setText("");
            } else {
                notificationOptionView.setVisibility(View.VISIBLE);
            }
            // Every branch clears the message text. The message field is shown only for the two
            // modes that send SMS, which are the only ones whose message is put into the payload.
            if (options[which].equals(getString(R.string.only_noti))) {
                sendOptionValue.setText(R.string.only_noti);
                eventMessageInputLayout.setVisibility(View.GONE);
                eventMessageInputLayout.getEditText().setText("");
            } else if (options[which].equals(getString(R.string.both_sms_noti))) {
                sendOptionValue.setText(R.string.both_sms_noti);
                eventMessageInputLayout.setVisibility(View.VISIBLE);
                eventMessageInputLayout.getEditText().setText("");
            } else if (options[which].equals(getString(R.string.only_sms))) {
                sendOptionValue.setText(R.string.only_sms);
                eventMessageInputLayout.setVisibility(View.VISIBLE);
                eventMessageInputLayout.getEditText().setText("");
            } else if (options[which].equals(getString(R.string.skip))) {
                sendOptionValue.setText(getString(R.string.skip));
                eventMessageInputLayout.setVisibility(View.GONE);
                eventMessageInputLayout.getEditText().setText("");
            }
        });

        sendOptionDialog.show();
    }

    /**
     * Chooses when the notification is sent. Only the schedule choice shows the days-before field.
     */
    private void notificationOptions() {
        CharSequence[] options = {getString(R.string.now), getString(R.string.send_on_day), getString(R.string.schedule)};

        MaterialAlertDialogBuilder notificationOptionDialog = new MaterialAlertDialogBuilder(this);
        notificationOptionDialog.setTitle("Notification Options!");
        notificationOptionDialog.setSingleChoiceItems(options, Arrays.asList(options).indexOf(notificationOptionValue.getText()), (dialog, which) -> {
            dialog.dismiss();
            // Each branch clears the schedule text. Picking schedule therefore always leaves it
            // empty, and validate() then requires the user to choose a day count.
            if (options[which].equals(getString(R.string.now))) {
                notificationOptionValue.setText(R.string.now);
                notificationSchedule.setVisibility(View.GONE);
                notificationSchedule.setText("");
            } else if (options[which].equals(getString(R.string.send_on_day))) {
                notificationOptionValue.setText(R.string.send_on_day);
                notificationSchedule.setVisibility(View.GONE);
                notificationSchedule.setText("");
            } else if (options[which].equals(getString(R.string.schedule))) {
                notificationOptionValue.setText(R.string.schedule);
                notificationSchedule.setVisibility(View.VISIBLE);
                notificationSchedule.setText("");
            }
        });

        notificationOptionDialog.show();
    }

    /**
     * Clears earlier errors, checks the required fields, and marks every failing field. Focus goes
     * to the last failing field in check order. For example, with both the title and the to date
     * empty, both get errors and the to date field gets focus.
     */
    private boolean validate() {
        boolean cancel = false;
        View focusView = null;


        titleInputLayout.setError(null);
        eventForValue.setError(null);
        eventTypeValue.setError(null);
        fromDate.setError(null);
        toDate.setError(null);
        notificationSchedule.setError(null);


        String title = titleInputLayout.getEditText().getText().toString();
        String fromDateValue = fromDate.getText().toString();
        String toDateValue = toDate.getText().toString();
        String eventForText = eventForValue.getText().toString();
        String eventType = eventTypeValue.getText().toString();
        String notificationOptionR = notificationOptionValue.getText().toString();
        String sendOptionR = sendOptionValue.getText().toString();
        String notificationScheduleV = notificationSchedule.getText().toString();


        // The days-before field is required only when the send mode is not skip and the timing is
        // schedule. Otherwise it may stay empty.
        if (!sendOptionR.equalsIgnoreCase(getString(R.string.skip))) {
            if (notificationOptionR.equalsIgnoreCase(getString(R.string.schedule))) {
                if (TextUtils.isEmpty(notificationScheduleV)) {
                    notificationSchedule.setError(getString(R.string.error_field_required));
                    focusView = notificationSchedule;
                    cancel = true;
                }
            }
        }
        // Only the title, dates, audience and event type are required. The description and SMS
        // message are never checked.
        if (TextUtils.isEmpty(title)) {
            titleInputLayout.setError(getString(R.string.error_field_required));
            focusView = titleInputLayout;
            cancel = true;
        }

        if (TextUtils.isEmpty(fromDateValue)) {
            fromDate.setError(getString(R.string.error_field_required));
            focusView = fromDate;
            cancel = true;
        }
        if (TextUtils.isEmpty(toDateValue)) {
            toDate.setError(getString(R.string.error_field_required));
            focusView = toDate;
            cancel = true;
        }
        if (TextUtils.isEmpty(eventForText)) {
            eventForValue.setError(getString(R.string.error_field_required));
            focusView = eventForValue;
            cancel = true;
        }
        if (TextUtils.isEmpty(eventType)) {
            eventTypeValue.setError(getString(R.string.error_field_required));
            focusView = eventTypeValue;
            cancel = true;
        }

        // focusView is set whenever cancel is set, so it is never null here.
        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }

    /**
     * Lists the fetched event type names. The choice is stored both as the displayed name and as
     * eventTypePk.
     */
    private void showEventTypeDialog() {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Event Type !");
        // Item positions match eventsList, so the index "which" given back by the dialog can be
        // used directly to look up the chosen EventTypes.
        CharSequence[] charSequences = this.eventsList.stream().map(EventTypes::getName).toArray(CharSequence[]::new);
        // Preselects the entry whose key equals eventTypePk. When none matches, as at the start
        // with -1, the lookup falls back to a fresh EventTypes. indexOf then gives -1 unless
        // EventTypes equality matches it to a list entry.
        builder.setSingleChoiceItems(charSequences, this.eventsList.indexOf(this.eventsList.stream().filter(eventType -> eventType.getPk() == eventTypePk).findFirst().orElse(new EventTypes())), (dialog, which) -> {
            dialog.dismiss();
            EventTypes eventTypes = eventsList.get(which);
            eventTypeValue.setText(eventTypes.getName());
            eventTypePk = eventTypes.getPk();
        });
        builder.show();
    }

    /**
     * Requests the event types with the stored user's token, and shows the progress indicator
     * until either callback path runs.
     */
    private void fetchEventTypes() {
        User user = Util.getUser(this);
        Call<ResponseBody> eventTypesCall = ServiceLoader.createService(AppService.class).fetchEventTypes("mobile", user.getToken());
        showProgress(true);
        eventTypesCall.enqueue(new CallbackHandler<EventTypes[]>(this, true, EventTypes[].class) {
            @Override
            protected void failure(Throwable throwable) {
                AddNewCalenderEventActivity.this.showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                AddNewCalenderEventActivity.this.showProgress(false);
            }

            @Override
            protected void success(EventTypes[] eventTypes) {
                AddNewCalenderEventActivity.this.showProgress(false);
                // Appends to the existing list. This is called only once, from onCreate, so the
                // list does not collect duplicates here.
                Collections.addAll(eventsList, eventTypes);
            }
        });
    }

    /**
     * Turns a returned class or department list into a comma-separated label. The branches compare
     * resultCode, not requestCode, with 212 and 215.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 212) {
            classesList = intent.getParcelableArrayListExtra("classes");
            StringBuilder selected = new StringBuilder();
            // A separator is added after each name once the builder is non-empty. For names "A"
            // and "B" this gives "A, B, ".
            for (ClassSection classSection : classesList) {
                selected.append(classSection.getClassname());
                if (!selected.toString().equals("")) {
                    selected.append(", ");
                }
            }
            // Drops the trailing ", ". In the example "A, B, " becomes "A, B".
            if (selected.length() > 0) {
                selected = new StringBuilder(selected.substring(0, selected.length() - 2));
            }
            // An empty selection, or an "All" extra set to true, shows the all-classes label. The
            // save code reads that label as "all classes", whatever the list holds.
            if (selected.length() == 0 || intent.getBooleanExtra("All", false)) {
                classesValue.setText(R.string.all_classes);
            }else {
                classesValue.setText(selected.toString());
            }
        }
        // Works the same way as the class branch, but for departments and their all-departments
        // label.
        if (resultCode == 215) {
            departmentsList = intent.getParcelableArrayListExtra("departments");
            StringBuilder selectedDepartment = new StringBuilder();
            for (Department dept : departmentsList) {
                selectedDepartment.append(dept.getName());
                if (!selectedDepartment.toString().equals("")) {
                    selectedDepartment.append(", ");
                }
            }
            if (selectedDepartment.length() > 0) {
                selectedDepartment = new StringBuilder(selectedDepartment.substring(0, selectedDepartment.length() - 2));
            }
            if (selectedDepartment.length() == 0 || intent.getBooleanExtra("All", false)) {
                departmentsValue.setText(R.string.all_departments);
            }else{
                departmentsValue.setText(selectedDepartment.toString());
            }
        }
    }

    /**
     * Sets who the event is for, and resets the class and department rows to their "all" labels.
     */
    private void eventForOptions() {
        CharSequence[] options = {getString(R.string.all), getString(R.string.staff), getString(R.string.students)};

        MaterialAlertDialogBuilder eventForOptionDialog = new MaterialAlertDialogBuilder(this);
        eventForOptionDialog.setTitle("Event For!");
        eventForOptionDialog.setSingleChoiceItems(options, Arrays.asList(options).indexOf(eventForValue.getText()), (dialog, which) -> {
            dialog.dismiss();
            if (options[which].equals(getString(R.string.all))) {
                classesView.setVisibility(View.VISIBLE);
                departmentsView.setVisibility(View.VISIBLE);
                departmentsList.clear();
                classesList.clear();
                classesValue.setText(R.string.all_classes);
                eventForValue.setText(R.string.all);
                departmentsValue.setText(R.string.all_departments);
            } else if (options[which].equals(getString(R.string.staff))) {
                classesView.setVisibility(View.GONE);
               departmentsView.setVisibility(View.VISIBLE);
                classesList.clear();
                departmentsValue.setText(R.string.all_departments);
                eventForValue.setText(R.string.staff);
            } else if (options[which].equals(getString(R.string.students))) {
               classesValue.setText(R.string.all_classes);
                classesView.setVisibility(View.VISIBLE);
                departmentsList.clear();
                eventForValue.setText(R.string.students);
               departmentsView.setVisibility(View.GONE);
            }
        });

        eventForOptionDialog.show();
    }
    /**
     * On Save, runs validate(). If it passes and this is not edit mode, it builds the payload from
     * the current view state and posts it. The menu event is always consumed, even when validation
     * fails.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_apply) {
            if (validate()) {
                JSONObject objData = new JSONObject();
                try {
                    // In edit mode nothing is put into objData, and no request is made further
                    // down.
                    if (!editMode) {
                        SwitchMaterial publicCheck = findViewById(R.id.public_check);
                        SwitchMaterial holidayCheck = findViewById(R.id.holiday_check);

                        objData.put("name", titleInputLayout.getEditText().getText().toString());
                        objData.put("event_type_pk", eventTypePk);
                        objData.put("event_for", eventForValue.getText().toString());
                        objData.put("from_date", fromDate.getText().toString());
                        objData.put("to_date", toDate.getText().toString());
                        objData.put("holiday", holidayCheck.isChecked());
                        // These are defaults from the audience choice. The visibility checks below
                        // may overwrite all_classes and all_departments when a specific subset is
                        // shown.
                        if (eventForValue.getText().toString().equalsIgnoreCase(getString(R.string.all))) {
                            objData.put("all_classes", true);
                            objData.put("all_departments", true);
                        } else if (eventForValue.getText().toString().equalsIgnoreCase(getString(R.string.staff))) {
                            objData.put("all_classes", false);
                            objData.put("all_departments", true);
                        } else if (eventForValue.getText().toString().equalsIgnoreCase(getString(R.string.students))) {
                            objData.put("all_departments", false);
                            objData.put("all_classes", true);
                        }

                       // In Android's JSONObject, putting null removes the key. A hidden row or an
                       // "all" label therefore sends no "classes" key at all. Only a specific
                       // selection sends all_classes false with the list serialised by Gson.
                       if(classesView.getVisibility() == View.GONE){
                           objData.put("classes",null);
                       }else if(classesValue.getText().toString().equalsIgnoreCase(getString(R.string.all_classes))){
                           objData.put("all_classes", true);
                           objData.put("classes",null);
                       }else{
                           objData.put("all_classes", false);
                           JSONArray classArray = new JSONArray(new GsonBuilder().create().toJson(classesList));
                           objData.put("classes", classArray);
                       }
                        // Mirrors the class logic. For example, Staff with two chosen departments
                        // ends with all_classes false, all_departments false, and a two-item
                        // departments array.
                        if(departmentsView.getVisibility() == View.GONE){
                            objData.put("departments",null);
                        }else if(departmentsValue.getText().toString().equalsIgnoreCase(getString(R.string.all_departments))){
                            objData.put("all_departments", true);
                            objData.put("departments",null);
                        }else{
                            objData.put("all_departments", false);
                            JSONArray departmentsArray = new JSONArray(new GsonBuilder().create().toJson(departmentsList));
                            objData.put("departments",departmentsArray);
                        }
                        objData.put("public", publicCheck.isChecked());
                        objData.put("description", descriptionInputLayout.getEditText().getText().toString());
                        // Turns the displayed send mode into the server's code. Skip falls to the
                        // null branch, so the "notification_sms" key is left out.
                        if (sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.only_noti))) {
                            objData.put("notification_sms", "only_notification");
                        } else if (sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.both_sms_noti))) {
                            objData.put("notification_sms", "both");
                            objData.put("message", eventMessageInputLayout.getEditText().getText().toString());
                        } else if (sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.only_sms))) {
                            objData.put("notification_sms", "only_sms");
                            objData.put("message", eventMessageInputLayout.getEditText().getText().toString());
                        }else{
                            objData.put("notification_sms", null);
                        }
                        // Timing keys are added only for the three sending modes.
                        // notification_before_day is added only for a schedule, and is sent as the
                        // digit string, for example "3".
                        if (sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.only_noti)) || sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.both_sms_noti)) || sendOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.only_sms))) {
                            if (notificationOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.now))) {
                                objData.put("event_type", "now");
                            } else if (notificationOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.send_on_day))) {
                                objData.put("event_type", "send_on_event_day");
                            } else if (notificationOptionValue.getText().toString().equalsIgnoreCase(getString(R.string.schedule))) {
                                objData.put("event_type", "schedule");
                                objData.put("notification_before_day", notificationSchedule.getText().toString());
                            }
                        }

                    }
                } catch (JSONException e) {
                    // After a JSONException the toast is shown, and the request below still goes
                    // out with whatever keys were put before the failure.
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                // This call is asynchronous. The progress indicator stays on until one of the
                // three callbacks turns it off.
                if (!editMode) {

                    showProgress(true);

                    User user = Util.getUser(getBaseContext());
                    Call<JsonObject> objCall = ServiceLoader.createService(AppService.class).addNewEvent("mobile", user.getToken(), objData.toString());
                    showProgress(true);
                    objCall.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
                        @Override
                        protected void failure(Throwable throwable) {
                            AddNewCalenderEventActivity.this.showProgress(false);
                        }

                        @Override
                        protected void failure(Response<JsonObject> response) {
                            AddNewCalenderEventActivity.this.showProgress(false);
                        }

                        @Override
                        protected void success(Response<JsonObject> response) {
                            AddNewCalenderEventActivity.this.showProgress(false);
                            Intent intent = new Intent();
                            // Result code 214 tells the calling screen that an event was created,
                            // and then this screen closes.
                            AddNewCalenderEventActivity.this.setResult(214, intent);
                            AddNewCalenderEventActivity.this.finish();
                        }
                    });

                }
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Uses the shared apply menu and renames its item to "Save". onOptionsItemSelected handles it
     * by the same menu_apply id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        menu.findItem(R.id.menu_apply).setTitle("Save");
        return true;
    }
}
