/*
 * Collects the student's name, date of birth, gender, class and parents' names for an enquiry,
 * pre-filled from the shared enquiry data store and written back on each change. Building the view
 * starts a background request for the class list when none is loaded; once it arrives, tapping the
 * class field opens a single-choice dialog whose confirmed choice is stored as a ClassSection. The
 * birth date field opens a date picker instead of taking typed text and stores the date as
 * yyyy-MM-dd. onCreate must run before onCreateView, since the view code uses the calendar and
 * handler it creates.
 */
package com.renrira.ssms.student.enquiry;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.enquiry.EnquiryDataUpdater;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.UniqueObject;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class EnquiryStudentDetailStepFragment extends BaseFragment implements Step {

    /**
     * Null until the first class request succeeds; an index here is the same index in
     * classesNameArray, which the dialog shows.
     */
    private List<ClassSection> classes;
    /**
     * this is used for class alert dialog
     */
    private String[] classesNameArray;
    private EnquiryDataUpdater enquiryDataUpdater;
    private EditText dobTextInputLayout;
    /**
     * Pending choice while the class dialog is open; -1 means nothing checked yet.
     */
    private int selectedClassPosition = -1;
    private final int selectedSourcePosition = -1;
    private List<UniqueObject> enquirySources;
    private String[] sourcesNameArray;
    /**
     * Holds the chosen birth date, so the picker reopens on it; today when none is stored.
     */
    Calendar studentDOBCalendar;
    /**
     * Lets the background request and its callbacks show and hide progress on the main thread.
     */
    private Handler mainHandler;
    private EditText fatherNameLayout;
    /**
     * Last confirmed class index, or the stored class's index after loading; the dialog opens with
     * it checked.
     */
    private int defaultSelectedClassPosition = -1;
    private final int defaultSelectedSourcePosition = -1;

    public EnquiryStudentDetailStepFragment(EnquiryDataUpdater enquiryDataUpdater) {
        this.enquiryDataUpdater = enquiryDataUpdater;
    }

    /** The framework's, when it re-creates the step: onAttach gives it the form that holds it. */
    public EnquiryStudentDetailStepFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof EnquiryDataUpdater) {
            enquiryDataUpdater = (EnquiryDataUpdater) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because getClasses, started from onCreateView, posts to it.
        mainHandler = new Handler(Looper.getMainLooper());

        studentDOBCalendar = Calendar.getInstance();
    }


    /**
     * Runs on a background thread. On success it keeps the list and its labels and maps any stored
     * class to an index; on either failure it only hides progress, so classes stays null and the
     * class dialog won't open.
     */
    private void getClasses() {
        User user = Util.getUser(getContext());

        Call<ResponseBody> classesCall = ServiceLoader.createService(AppService.class).classesOnly("mobile", user.getToken());

        mainHandler.post(() -> showProgress("Loading Classes"));
        classesCall.enqueue(new CallbackHandler<ClassSection[]>(getContext(), true, ClassSection[].class) {
            @Override
            protected void failure(Throwable t) {
                mainHandler.post(EnquiryStudentDetailStepFragment.this::hideProgress);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                mainHandler.post(EnquiryStudentDetailStepFragment.this::hideProgress);
            }

            @Override
            protected void success(ClassSection[] classes) {
                mainHandler.post(EnquiryStudentDetailStepFragment.this::hideProgress);
                EnquiryStudentDetailStepFragment.this.classes = Arrays.asList(classes);
                EnquiryStudentDetailStepFragment.this.classesNameArray = toStringArray(EnquiryStudentDetailStepFragment.this.classes);

                // Re-selects a class saved earlier so the dialog opens with it checked.
                ClassSection classSection = getValue("class", ClassSection.class);
                if (classSection != null) {
                    defaultSelectedClassPosition = findIndexOf(EnquiryStudentDetailStepFragment.this.classes, classSection);
                    selectedClassPosition = defaultSelectedClassPosition;
                }

            }
        });

    }

    /**
     * Finds the first item whose hashCode equals the target's, then returns list.indexOf of that
     * item; -1 when no hash matches.
     */
    @SuppressWarnings("rawtypes")
    private int findIndexOf(List list, Object object) {
        for (Object item : list) {
            if (item.hashCode() == object.hashCode())
                return list.indexOf(item);
        }
        return -1;
    }

    /**
     * toString of each item in order; these become the dialog's labels.
     */
    private String[] toStringArray(List items) {
        List l = new ArrayList();
        for (Object item : items) {
            l.add(item.toString());
        }
        return (String[]) l.toArray(new String[0]);
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    /**
     * Never blocks the stepper from leaving this step.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fields are pre-filled before any listener is attached, so the setText, check and
        // clearCheck calls below don't write back to the store.
        View root = inflater.inflate(R.layout.fragment_enq_student_details_step, null, false);


        dobTextInputLayout = root.findViewById(R.id.dob_text_layout);
        TextView class_selection_view = root.findViewById(R.id.class_selection_view);
        EditText name = root.findViewById(R.id.name_input_layout);
        RadioGroup gender_rg = root.findViewById(R.id.gender_rg);
        fatherNameLayout = root.findViewById(R.id.father_name_layout);
        EditText mothername_layout = root.findViewById(R.id.mother_name_layout);

        ClassSection klass = getValue("class", ClassSection.class);
        if (klass != null) {
            class_selection_view.setText(klass.getClassname());
        }

        name.setText(getStringValue("name"));

        // The stored text is parsed by Util.convertToDate; the calendar is set so the picker
        // reopens on it, and the field shows the longer display format.
        String dob = getStringValue("dob");
        if (dob != null) {
            Date date = Util.convertToDate(dob);
            studentDOBCalendar.setTime(date);
            String formattedDob = Util.formatDate(date, "EEE, d MMM yyyy");
            dobTextInputLayout.setText(formattedDob);
        }

        // "Male" checks the male button; any other stored string checks the female one.
        String gender = getStringValue("gender");
        if (gender == null) {
            gender_rg.clearCheck();
        } else {
            gender_rg.check(gender.equals("Male") ? R.id.male_radio_button : R.id.female_radio_button);
        }

        fatherNameLayout.setText(getStringValue("father_name"));
        mothername_layout.setText(getStringValue("mother_name"));

        // Runs on every change: blank or whitespace-only text removes the key, other text is
        // stored untrimmed.
        fatherNameLayout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = !TextUtils.isEmpty(s) && !s.toString().trim().isEmpty() ? s.toString() : null;
                updateData("father_name", value);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mothername_layout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = !TextUtils.isEmpty(s) && !s.toString().trim().isEmpty() ? s.toString() : null;
                updateData("mother_name", value);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Any checked id other than the male button stores "Female".
        gender_rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.male_radio_button) {
                updateData("gender", "Male");
            } else {
                updateData("gender", "Female");
            }
        });

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = !TextUtils.isEmpty(s) && !s.toString().trim().isEmpty() ? s.toString() : null;
                updateData("name", value);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Captured once when the view is built and reused by the class dialog and the date picker.
        Context context = getContext();
        class_selection_view.setOnClickListener(v -> {

            // The dialog opens only after a successful, non-empty class load.
            if (classes == null || classes.size() <= 0)
                return;


            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            // Tapping an item enables OK and records a pending choice, committed only by OK.
            builder.setSingleChoiceItems(classesNameArray, defaultSelectedClassPosition, (dialog, which) -> {
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
                selectedClassPosition = which;
            });

            builder.setTitle("Select Class");
            builder.setNegativeButton("Cancel", null);
            // OK makes the pending index the confirmed one and stores that ClassSection.
            builder.setPositiveButton("OK", (dialog, which) -> {
                defaultSelectedClassPosition = selectedClassPosition;
                ClassSection classSection = classes.get(selectedClassPosition);
                class_selection_view.setText(classSection.getClassname());
                updateData("class", classSection);
            });

            // Each opening starts from the confirmed choice, so a cancelled pick is discarded.
            selectedClassPosition = defaultSelectedClassPosition;

            AlertDialog dialog = builder.create();

            dialog.show();
            // getButton needs the shown dialog; with nothing confirmed, OK stays disabled until an
            // item is tapped.
            if (selectedClassPosition == -1) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        });

        // Clearing focus right away lets the next tap refocus the field and open the picker again.
        dobTextInputLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                v.clearFocus();
                showDateOfBirthPicker(context);
            }
        });

        // Fetches only when no classes are loaded, so a rebuilt view on the same instance reuses
        // them.
        if (CollectionUtils.isEmpty(classes)) {
            AsyncTask.execute(this::getClasses);
        }


        return root;
    }

    private void showDateOfBirthPicker(Context context) {
        // The picker's month is zero-based like Calendar's, so it is set directly. After a pick,
        // focus moves on to the father's name.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            studentDOBCalendar.set(Calendar.YEAR, year);
            studentDOBCalendar.set(Calendar.MONTH, month);
            studentDOBCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = studentDOBCalendar.getTime();
            dobTextInputLayout.setText(Util.formatDate(date, "EEE, d MMM yyyy"));
            updateData("dob", Util.formatDate(date, "yyyy-MM-dd"));
            fatherNameLayout.requestFocus();
        }, studentDOBCalendar.get(Calendar.YEAR), studentDOBCalendar.get(Calendar.MONTH), studentDOBCalendar.get(Calendar.DAY_OF_MONTH));

        // Dates after today can't be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * A null value removes the key rather than storing null.
     */
    private void updateData(String key, Object value) {
        if (value == null) {
            enquiryDataUpdater.removeValue(key);
        } else {
            enquiryDataUpdater.updateValue(key, value);
        }
    }

    /**
     * Null stays null; a stored value of another type makes the cast throw ClassCastException.
     */
    @Nullable
    private <T> T getValue(String key, Class<T> aClass) {
        Object o = enquiryDataUpdater.getValue(key);
        return o == null ? null : aClass.cast(o);
    }

    private String getStringValue(String key) {
        return getValue(key, String.class);
    }
}
