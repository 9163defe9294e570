/*
 * Runs a two-step stepper form for an admission enquiry. The student and contact step fragments
 * store their values in one shared string-keyed map through updateValue, removeValue and getValue.
 * Each map change or step selection re-runs validation. Reflection checks that every constant
 * marked Required in that step's key interface has a map entry, and the step's own verifyStep must
 * return null before Next or Complete is enabled. On completion the map is turned into JSON with
 * Gson and uploaded with the user's token. A positive enquiry_pk from the intent is added as pk,
 * and leaving with stored data asks for confirmation first.
 */
package com.renrira.ssms.student.enquiry;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.adapter.StepAdapter;
import com.renrira.ssms.Annotations.Required;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.enquiry.EnquiryDataUpdater;
import com.renrira.ssms.enquiry.model.AdmissionEnquiry;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAdmissionEnquiryActivity extends BaseActivity implements StepperLayout.StepperListener, EnquiryDataUpdater {

    /**
     * Zero when the intent has no enquiry_pk. Any positive value sets the toolbar title to "Edit
     * Enquiry" and is sent as pk on upload.
     */
    private long enquiryPk;
    private StepperLayout mStepperLayout;
    /**
     * Starts empty, but onCreate replaces it with an incoming HashMap. An edit then begins with
     * the earlier values in place, so the discard prompt appears even before any change is made.
     */
    private Map<String, Object> enquiryMapData = new HashMap<>();

    /**
     * These constants are both the map keys and the validation rules. validateClassFields reads
     * the Required annotation on them by reflection, so adding or removing the annotation changes
     * which entries a step needs.
     */
    public interface AdmissionEnquiryKey {
        interface Student {
            @Required
            String NAME = "name";
            @Required
            String GENDER = "gender";
            String DOB = "dob";
            @Required
            String FATHER_NAME = "father_name";
            String MOTHER_NAME = "mother_name";
            @Required
            String CLASS = "class";
        }

        interface Contact {
            @Required
            String CONTACT = "contact";
            String ADDRESS = "address";
            String PIN_CODE = "pin_code";
            String STATION = "station";
            String CITY = "city";
            String LANDMARK = "landmark";
            String STATE = "state";
            String EMAIL = "email";
            String FATHER_CONTACT = "father_contact";
            String MOTHER_CONTACT = "mother_contact";
        }
    }

    @Override
    public void onCompleted(View completeButton) {
        uploadEnquiryData();
    }

    @Override
    public void onError(VerificationError verificationError) {
    }

    @Override
    public void onStepSelected(int newStepPosition) {
        // Re-validates when the user changes steps, so the buttons follow the key set of the step
        // now shown.
        validateFields();
    }

    @Override
    public void onReturn() {

    }

    @Override
    public void updateValue(String key, Object value) {
        enquiryMapData.put(key, value);
        // Every change a fragment reports re-computes the button state at once.
        validateFields();
    }

    @Override
    public void removeValue(String key) {
        enquiryMapData.remove(key);
        validateFields();
    }

    @Override
    public Object getValue(String key) {
        // A null key returns null without looking in the map.
        return key == null ? null : enquiryMapData.get(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_admission_enquiry);

        Serializable enquiry_data = getIntent().getSerializableExtra("enquiry_data");
        if (enquiry_data instanceof HashMap) {
            enquiryMapData = (HashMap<String, Object>) enquiry_data;
        }
        enquiryPk = getIntent().getLongExtra("enquiry_pk", 0);
        setupToolbar(enquiryPk <= 0 ? "New Enquiry" : "Edit Enquiry", null, true);
        mStepperLayout = findViewById(R.id.stepperLayout);
        setProgressBarView(findViewById(R.id.progress_bar));

        // The step fragments and adapter are built on a background thread. setUpView then posts
        // the adapter and listener assignment to the main looper, because StepperLayout is a view.
        AsyncTask.execute(this::setUpView);
    }

    private void setUpView() {
        List<Step> steps = new ArrayList<>();

        EnquiryStudentDetailStepFragment studentTabFragment = new EnquiryStudentDetailStepFragment(this);
        EnquiryContactDetailStepFragment contactTabFragment = new EnquiryContactDetailStepFragment(this);

        steps.add(studentTabFragment);
        steps.add(contactTabFragment);

        StepAdapter adapter = new MyStepperAdapter(getSupportFragmentManager(), this, steps);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable setUp = () -> {
            mStepperLayout.setAdapter(adapter);
            mStepperLayout.setListener(NewAdmissionEnquiryActivity.this);
        };
        mainHandler.post(setUp);
    }

    private void validateFields() {
        int currentStepPosition = mStepperLayout.getCurrentStepPosition();

        // Only positions 0 and 1 exist. Step 0 controls Next using the Student keys, and step 1
        // controls Complete using the Contact keys.
        if (currentStepPosition == 0) {
            updateNextButtonState(AdmissionEnquiryKey.Student.class);
        } else if (currentStepPosition == 1) {
            updateCompleteButtonState(AdmissionEnquiryKey.Contact.class);
        }
    }

    private void updateNextButtonState(Class<?> keysClass) {
        VerificationError verificationError = mStepperLayout.getAdapter().findStep(mStepperLayout.getCurrentStepPosition()).verifyStep();
        // The map check and the fragment's own verifyStep must both pass. A non-null
        // VerificationError disables Next and marks it as failed.
        boolean valid = validateClassFields(keysClass) && verificationError == null;
        mStepperLayout.setNextButtonEnabled(valid);
        mStepperLayout.setNextButtonVerificationFailed(!valid);
    }

    private void updateCompleteButtonState(Class<?> keysClass) {
        VerificationError verificationError = mStepperLayout.getAdapter().findStep(mStepperLayout.getCurrentStepPosition()).verifyStep();
        // Uses the same rule as the Next button, but applies it to the Complete button on the last
        // step.
        boolean valid = validateClassFields(keysClass) && verificationError == null;
        mStepperLayout.setCompleteButtonEnabled(valid);
        mStepperLayout.setCompleteButtonVerificationFailed(!valid);
    }

    // Checks that every key constant marked @Required in the given class has a value in the enquiry data
    private boolean validateClassFields(Class<?> keysClass) {
        // Starts as false, so a class with no Required field counts as invalid. The loop stops at
        // the first missing key. For example, a Student map with name, gender and father_name but
        // no class returns false.
        boolean valid = false;
        Field[] fields = keysClass.getDeclaredFields();

        for (Field field : fields) {
            if (field.isAnnotationPresent(Required.class)) {
                try {
                    // Interface constants are static, so Field.get ignores the object it is given
                    // and returns the key string itself.
                    String key = (String) field.get(keysClass);
                    // Only whether the key is present is checked. A key mapped to null or an empty
                    // string still counts as filled.
                    valid = enquiryMapData.containsKey(key);
                    if (!valid) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showToast(this, e.getMessage());
                }
            }
        }

        return valid;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home leaves without a prompt only when the map is empty. Any stored value, including
            // data loaded for an edit, opens the discard dialog.
            if (!enquiryMapData.isEmpty()) {
                promptDiscard();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void uploadEnquiryData() {
        Gson gson = new GsonBuilder().create();
        if (enquiryPk > 0) {
            // pk is written into the shared map itself, so it stays there after the upload is
            // sent.
            enquiryMapData.put("pk", enquiryPk);
        }
        // The whole map becomes one flat JSON object of key to value, such as
        // {"name":…,"class":…}.
        String filter = gson.toJson(enquiryMapData);
        User user = Util.getUser(this);
        showProgress("Uploading Enquiry");

        AdmissionEnquiry.saveNewEnquiry(this, user.getToken(), filter, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject object) {
                Util.showToast(NewAdmissionEnquiryActivity.this, "Thanks for contacting us.");
                // RESULT_OK tells the calling screen the enquiry was saved. On failure only the
                // progress view is hidden, and the activity stays open with its data for another
                // try.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Returns the already-built step fragments by position instead of creating new ones. Each
     * fragment therefore keeps the reference to this activity it was given at construction.
     */
    private static class MyStepperAdapter extends AbstractFragmentStepAdapter {

        private final List<Step> steps;

        public MyStepperAdapter(FragmentManager fm, Context context, List<Step> steps) {
            super(fm, context);
            this.steps = steps;
        }

        @Override
        public Step createStep(int position) {
            return steps.get(position);
        }

        @Override
        public int getCount() {
            return steps.size();
        }
    }

    private void promptDiscard() {
        Util.hideSoftKeyboard(this);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setNegativeButton("Cancel", null);
        // Discard closes the activity without uploading, while Cancel only dismisses the dialog.
        builder.setPositiveButton("Discard", (dialog, i) -> {
            dialog.dismiss();
            finish();
        });
        builder.setMessage("Discard Enquiry?");

        builder.show();
    }

    @Override
    public void onBackPressed() {
        // From any later step, Back goes to the previous step. Only on the first step does it
        // leave the activity, and it asks first if the map holds data.
        if (mStepperLayout.getCurrentStepPosition() != 0) {
            mStepperLayout.onBackClicked();
        } else {
            if (!enquiryMapData.isEmpty()) {
                promptDiscard();
            } else {
                super.onBackPressed();
            }
        }
    }
}
