/*
 * Collects a student's details for an admission enquiry as one step of a stepper form, reading and
 * writing every value through a shared EnquiryDataUpdater under string keys such as "name", "dob",
 * "class" and "source". When the view is built, each field is filled from that store, and
 * listeners are then attached that write edits back; blank text removes the key. The class and
 * source choices come from two network calls made in sequence: classes first, then sources from
 * inside the class success callback. Each list is shown in a single-choice dialog that keeps a
 * pending position and a committed position, so a cancelled choice is discarded.
 */
package com.renrira.ssms.enquiry.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.enquiry.EnquiryDataUpdater;
import com.renrira.ssms.enquiry.model.AdmissionEnquiry;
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

public class  EnquiryStudentDetailStepFragment extends BaseFragment implements Step {
    private EnquiryDataUpdater enquiryDataUpdater;
    private List<UniqueObject> enquirySources;
    private List<ClassSection> classes;
    /**
     * Positions into the class and source lists, where -1 means none. The selected pair holds the
     * choice pending in an open dialog. The default pair holds the last choice confirmed with OK,
     * or the stored value's position, and is the item a dialog opens with checked.
     */
    private int selectedClassPosition = -1, selectedSourcePosition = -1
            ,defaultSelectedClassPosition = -1, defaultSelectedSourcePosition = -1;
    /**
     * Dialog labels, built in the same order as enquirySources and classes, so index i names
     * element i.
     */
    private String[] sourcesNameArray, classesNameArray;
    /**
     * Created in onCreate at the current time and moved to the stored birth date in onCreateView.
     * The picker opens on it and writes the picked date into it.
     */
    Calendar studentDOBCalendar;
    private TextInputLayout dobTextInputLayout , fatherNameLayout;

    /**
     * Takes the store directly. onAttach replaces it only when the host context implements
     * EnquiryDataUpdater.
     */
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentDOBCalendar = Calendar.getInstance();
    }

    /**
     * Runs only from the class success callback, so sources load after classes. On success it
     * keeps the list and labels and, if a source is already stored, sets both source positions to
     * its index. On failure it only hides progress, leaving the list null so taps on the source
     * view do nothing.
     */
    private void getSources(User user) {
        showProgress("Loading Sources");
        AdmissionEnquiry.enquirySources(getValidContext(), user.getToken(), new Callback<UniqueObject[]>() {
            @Override
            public void onSuccess(UniqueObject[] sources) {
                hideProgress();

                enquirySources = Arrays.asList(sources);
                sourcesNameArray = toStringArray(enquirySources);

                UniqueObject source = getValue("source", UniqueObject.class);
                if (source != null) {
                    defaultSelectedSourcePosition = findIndexOf(enquirySources, source);
                    selectedSourcePosition = defaultSelectedSourcePosition;
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        });
    }

    private void getClasses() {
        User user = Util.getUser(getContext());

        // The same user's token is passed on to getSources once classes arrive.
        Call<ResponseBody> classesCall = ServiceLoader.createService(AppService.class).classesOnly("mobile", user.getToken());

        showProgress("Loading Classes");

        // Both failure overloads, for a thrown error and for an unsuccessful response, only hide
        // progress, so classes stays null and sources are not requested.
        classesCall.enqueue(new CallbackHandler<ClassSection[]>(getContext(), true, ClassSection[].class) {
            @Override
            protected void failure(Throwable t){
                hideProgress();
            }

            @Override
            protected void failure(Response<ResponseBody> response){
                hideProgress();
            }

            @Override
            protected void success(ClassSection[] result){
                hideProgress();

                classes = Arrays.asList(result);
                classesNameArray = toStringArray(classes);

                ClassSection classSection = getValue("class", ClassSection.class);
                if (classSection != null) {
                    defaultSelectedClassPosition = findIndexOf(classes, classSection);
                    selectedClassPosition = defaultSelectedClassPosition;
                }

                getSources(user);
            }
        });
    }

    /**
     * Compares by hashCode, not equals, so a stored value matches the fetched item with the same
     * hash; the position is then looked up with indexOf. For a three-item list whose second item
     * shares the stored value's hash, the result is 1. With no match it is -1, which leaves the
     * dialog with nothing checked.
     */
    private int findIndexOf(List<?> list, Object obj) {
        for(Object each: list) {
            if (each.hashCode() == obj.hashCode()) {
                return list.indexOf(each);
            }
        }
        return -1;
    }

    private String[] toStringArray(List<?> list) {
        List<String> array = new ArrayList<>();
        for(Object each: list) {
            array.add(each.toString());
        }

        return array.toArray(new String[0]);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_details_step, null, false);

        dobTextInputLayout = view.findViewById(R.id.dob_text_layout);
        TextView classSelectionView = view.findViewById(R.id.class_selection_view);

        TextInputLayout nameTextInputLayout = view.findViewById(R.id.name_input_layout);
        RadioGroup genderRadioGroup = view.findViewById(R.id.gender_rg);
        fatherNameLayout = view.findViewById(R.id.father_name_layout);
        TextInputLayout motherNameLayout = view.findViewById(R.id.mother_name_layout);
        TextView sourceSelectionView = view.findViewById(R.id.source_selection_view);

        // Every field is filled before any listener is attached, so restoring a value does not
        // write it back to the store.
        UniqueObject source = getValue("source", UniqueObject.class);
        if (source != null) {
            sourceSelectionView.setText(source.getName());
        }

        ClassSection studentClass = getValue("class", ClassSection.class);
        if (studentClass != null) {
            classSelectionView.setText(studentClass.getClassname());
        }

        nameTextInputLayout.getEditText().setText(getStringValue("name"));

        String dob = getStringValue("dob");
        if (dob != null) {
            // The stored date is the yyyy-MM-dd text written by the picker. Setting the calendar
            // here makes the picker open on that date instead of today.
            Date dateOfBirth = Util.convertToDate(dob);
            studentDOBCalendar.setTime(dateOfBirth);

            String dateOfBirthString = Util.formatDate(dateOfBirth, "EEE, d MMM yyyy");
            dobTextInputLayout.getEditText().setText(dateOfBirthString);
        }

        String gender = getStringValue("gender");
        if (gender == null) {
            genderRadioGroup.clearCheck();
        } else {
            // Any stored gender other than "Male" checks the female button.
            genderRadioGroup.check(gender.equals("Male") ? R.id.male_radio_button : R.id.female_radio_button);
        }

        fatherNameLayout.getEditText().setText(getStringValue("father_name"));
        motherNameLayout.getEditText().setText(getStringValue("mother_name"));

        fatherNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty or whitespace-only text becomes null, which updateData turns into removing
                // the key. For example, "  " removes father_name, while " x " is stored untrimmed.
                String value = TextUtils.isEmpty(charSequence) || charSequence.toString().trim().isEmpty()
                        ? null
                        : charSequence.toString();
                updateData("father_name", value);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        motherNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same blank-to-null rule as the father's name, under mother_name.
                String value = TextUtils.isEmpty(charSequence) || charSequence.toString().trim().isEmpty()
                        ? null
                        : charSequence.toString();
                updateData("mother_name", value);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Every checked id other than the male button is stored as Female.
        genderRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.male_radio_button) {
                updateData("gender", "Male");
            } else {
                updateData("gender", "Female");
            }
        });

        nameTextInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same blank-to-null rule, under name.
                String value = TextUtils.isEmpty(charSequence) || charSequence.toString().trim().isEmpty()
                        ? null
                        : charSequence.toString();
                updateData("name", value);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Captured once and used by both selection dialogs and the date picker.
        Context context = getContext();
        sourceSelectionView.setOnClickListener(v -> {
            // Taps do nothing until the source list has loaded and is non-empty.
            if (enquirySources != null && enquirySources.size() > 0) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);

                // Opens with the committed position checked, or nothing checked for -1. Picking an
                // item enables OK and records only a pending position.
                builder.setSingleChoiceItems(sourcesNameArray, defaultSelectedSourcePosition, (dialogInterface, i) -> {
                    if (dialogInterface instanceof AlertDialog) {
                        AlertDialog alertDialog = (AlertDialog) dialogInterface;
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                    selectedSourcePosition = i;
                });

                builder.setTitle("Select Source");
                builder.setNegativeButton("Cancel", null);
                // OK commits the pending position, shows that source's name and stores the source
                // object under "source".
                builder.setPositiveButton("OK", (dialog, which) -> {
                    defaultSelectedSourcePosition = selectedSourcePosition;

                    UniqueObject selectedSource = enquirySources.get(selectedSourcePosition);
                    sourceSelectionView.setText(selectedSource.getName());

                    //send data to update
                    updateData("source", selectedSource);
                });

                // Resets the pending position to the committed one before showing, so a choice
                // left by a cancelled dialog cannot be committed later. For example: committed -1,
                // tap item 2, Cancel, reopen; pending goes back to -1 and OK starts disabled.
                selectedSourcePosition = defaultSelectedSourcePosition;

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // OK stays disabled while nothing is chosen, so the OK handler never reads index
                // -1. The button is looked up after show(), once the dialog has built its buttons.
                if (selectedSourcePosition == -1) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });

        // Same pending and committed scheme as the source dialog, using the class positions and
        // the "class" key.
        classSelectionView.setOnClickListener(v -> {
            if (classes != null && classes.size() > 0) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);

                builder.setSingleChoiceItems(classesNameArray, defaultSelectedClassPosition, (dialogInterface, i) -> {
                    if (dialogInterface instanceof AlertDialog) {
                        AlertDialog alertDialog = (AlertDialog) dialogInterface;
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                    selectedClassPosition = i;
                });

                builder.setTitle("Select Class");
                builder.setNegativeButton("Cancel", null);
                builder.setPositiveButton("OK", (dialog, which) -> {
                    defaultSelectedClassPosition = selectedClassPosition;

                    ClassSection selectedClass = classes.get(selectedClassPosition);
                    classSelectionView.setText(selectedClass.getClassname());

                    //send data to update
                    updateData("class", selectedClass);
                });

                selectedClassPosition = defaultSelectedClassPosition;

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                if (selectedClassPosition == -1) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        });

        // The birth-date field acts as a button. Gaining focus drops it at once and opens the
        // picker, so the date is set through the picker rather than typed.
        dobTextInputLayout.getEditText().setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                view1.clearFocus();
                showDateOfBirthPicker(context);
            }
        });

        // Loads only while no class list is held. The fragment's fields outlive its view, so a
        // rebuilt view reuses lists that are already loaded.
        if (CollectionUtils.isEmpty(classes)) {
            getClasses();
        }

        return view;
    }

    private void showDateOfBirthPicker(Context context) {
        // Month is zero-based in both DatePicker and Calendar, so it passes straight through.
        // Picking 5 March 2015 gives m = 2, shows "Thu, 5 Mar 2015" in an English locale and
        // stores "2015-03-05".
        DatePickerDialog.OnDateSetListener dateListener = (datePicker, y, m, d) -> {
            studentDOBCalendar.set(Calendar.YEAR, y);
            studentDOBCalendar.set(Calendar.MONTH, m);
            studentDOBCalendar.set(Calendar.DAY_OF_MONTH, d);

            Date selectedDate = studentDOBCalendar.getTime();
            dobTextInputLayout.getEditText().setText(Util.formatDate(selectedDate, "EEE, d MMM yyyy"));
            updateData("dob", Util.formatDate(selectedDate, "yyyy-MM-dd"));

            fatherNameLayout.requestFocus();
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, dateListener,
                studentDOBCalendar.get(Calendar.YEAR),
                studentDOBCalendar.get(Calendar.MONTH),
                studentDOBCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());//disable future date
        datePickerDialog.show();
    }

    /**
     * The only write path to the store: null removes the key rather than storing null, so a
     * cleared field leaves no stale value.
     */
    private void updateData(String key, Object value) {
        if (value == null) {
            enquiryDataUpdater.removeValue(key);
        } else {
            enquiryDataUpdater.updateValue(key, value);
        }
    }

    /**
     * A missing key gives null. A value of another type makes clazz.cast throw ClassCastException.
     */
    private<T> T getValue(String key, Class<T> clazz) {
        Object value = enquiryDataUpdater.getValue(key);
        return value == null ? null : clazz.cast(value);
    }

    private String getStringValue(String key) {
        return getValue(key, String.class);
    }

    /**
     * Returns null, which the stepper reads as no error, so this step never blocks moving on and
     * none of its fields is required.
     */
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }
}
