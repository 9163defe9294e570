/*
 * Lets a user edit a student's personal details: a Data parcel from the launching Intent fills the
 * first name, last name, date of birth and place of birth fields, and a fixed gender dropdown.
 * Choosing a gender or picking a date of birth writes the new value back into that same Data
 * instance, which is kept in the data field. Callers build the launch Intent with createIntent,
 * which stores the Data under KEY_PERSONAL_INFO so that onCreate can read it back.
 */
package com.renrira.ssms.student.edit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import java.util.Arrays;
import java.util.List;

public class EditPersonalInfoActivity extends BaseActivity {
    public static final String KEY_PERSONAL_INFO = "key_personal_info";
    /**
     * The list order sets the dropdown order, and these exact strings, case included, are the only
     * gender values setGenderString can show.
     */
    public static final List<String> GENDER_LIST = Arrays.asList("Male", "Female", "Other");

    private JsonObject personalInfoJson;

    private TextInputLayout firstNameTextInput;
    private TextInputLayout lastNameTextInput;
    private TextInputLayout genderTextInput;
    private TextInputLayout dobTextInput;
    private TextInputLayout placeOfBirthTextInput;

    /**
     * Read from the Intent in onCreate and then changed in place by the gender and date handlers,
     * so it always holds the user's latest choices.
     */
    private Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_student_personal_info);

        setupToolbar("Personal Detail", null, true);

        firstNameTextInput = findViewById(R.id.firstNameTextInput);
        lastNameTextInput = findViewById(R.id.lastNameTextInput);
        genderTextInput = findViewById(R.id.genderTextInput);
        dobTextInput = findViewById(R.id.dobTextInput);
        placeOfBirthTextInput = findViewById(R.id.placeOfBirthTextInput);
        // The extra must be present, because every line below uses data without a null check.
        data = getIntent().getParcelableExtra(KEY_PERSONAL_INFO);
        firstNameTextInput.getEditText().setText(data.getFirstName());
        lastNameTextInput.getEditText().setText(data.getLastName());
        dobTextInput.getEditText().setText(data.getDob());
        placeOfBirthTextInput.getEditText().setText(data.getPlaceOfBirth());

        // The cast requires the layout to place an AutoCompleteTextView inside the gender
        // TextInputLayout.
        AutoCompleteTextView genderTextAutoComplete = (AutoCompleteTextView) genderTextInput.getEditText();
        setGenderAdapter(genderTextAutoComplete);
        genderTextAutoComplete.setOnItemSelectedListener(new EditPersonalInfoActivity.OnGenderItemSelectedListener());
        genderTextAutoComplete.setOnItemClickListener((parent, view, position, id) -> new EditPersonalInfoActivity.OnGenderItemSelectedListener().onItemSelected(parent, view, position, id));
        // Tapping opens the full option list without the user having to type anything first.
        genderTextAutoComplete.setOnClickListener(v -> genderTextAutoComplete.showDropDown());
        // Runs after the adapter is set, so the preselected text sits in a field whose dropdown
        // already holds every option.
        setGenderString(genderTextAutoComplete,data.getGender());

        DatePickerDialog datePickerDialog = getDatePickerDialog();
        dobTextInput.getEditText().setOnClickListener((v) -> datePickerDialog.show());
    }

    /**
     * Only an exact match is shown; for a lowercase value or null, indexOf returns -1 and the
     * field keeps whatever text it already has.
     */
    private void setGenderString(EditText editText, String gender) {
        int index = GENDER_LIST.indexOf(gender);
        if(index != -1){
            editText.setText(GENDER_LIST.get(index));
        }
    }

    /**
     * A null view skips setup here, but onCreate would still fail on the listener calls that
     * follow.
     */
    private void setGenderAdapter(AutoCompleteTextView autoComplete) {
        if (autoComplete != null) {
            autoComplete.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, GENDER_LIST){
                // No-op filter so the dropdown always lists every option
                @Override
                public Filter getFilter() {
                    return new Filter() {
                        @Override
                        protected FilterResults performFiltering(CharSequence constraint) {
                            // The null result is never read because publishResults is empty, so
                            // typed text never narrows or replaces the adapter's items.
                            return null;
                        }

                        @Override
                        protected void publishResults(CharSequence constraint, FilterResults results) {

                        }
                    };
                }
            });
        }
    }

    /**
     * The dialog opens on today's date. DatePickerDialog months run 0 to 11, so today's month
     * value is lowered by 1 here, and the month in the callback is raised by 1, turning a picked 2
     * into LocalDate month 3.
     */
    private DatePickerDialog getDatePickerDialog() {
        LocalDate now = LocalDate.now();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            onDobChanged(LocalDate.of(year, month+1, dayOfMonth));
        }, now.getYear(), now.getMonthValue()-1, now.getDayOfMonth());
        // setMaxDate takes epoch milliseconds, so the start of today in the device's zone is
        // converted to a millisecond instant to block future dates.
        datePickerDialog.getDatePicker().setMaxDate(Date.from(now.atStartOfDay(ZoneId.systemDefault()).toInstant()).getTime());
        return datePickerDialog;
    }

    private void updateView(Data data) {

    }

    /**
     * The field shows a weekday, day, month, year text, while data stores the ISO yyyy-MM-dd form,
     * so the shown text and the stored value differ in format.
     */
    private void onDobChanged(LocalDate localDate) {
        dobTextInput.getEditText().setText(localDate.format(DateTimeFormatter.ofPattern("E, d MMM y")));
        this.data.setDob(localDate.format(DateTimeFormatter.ISO_LOCAL_DATE));
    }

    private void onGenderChanged(String gender){
        this.data.setGender(gender);
    }

    /**
     * It is a non-static inner class so it can call onGenderChanged on the enclosing activity;
     * only String items are passed on.
     */
    class OnGenderItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Object itemAtPosition = parent.getItemAtPosition(position);
            if(itemAtPosition instanceof String){
                onGenderChanged(((String) itemAtPosition));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Pairs with onCreate, which reads the Data back under the same key.
     */
    public static Intent createIntent(Context context, Data data) {
        Intent intent = new Intent(context, EditPersonalInfoActivity.class);
        intent.putExtra(KEY_PERSONAL_INFO, data);
        return intent;
    }

    /**
     * Holds five nullable strings. writeToParcel and the Parcel constructor must use the same
     * field order, or values come back in the wrong fields.
     */
    static class Data implements Parcelable {

        private String firstName;
        private String lastName;
        private String gender;
        private String dob;
        private String placeOfBirth;

        public Data() { }

        protected Data(Parcel in) {
            firstName = in.readString();
            lastName = in.readString();
            gender = in.readString();
            dob = in.readString();
            placeOfBirth = in.readString();
        }

        public String getFirstName() {
            return firstName;
        }

        /**
         * Each setter returns this so that calls can be chained.
         */
        public Data setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public String getLastName() {
            return lastName;
        }

        public Data setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public String getGender() {
            return gender;
        }

        public Data setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public String getDob() {
            return dob;
        }

        public Data setDob(String dob) {
            this.dob = dob;
            return this;
        }

        public String getPlaceOfBirth() {
            return placeOfBirth;
        }

        public Data setPlaceOfBirth(String placeOfBirth) {
            this.placeOfBirth = placeOfBirth;
            return this;
        }

        @Override
        public String toString() {
            // Gson's default settings leave null fields out of the JSON text.
            return new Gson().toJson(this);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(gender);
            dest.writeString(dob);
            dest.writeString(placeOfBirth);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable needs this field so that getParcelableExtra can rebuild a Data from the
         * parcel.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

}
