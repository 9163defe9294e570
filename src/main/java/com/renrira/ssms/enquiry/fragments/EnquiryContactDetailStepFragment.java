/*
 * Implements one blocking step of a stepper form that collects contact details: the student's and
 * parents' phone numbers, email, address, landmark, pin code and a station picked from server
 * suggestions. Form state lives in an EnquiryDataUpdater keyed by strings. The view is prefilled
 * from it when created, and each text change writes the value back, removing the key when the
 * value is blank or, for phone fields, not a valid number. A filled-in phone field must be exactly
 * ten digits. While any of them is not, verificationError is set, verifyStep returns it and
 * onNextClicked does not advance. Picking a station fills in the pin code, state and city and
 * stores them too.
 */
package com.renrira.ssms.enquiry.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.model.StationDetail;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.enquiry.EnquiryDataUpdater;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

public class EnquiryContactDetailStepFragment extends BaseFragment implements BlockingStep {

    /**
     * Parallel lists: entry i of stationsList is the toString of stations[i], so a picked dropdown
     * label can be mapped back to its StationDetail by index.
     */
    private List<StationDetail> stations = new ArrayList<>();
    private List<String> stationsList = new ArrayList<>();
    private ArrayAdapter<String> stationDetailArrayAdapter;
    private TextInputLayout contact;
    private TextInputLayout fatherContact;
    private TextInputLayout motherContact;
    /**
     * Null means the step may advance; the phone-field watchers recompute it on every edit of any
     * of the three numbers.
     */
    private VerificationError verificationError = null;
    private User user;
    private Call<ZResponse> call;
    private EnquiryDataUpdater enquiryDataUpdater;

    /**
     * Takes the form's data store directly, for when the step is created in code rather than
     * re-created by the framework.
     */
    public EnquiryContactDetailStepFragment(EnquiryDataUpdater enquiryDataUpdater) {
        this.enquiryDataUpdater = enquiryDataUpdater;
    }

    /** The framework's, when it re-creates the step: onAttach gives it the form that holds it. */
    public EnquiryContactDetailStepFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that implements EnquiryDataUpdater replaces any store passed to the constructor;
        // otherwise the constructor's store is kept.
        if (context instanceof EnquiryDataUpdater) {
            enquiryDataUpdater = (EnquiryDataUpdater) context;
        }
    }


    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // With an error set the callback is never called, so the stepper stays on this step and no
        // message is shown from here.
        if (verificationError == null) {
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // The stepper asks this step for its state and gets back the error kept by the phone
        // watchers, or null.
        return verificationError;
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Fetches station suggestions for the typed text. The user, and with it the token, is loaded
     * lazily on the first query. A success replaces the suggestions and installs a new adapter; a
     * failure leaves the previous suggestions in place.
     */
    private void getStations(CharSequence constraint, AutoCompleteTextView stationInputView) {
        if (user == null) {
            user = Util.getUser(getContext());
        }

        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        StationDetail.stations(getValidContext(), user.getToken(), constraint, new Callback<StationDetail[]>() {
            @Override
            public void onSuccess(StationDetail[] stationDetails) {
                // Both lists are cleared and refilled together so that their indexes stay aligned.
                stations.clear();
                stations.addAll(Arrays.asList(stationDetails));

                stationsList.clear();
                stationsList.addAll(getStringArray(stations));

                stationDetailArrayAdapter = new ArrayAdapter<>(getValidContext(), android.R.layout.simple_list_item_1, stationsList);
                stationInputView.setAdapter(stationDetailArrayAdapter);
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Maps each object to its toString; these strings are both the dropdown labels and the keys
     * used to find the picked station.
     */
    private List<String> getStringArray(List<?> objects) {
        List<String> stringArray = new ArrayList<>();
        for (Object object : objects) {
            stringArray.add(object.toString());
        }
        return stringArray;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enquiry_contact_details_step, null, false);


        final TextInputLayout contact = rootView.findViewById(R.id.contact_input_layout);
        this.contact = contact;
        final TextInputLayout fatherContact = rootView.findViewById(R.id.father_contact_input_layout);
        this.fatherContact = fatherContact;
        final TextInputLayout motherContact = rootView.findViewById(R.id.mother_contact_input_layout);
        this.motherContact = motherContact;
        final TextInputLayout email = rootView.findViewById(R.id.email_input_layout);
        final TextInputLayout address = rootView.findViewById(R.id.address_input_layout);
        final TextInputLayout landmark = rootView.findViewById(R.id.landmark_input_layout);
        final TextInputLayout pinCode = rootView.findViewById(R.id.pin_code_input_layout);
        final TextInputLayout station = rootView.findViewById(R.id.station_input_layout);

        final View stateCityHolder = rootView.findViewById(R.id.state_city_layout);
        final TextView stateEditText = rootView.findViewById(R.id.state_view);
        final TextView cityEditText = rootView.findViewById(R.id.city_view);


        // Prefills from the shared store; Class.cast throws ClassCastException if a non-String is
        // stored under one of these keys.
        contact.getEditText().setText(getStringValue("contact"));
        fatherContact.getEditText().setText(getStringValue("father_contact"));
        motherContact.getEditText().setText(getStringValue("mother_contact"));
        email.getEditText().setText(getStringValue("email"));
        address.getEditText().setText(getStringValue("address"));
        landmark.getEditText().setText(getStringValue("landmark"));

        // The station is stored as a whole StationDetail object, and only its station name is
        // shown.
        StationDetail stationDetail = getValue("station", StationDetail.class);
        if (stationDetail != null) {
            station.getEditText().setText(stationDetail.getStation());
        }

        pinCode.getEditText().setText(getStringValue("pin_code"));

        stateEditText.setText(getStringValue("state"));
        cityEditText.setText(getStringValue("city"));


        AutoCompleteTextView stationInputView = rootView.findViewById(R.id.station_input_view);
        // The threshold only controls when the dropdown appears; the watcher below queries the
        // server on every text change, including the first character.
        stationInputView.setThreshold(2);
        addTextWatcher(stationInputView, parameter -> {
            if (parameter instanceof CharSequence) {
                CharSequence constraint = (CharSequence) parameter;
                getStations(constraint, stationInputView);
            }
        });
        stationInputView.setOnItemClickListener((parent, view, position, id) -> {
            // indexOf returns the first equal label, so if two stations have the same toString,
            // picking either selects the first one.
            int index = stationsList.indexOf((String) parent.getItemAtPosition(position));
            StationDetail detail = index >= 0 ? stations.get(index) : null;
            if (detail != null) {
                // A pick overwrites the pin code, state and city in both the views and the store,
                // and reveals the state and city row.
                updateData("station", detail);

                pinCode.getEditText().setText(detail.getPincode());
                updateData("pin_code", detail.getPincode());

                stateCityHolder.setVisibility(View.VISIBLE);
                stateEditText.setText(detail.getState());
                updateData("state", detail.getState());
                cityEditText.setText(detail.getCity());
                updateData("city", detail.getCity());
            }
        });


        // Each phone field gets a watcher that stores the value and recomputes the step error,
        // plus a focus listener that shows the inline error.
        addTextWatcherWithKey(contact, "contact");
        validateOnFocusChangeListener(contact, "contact");

        addTextWatcherWithKey(fatherContact, "father_contact");
        validateOnFocusChangeListener(fatherContact, "father_contact");

        addTextWatcherWithKey(motherContact, "mother_contact");
        validateOnFocusChangeListener(motherContact, "mother_contact");


        // These fields are stored as typed, and a blank value removes the key.
        addTextWatcherWithKey(email, "email");
        addTextWatcherWithKey(address, "address");
        addTextWatcherWithKey(landmark, "landmark");
        addTextWatcherWithKey(pinCode, "pin_code");
        return rootView;
    }

    /**
     * Only afterTextChanged is forwarded; the callback receives the Editable after each change. A
     * null EditText gets no watcher.
     */
    private void addTextWatcher(EditText editText, ParameterRunnable parameterRunnable) {
        if (editText == null) {
            return;
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                parameterRunnable.run(editable);
            }
        });
    }

    private void addTextWatcherWithKey(TextInputLayout textInputLayout, String key) {
        // With no key there is nothing to store, so no watcher is added.
        if (key == null) {
            return;
        }

        addTextWatcher(textInputLayout.getEditText(), parameter -> {
            if (parameter instanceof CharSequence) {
                CharSequence editable = (CharSequence) parameter;
                String editValue = getStringOrNull(editable);

                // The step error is computed over all three phone fields, so fixing this field
                // still leaves the step blocked while another filled field is invalid.
                if (key.equals("contact") || key.equals("father_contact") || key.equals("mother_contact")) {
                    // the step stays blocked while any filled-in contact number is invalid
                    verificationError = validateAllContactFields(contact, fatherContact, motherContact) ? null : new VerificationError("");
                    // A valid number is stored and clears any error. An invalid or blank one
                    // removes the key, so the store never holds a malformed number.
                    boolean valid = isPhoneNumberCorrect(editValue);
                    if (valid) {
                        updateData(key, editValue);
                        if (!TextUtils.isEmpty(textInputLayout.getError())) {
                            textInputLayout.setError(null);
                        }
                    } else {
                        // The error is cleared only when the field becomes blank; an existing "not
                        // valid" message stays while the user types another invalid number, until
                        // focus leaves again.
                        if (editValue == null) {
                            if (!TextUtils.isEmpty(textInputLayout.getError())) {
                                textInputLayout.setError(null);
                            }
                        }
                        updateData(key, null);
                    }
                } else {
                    updateData(key, editValue);
                }
            }
        });
    }

    /**
     * Blank fields pass and only filled ones must be valid: empty, empty, empty gives true, while
     * "98765" in any one field gives false.
     */
    private boolean validateAllContactFields(TextInputLayout... inputLayouts) {
        for (TextInputLayout inputLayout : inputLayouts) {
            String value = getStringOrNull(inputLayout.getEditText().getText());
            boolean valid = isPhoneNumberCorrect(value);
            if (!(value == null)) {
                if (!(valid)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Blank or whitespace-only text gives null; anything else is returned untrimmed, so "
     * 9876543210" with a leading space later fails the ten-digit match.
     */
    private String getStringOrNull(CharSequence value) {
        return TextUtils.isEmpty(value)
                || value.toString().trim().isEmpty()
                ? null : value.toString();
    }

    /**
     * Validates once, when focus leaves the field.
     */
    private void validateOnFocusChangeListener(TextInputLayout textInputLayout, String key) {
        textInputLayout.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                validateNumberWithKey(textInputLayout, key);
            }
        });
    }

    /**
     * Shows the error only for a non-blank invalid number and clears it in every other case.
     */
    private void validateNumberWithKey(TextInputLayout textInputLayout, String key) {
        String number = getStringOrNull(textInputLayout.getEditText().getText());
        boolean valid = isPhoneNumberCorrect(number);
        if (number != null) {
            if (!valid) {
                textInputLayout.setError("number is not valid");
            } else {
                textInputLayout.setError(null);
            }
        } else {
            textInputLayout.setError(null);
        }

    }

    /**
     * matches() needs the whole input to be exactly ten digits 0-9: "9876543210" passes, while
     * "+919876543210" and "98765 43210" fail. Null or empty input gives false.
     */
    private boolean isPhoneNumberCorrect(CharSequence mobileToVerify) {
        if (TextUtils.isEmpty(mobileToVerify)) {
            return false;
        }
        Pattern pattern = Pattern.compile("\\d{10}");
        Matcher matcher = pattern.matcher(mobileToVerify);
        return matcher.matches();
    }

    /**
     * A missing key gives null; a value of the wrong type makes Class.cast throw
     * ClassCastException.
     */
    private <T> T getValue(String key, Class<T> type) {
        Object value = enquiryDataUpdater.getValue(key);
        return value == null ? null : type.cast(value);
    }

    private String getStringValue(String key) {
        return getValue(key, String.class);
    }

    /**
     * A null value removes the key rather than storing null, so "absent" and "cleared" look the
     * same to later steps.
     */
    private void updateData(String key, Object value) {
        if (value == null) {
            enquiryDataUpdater.removeValue(key);
        } else {
            enquiryDataUpdater.updateValue(key, value);
        }
    }

    /**
     * Callback used by addTextWatcher to hand each edited text to the field-specific handler.
     */
    public interface ParameterRunnable {
        void run(Object parameter);
    }
}
