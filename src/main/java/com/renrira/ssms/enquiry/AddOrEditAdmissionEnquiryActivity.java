/*
 * Drives a three-step form (student, contact, follow-up) that creates or edits an admission
 * enquiry, collecting every answer in one string-keyed map. Step fragments write and read that map
 * through updateValue, removeValue and getValue. Each write re-checks the current step: Next or
 * Complete is enabled only when the step's verifyStep passes and every @Required key of the
 * matching AdmissionEnquiryKey interface is present. Completing serializes the map to JSON with
 * Gson and sends it via AdmissionEnquiry.saveNewEnquiry.
 */
package com.renrira.ssms.enquiry;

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
import com.renrira.ssms.enquiry.fragments.EnquiryContactDetailStepFragment;
import com.renrira.ssms.enquiry.fragments.EnquiryFollowUpDetailStepFragment;
import com.renrira.ssms.enquiry.fragments.EnquiryStudentDetailStepFragment;
import com.renrira.ssms.enquiry.model.AdmissionEnquiry;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrEditAdmissionEnquiryActivity extends BaseActivity implements StepperLayout.StepperListener, EnquiryDataUpdater {


    /**
     * Replaced in onCreate by the "enquiry_data" extra when one is given. Keys are the constants
     * in AdmissionEnquiryKey, and removing a key is how a field is cleared so it stops counting as
     * present.
     */
    private Map<String, Object> enquiryMapData = new HashMap<>();
    private StepperLayout mStepperLayout;
    /**
     * 0 or less means a new enquiry; a positive value is added to the upload as "pk".
     */
    private long enquiryPk;


    @Override
    public void onCompleted(View completeButton) {
        uploadEnquiryData();
    }

    /**
     * Re-checks when the stepper moves, so the new step's button reflects data already in the map,
     * such as prefilled edit data.
     */
    @Override
    public void onStepSelected(int newStepPosition) {
        validateFields();
    }

    @Override
    public void onError(VerificationError verificationError) {

    }

    @Override
    public void onReturn() {

    }

    /**
     * Step fragments call this on each field change; validating right away keeps the Next/Complete
     * button in step with the map.
     */
    @Override
    public void updateValue(String key, Object value) {
        enquiryMapData.put(key, value);
        validateFields();
    }

    @Override
    public void removeValue(String key) {
        enquiryMapData.remove(key);
        validateFields();
    }

    @Override
    public Object getValue(String key) {
        if (key == null)
            return null;
        return enquiryMapData.get(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_new_admission_enquiry);

        Serializable extra = getIntent().getSerializableExtra("enquiry_data");

        // Only a HashMap is accepted. A missing or differently typed extra leaves the empty map,
        // so the form starts blank.
        if (extra instanceof HashMap)
            enquiryMapData = (HashMap<String, Object>) extra;

        enquiryPk = getIntent().getLongExtra("enquiry_pk", 0);

        setupToolbar(enquiryPk <= 0 ? "New Enquiry" : "Edit Enquiry", null, true);
        mStepperLayout = findViewById(R.id.stepperLayout);

        setProgressBarView(findViewById(R.id.progress_bar));

        // Step fragments and the adapter are built off the main thread; setUpView then posts the
        // attach back to the main looper.
        AsyncTask.execute(this::setUpView);
    }

    /**
     * The order of steps must match the position checks in validateFields: 0 student, 1 contact, 2
     * follow-up.
     */
    private void setUpView() {
        List<Step> steps = new ArrayList<>();

        EnquiryStudentDetailStepFragment studentDetailStepFragment = new EnquiryStudentDetailStepFragment(this);
        EnquiryContactDetailStepFragment contactDetailStepFragment = new EnquiryContactDetailStepFragment(this);
        EnquiryFollowUpDetailStepFragment followUpDetailStepFragment = new EnquiryFollowUpDetailStepFragment(this);

        steps.add(studentDetailStepFragment);
        steps.add(contactDetailStepFragment);
        steps.add(followUpDetailStepFragment);

        StepAdapter adapter = new MyStepperAdapter(getSupportFragmentManager(), this, steps);

        // the adapter has to be attached on the main thread
        new Handler(Looper.getMainLooper())
                .post(() -> {
                    mStepperLayout.setAdapter(adapter);
                    mStepperLayout.setListener(this);
                });
    }

    /**
     * Any position other than 0 to 2 leaves the buttons untouched.
     */
    private void validateFields() {

        int currentStepPosition = mStepperLayout.getCurrentStepPosition();

        if (currentStepPosition == 0)
            updateNextButtonState(AdmissionEnquiryKey.Student.class);
        else if (currentStepPosition == 1)
            updateNextButtonState(AdmissionEnquiryKey.Contact.class);
        else if (currentStepPosition == 2)
            updateCompleteButtonState(AdmissionEnquiryKey.FollowUp.class);
    }

    /**
     * Both checks must pass. For example, if a student step's fragment verifies fine but the map
     * lacks "mother_name", Next is still disabled and marked as failed.
     */
    private void updateNextButtonState(Class<?> fields) {

        VerificationError verificationError = mStepperLayout.getAdapter().
                findStep(mStepperLayout.getCurrentStepPosition()).verifyStep();

        boolean fieldsValid = validateClassFields(fields) && verificationError == null;
        mStepperLayout.setNextButtonEnabled(fieldsValid);
        mStepperLayout.setNextButtonVerificationFailed(!fieldsValid);
    }

    /**
     * Same rule as updateNextButtonState, applied to the Complete button on the final step.
     */
    private void updateCompleteButtonState(Class<?> fields) {

        VerificationError verificationError = mStepperLayout.getAdapter().
                findStep(mStepperLayout.getCurrentStepPosition()).verifyStep();

        boolean fieldsValid = validateClassFields(fields) && verificationError == null;
        mStepperLayout.setCompleteButtonEnabled(fieldsValid);
        mStepperLayout.setCompleteButtonVerificationFailed(!fieldsValid);
    }

    private boolean validateClassFields(Class<?> fields) {

        Field[] declaredFields = fields.getDeclaredFields();
        boolean enable = false;
        for (Field field : declaredFields) {
            if (field.isAnnotationPresent(Required.class)) {
                try {
                    // Interface constants are implicitly static, so the argument to get is ignored
                    // and the constant's string value is returned.
                    String key = (String) field.get(fields);
                    enable = enquiryMapData.containsKey(key);

                    if (!enable)
                        break;

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showToast(this, e.getMessage());
                }
            }
        }

        return enable;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation skips the step-by-step back behaviour of onBackPressed and goes straight
        // to the discard prompt or finish.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (!enquiryMapData.isEmpty())
                promptDiscard();
            else
                finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void uploadEnquiryData() {

        Gson gson = new GsonBuilder().create();

        // Only edits carry "pk" in the uploaded JSON. It is put into the map itself, so it stays
        // there after this call.
        if (enquiryPk > 0)
            enquiryMapData.put("pk", enquiryPk);

        String data = gson.toJson(enquiryMapData);
        User user = Util.getUser(this);

        showProgress("Uploading Enquiry");
        AdmissionEnquiry.saveNewEnquiry(this, user.getToken(), data, new Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject s) {
                hideProgress();

                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable error) {
                hideProgress();
            }
        });
    }

    private void promptDiscard() {

        Util.hideSoftKeyboard(this);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        builder.setNegativeButton("Cancel", null);

        // Only the positive button leaves the screen; Cancel just closes the dialog and keeps the
        // entered data.
        builder.setPositiveButton("Discard", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });

        builder.setMessage("Discard Enquiry?");
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the stepper backwards. Only on the first step does it prompt (if
        // anything was entered) or leave.
        if (mStepperLayout.getCurrentStepPosition() != 0)
            mStepperLayout.onBackClicked();
        else if (!enquiryMapData.isEmpty())
            promptDiscard();
        else
            super.onBackPressed();
    }

    //region Stepper ADAPTER
    private static class MyStepperAdapter extends AbstractFragmentStepAdapter {

        /**
         * Holds the fragment instances created in setUpView. createStep returns these rather than
         * new ones, so each position always maps to the one fragment that was given this activity
         * as its updater (a step that the framework re-creates takes it when it attaches).
         */
        private final List<Step> steps;

        public MyStepperAdapter(FragmentManager fragmentManager, Context context, List<Step> steps) {
            super(fragmentManager, context);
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
    //endregion

    //region Key Class
    public interface AdmissionEnquiryKey {

        interface Student {

            @Required
            String NAME = "name";

            String DOB = "dob";

            @Required
            String GENDER = "gender";

            @Required
            String CLASS = "class";

            @Required
            String FATHER_NAME = "father_name";

            @Required
            String MOTHER_NAME = "mother_name";

            @Required
            String SOURCE = "source";
        }

        /**
         * Only "contact" is required on step 1; every other contact key is optional.
         */
        interface Contact {

            @Required
            String CONTACT = "contact";

            String MOTHER_CONTACT = "mother_contact";

            String FATHER_CONTACT = "father_contact";

            String EMAIL = "email";

            String STATE = "state";

            String CITY = "city";

            String ADDRESS = "address";

            String STATION = "station";

            String LANDMARK = "landmark";

            String PIN_CODE = "pin_code";

        }

        /**
         * Step 2 needs only "status"; the next-action keys, including date and time, are optional.
         */
        interface FollowUp {

            String NEXT_ACTION = "next_action";

            @Required
            String STATUS = "status";

            String DATE = "next_action_date";

            String TIME = "next_action_time";
        }
    }
    //endregion


}
