/*
 * Collects the student's and parents' phone numbers, email, address, landmark, station and pin
 * code for an enquiry. Fields are pre-filled from the shared enquiry data store and written back
 * to it on every edit. Each change to the station box asks the server for matching stations and
 * lists them as suggestions; picking one stores the station and fills in pin code, state and city.
 * The three phone fields are checked against a ten-digit rule on every change, and the combined
 * result is what verifyStep later hands the stepper. The store must be set, by constructor or
 * onAttach, before the view is built.
 */
package com.renrira.ssms.student.enquiry;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.model.StationDetail;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.enquiry.EnquiryDataUpdater;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnquiryContactDetailStepFragment
        extends BaseFragment
        implements Step {

    /**
     * Stations from the latest search, kept index-aligned with stationsList (their toString text),
     * so a suggestion's position in stationsList finds its StationDetail.
     */
    private List<StationDetail> stations = new ArrayList<>();
    private List<String> stationsList = new ArrayList<>();
    private ArrayAdapter<String> stationDetailArrayAdapter;
    /**
     * Read to pre-fill the fields and written on each edit; comes from the constructor or, when
     * the step is re-created, from the host in onAttach.
     */
    private EnquiryDataUpdater enquiryDataUpdater;
    private EditText contact;
    private EditText fatherContact;
    private EditText motherContact;
    /**
     * Null while each phone field is empty or exactly ten digits, otherwise an error with an empty
     * message; recomputed only by the phone fields' text watchers, so it stays null until one of
     * them changes.
     */
    private VerificationError verificationError = null;

    public EnquiryContactDetailStepFragment(EnquiryDataUpdater enquiryDataUpdater) {
        this.enquiryDataUpdater = enquiryDataUpdater;
    }

    /** The framework's, when it re-creates the step: onAttach gives it the form that holds it. */
    public EnquiryContactDetailStepFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not an EnquiryDataUpdater leaves the constructor's store in place.
        if (context instanceof EnquiryDataUpdater) {
            enquiryDataUpdater = (EnquiryDataUpdater) context;
        }
    }

    /**
     * Doesn't recheck the fields; returns whatever the last phone-field edit stored.
     */
    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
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
     * Searches with the logged-in user's token. On success both lists are replaced in place and a
     * new adapter is built over stationsList, keeping the order onStationItemClick relies on; on
     * failure the previous lists and adapter stay.
     */
    private void getStations(@NonNull CharSequence constraint, final AutoCompleteTextView autoCompleteTextView) {

        User user = Util.getUser(getContext());

        StationDetail.stations( getValidContext(), user.getToken(), constraint,
                new Callback<StationDetail[]>() {
                    @Override
                    public void onSuccess(StationDetail[] response) {
                        EnquiryContactDetailStepFragment.this.stations.clear();
                        EnquiryContactDetailStepFragment.this.stations.addAll(Arrays.asList(response));
                        EnquiryContactDetailStepFragment.this.stationsList.clear();
                        // These strings are what the suggestion list shows and what
                        // onStationItemClick matches against.
                        EnquiryContactDetailStepFragment.this.stationsList.addAll(getStringArray(EnquiryContactDetailStepFragment.this.stations));

                        EnquiryContactDetailStepFragment.this.stationDetailArrayAdapter = new ArrayAdapter<>(getValidContext(),
                                android.R.layout.simple_list_item_1, stationsList    );
                        autoCompleteTextView.setAdapter(stationDetailArrayAdapter);
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }


    /**
     * Maps each item to its toString in order; an empty list gives an empty list.
     */
    private static List<String> getStringArray(List<?> items) {
        List<String> strings = new ArrayList<>();
        for (Object item : items) {
            strings.add(item.toString());
        }
        return strings;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_enq_contact_details_step, container, false);

        contact = root.findViewById(R.id.contact_input_layout);
        fatherContact = root.findViewById(R.id.father_contact_input_layout);
        motherContact = root.findViewById(R.id.mother_contact_input_layout);
        EditText email = root.findViewById(R.id.email_input_layout);
        EditText address = root.findViewById(R.id.address_input_layout);
        EditText landmark = root.findViewById(R.id.landmark_input_layout);
        EditText pinCode = root.findViewById(R.id.pin_code_input_layout);
        View state_city_layout = root.findViewById(R.id.state_city_layout);
        TextView state_view = root.findViewById(R.id.state_view);
        TextView city_view = root.findViewById(R.id.city_view);

        // Pre-filling happens before any watcher is attached, so these setText calls neither write
        // back to the store nor recompute verificationError.
        contact.setText(getStringValue("contact"));
        fatherContact.setText(getStringValue("father_contact"));
        motherContact.setText(getStringValue("mother_contact"));
        email.setText(getStringValue("email"));
        address.setText(getStringValue("address"));
        landmark.setText(getStringValue("landmark"));
        AutoCompleteTextView station = root.findViewById(R.id.station_input_view);
        // The station is stored as a StationDetail object, not text; only its station name is
        // shown.
        StationDetail stationDetail = getValue("station", StationDetail.class);
        if(stationDetail!=null) {
            station.setText(stationDetail.getStation());
        }
        pinCode.setText(getStringValue("pin_code"));
        state_view.setText(getStringValue("state"));
        city_view.setText(getStringValue("city"));

        // The dropdown appears only after two characters, but the watcher below still searches on
        // every change.
        station.setThreshold(2);

        // Every text change, including the text set when a suggestion is picked, starts a new
        // server search.
        addTextWatcher(station, o -> {
            if (o instanceof CharSequence) {
                getStations((CharSequence) o, station);
            }
        });
        station.setOnItemClickListener(new ContactItemClickListener(this, pinCode, state_city_layout, state_view, city_view));
        // Phone fields get both a watcher, which stores the value and recomputes the step error,
        // and a focus listener, which shows the error message when focus leaves.
        addTextWatcherWithKey(contact,"contact");
        validateOnFocusChangeListener(contact,"contact");
        addTextWatcherWithKey(fatherContact,"father_contact");
        validateOnFocusChangeListener(fatherContact,"father_contact");
        addTextWatcherWithKey(motherContact,"mother_contact");
        validateOnFocusChangeListener(motherContact,"mother_contact");
        addTextWatcherWithKey(email,"email");
        addTextWatcherWithKey(address,"address");
        addTextWatcherWithKey(landmark,"landmark");
        addTextWatcherWithKey(pinCode,"pin_code");


        return root;
    }

    /** A station picked from the suggestions (ContactItemClickListener) fills its pin code, state and city. */
    void onStationItemClick(EditText pinCode, View state_city_layout, TextView state_view, TextView city_view,
                            AdapterView<?> parent, View view, int position, long id) {
        // Maps the picked position back through its displayed text; if that text is no longer in
        // the current stationsList, nothing changes. Example: suggestions "A","B", pick position 1
        // → "B" → index 1 → stations.get(1). Repeated text resolves to its first match.
        int index = stationsList.indexOf(String.valueOf(parent.getItemAtPosition(position)));
        if (index < 0) {return;}
        StationDetail stationDetail = stations.get(index);
        if (stationDetail == null) {return;}

        // Setting the pin code text also fires the pin code watcher, which stores pin_code again.
        updateData("station", stationDetail);
        pinCode.setText(stationDetail.getPincode());
        updateData("pin_code", stationDetail.getPincode());

        state_city_layout.setVisibility(View.VISIBLE);
        state_view.setText(stationDetail.getState());
        updateData("state", stationDetail.getState());
        city_view.setText(stationDetail.getCity());
        updateData("city", stationDetail.getCity());
    }

    /**
     * One-argument callback for addTextWatcher; it receives the Editable after each change.
     */
    public interface ParameterRunnable {
        void run(Object obj);
    }

    /**
     * Null views are skipped; the callback runs from afterTextChanged with the field's Editable.
     */
    private void addTextWatcher(EditText editText, ParameterRunnable runnable) {
        if (editText == null) {
            return;
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                runnable.run(s);
            }
        };

        editText.addTextChangedListener(textWatcher);
    }
    /**
     * Blank or whitespace-only text removes the key. Phone keys additionally recompute the step
     * error across all three fields and store the value only when it is ten digits.
     */
    private void addTextWatcherWithKey(EditText editText,String key) {
        if (key == null) {
            return;
        }

        addTextWatcher(editText,s->{
            if (s instanceof CharSequence) {
                String value = getStringOrNull((CharSequence) s);
                // The step error reflects all three phone fields, so fixing one while another is
                // still bad keeps the step blocked.
                if(key.equals("contact") || key.equals("father_contact") || key.equals("mother_contact") ) {
                    boolean allValid = validateAllContactFields(contact, fatherContact, motherContact);

                    if(allValid) {
                        verificationError = null;
                    } else {
                        verificationError = new VerificationError("");
                    }
                    // Example: "98765" fails, the key is removed and any shown error stays until
                    // focus leaves; "9876543210" is stored and the error is cleared.
                    if(isPhoneNumberCorrect(value)) {
                        updateData(key, value);
                        boolean hasError = !TextUtils.isEmpty(editText.getError());
                        if(hasError) {
                            editText.setError(null);
                        }
                    } else {
                        // An emptied field removes the key and clears its error, since no number
                        // is no longer a mistake.
                        if(value == null) {
                            boolean hasError = !TextUtils.isEmpty(editText.getError());
                            if(hasError) {
                                editText.setError(null);
                            }
                        }
                        updateData(key, null);
                    }
                } else {
                    // Non-phone keys are stored as typed, untrimmed.
                    updateData(key, value);
                }
            }
        });
    }

    /**
     * Empty or blank fields pass; returns false at the first filled field that isn't ten digits.
     * Example: "", "123", "9876543210" → false at the second.
     */
    private boolean validateAllContactFields(EditText... editTexts) {
        for (EditText editText : editTexts) {
            String s = getStringOrNull(editText.getText());
            boolean validPhoneNumber = isPhoneNumberCorrect(s);
            if(s!=null && !validPhoneNumber) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    private String getStringOrNull(CharSequence text) {
        // "   " gives null; " 123 " comes back untrimmed, so the ten-digit check then rejects its
        // spaces.
        return TextUtils.isEmpty(text) || text.toString().trim().isEmpty() ? null : text.toString();
    }

    /**
     * Validation runs only when the field loses focus.
     */
    private void validateOnFocusChangeListener(EditText editText,String key) {
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                validateNumberWithKey(editText,key);
            }
        });
    }

    private void validateNumberWithKey(EditText editText, String key) {
        String s = getStringOrNull(editText.getText());
        if (s != null ) {
            if(!isPhoneNumberCorrect(s)) {
                editText.setError("number is not valid");
            } else {
                editText.setError(null);
            }
        } else {
            editText.setError(null);
        }
    }

    /**
     * matches() needs the whole text to be exactly ten digits, so "+919876543210" or "98765 43210"
     * fail.
     */
    private boolean isPhoneNumberCorrect(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String phoneNo = text.toString();
        Pattern pattern = Pattern.compile("\\d{10}");
        Matcher matcher = pattern.matcher(phoneNo);
        return matcher.matches();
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

    /**
     * A null value removes the key, so a later read returns null either way.
     */
    private void updateData(String key, Object value) {
        if (value == null) {
            enquiryDataUpdater.removeValue(key);
        } else {
            enquiryDataUpdater.updateValue(key, value);
        }
    }

}
