/*
 * Collects a class test's name, date, subject, maximum marks and description in a form and posts
 * them as JSON to the server. onCreate finds the views, then loadingAndSettingData reads the
 * launching intent: the subject list, the current subject, the class key and, when the EditMode
 * extra is true, an existing WeeklyTest whose values prefill the form and whose pk is later added
 * to the upload. The date picker and the subject dialog update fromDateInstance, textViewDate,
 * textViewSubject and currentSubjectPk, which uploadData reads. The Done menu item runs validate
 * and then uploadData, and a successful response ends the activity with RESULT_OK.
 */
package com.renrira.ssms.class_test;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.class_test.model.WeeklyTest;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ScheduleTestActivity extends BaseActivity implements View.OnClickListener {


    private EditText editTextTestName, editTextMaxMarks, editTextDescription;
    private TextView textViewDate, textViewSubject, textViewClass;
    private LinearLayout linearLayoutDate, linearLayoutSubjects;

    /**
     * classPk comes from the ClassPk extra and is 0 when that extra is absent; currentSubjectPk
     * comes from the intent's current subject or a dialog choice, and stays 0 if neither matches a
     * subject.
     */
    private long classPk, currentSubjectPk;
    /**
     * The date picker opens on this calendar's value, which starts at the current time and is not
     * set from the loaded test in edit mode.
     */
    private Calendar fromDateInstance;
    /**
     * Subject names in the same order as subjects, so an index chosen in the dialog also indexes
     * the subjects list.
     */
    private CharSequence[] options;

    private ArrayList<Subject> subjects;
    private boolean check, editMode = false;
    /**
     * Stays 0 unless edit mode loads a test; uploadData sends a pk only when this is nonzero.
     */
    private int weeklyTestPk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_test);
        fromDateInstance = Calendar.getInstance();

        // Form Inputs
        editTextTestName = findViewById(R.id.test_name);
        textViewDate = findViewById(R.id.test_date);
        linearLayoutDate = findViewById(R.id.test_date_layout);
        textViewClass = findViewById(R.id.class_name);
        linearLayoutSubjects = findViewById(R.id.subjects_layout);
        textViewSubject = findViewById(R.id.subject_name);
        editTextMaxMarks = findViewById(R.id.max_marks);
        editTextDescription = findViewById(R.id.description);

        loadingAndSettingData();

        linearLayoutDate.setOnClickListener(this);
        linearLayoutSubjects.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.test_date_layout) {
            // DatePickerDialog reports a zero-based month, the same scale Calendar.MONTH uses, so
            // it is stored as given; a day in March arrives as monthOfYear 2 and shows as "-03-"
            // in the text.
            new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
                fromDateInstance.set(Calendar.YEAR, year);
                fromDateInstance.set(Calendar.MONTH, monthOfYear);
                fromDateInstance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date date = fromDateInstance.getTime();
                textViewDate.setText(Util.formatDate(date, "yyyy-MM-dd"));
            }, fromDateInstance.get(Calendar.YEAR), fromDateInstance.get(Calendar.MONTH), fromDateInstance.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v.getId() == R.id.subjects_layout)
            popUpSubjectDialog();
    }

    /**
     * Only the test name and maximum marks are required; date, subject and description are not
     * checked. Returns true when both are non-empty, otherwise marks each empty field and focuses
     * the first failing one.
     */
    private boolean validate() {
        // Reset errors.
        editTextMaxMarks.setError(null);
        editTextTestName.setError(null);

        String mark = editTextMaxMarks.getText().toString();
        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(editTextTestName.getText().toString())) {
            editTextTestName.setError(getString(R.string.error_field_required));
            focusView = editTextTestName;
            cancel = true;
        }

        if (TextUtils.isEmpty(mark)) {
            editTextMaxMarks.setError(getString(R.string.error_field_required));
            // When both fields fail, focus stays on the test name because it is checked first.
            if (focusView == null)
                focusView = editTextMaxMarks;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        } else
            return true;

        return false;
    }

    private void uploadData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("test_date", textViewDate.getText());
            jsonObject.put("section_pk", classPk);
            jsonObject.put("subject_pk", currentSubjectPk);
            jsonObject.put("max_marks", editTextMaxMarks.getText());
            jsonObject.put("description", editTextDescription.getText());
            jsonObject.put("test_name", editTextTestName.getText());

            // A new test keeps weeklyTestPk at 0, which becomes "0" here, so no pk key is added;
            // an edited test sends its pk.
            final String TO_STRING = Integer.toString(weeklyTestPk);
            if (!(TO_STRING.equals(null) || TO_STRING.equals("")) && !TO_STRING.equals("0"))
                jsonObject.put("pk", weeklyTestPk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress(true);

        User user = Util.getUser(getBaseContext());

        AppService appService = ServiceLoader.createService(AppService.class);
        // The same call serves creating and editing; the request differs only by whether the JSON
        // carries a pk.
        Call<JsonObject> call = appService.addWeeklyTest("mobile", user.getToken(), jsonObject.toString());

        showProgress(true);

        // Both failure paths only hide progress and leave the form open so Done can be pressed
        // again; success returns RESULT_OK to the caller and closes the screen.
        call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
            @Override
            protected void failure(Throwable t) {
                ScheduleTestActivity.this.showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                ScheduleTestActivity.this.showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> response) {
                ScheduleTestActivity.this.showProgress(false);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Lists the names in options; picking one shows it and updates currentSubjectPk by the same
     * index.
     */
    private void popUpSubjectDialog() {

        MaterialAlertDialogBuilder mBuilder = new MaterialAlertDialogBuilder(this);
        mBuilder.setTitle("Select Subject");
        mBuilder.setItems(options, (dialog, item) -> {
            textViewSubject.setText(options[item]);
            setCurrentSubjectPk(item);
        });
        mBuilder.show();

    }

    private void setCurrentSubjectPk(int item) {

        // Since options is built from subjects in order, the names normally match; if they did
        // not, the previous pk would be kept.
        if (options[item].equals(subjects.get(item).getName())) {
            currentSubjectPk = subjects.get(item).getPk();
        }
    }

    /**
     * Requires the Subjects extra to be present, as the loop iterates it directly. The current
     * subject is matched case-insensitively, so if several names match, the last one's pk wins,
     * and if none match the pk stays 0.
     */
    private void loadingAndSettingData() {
        Intent intent = getIntent();

        String currentSubject = intent.getStringExtra("CurrentSubject");
        subjects = intent.getParcelableArrayListExtra("Subjects");

        List<String> subjectList = new ArrayList<>();

        for (Subject subject : subjects) {
            subjectList.add(subject.getName());

            if (subject.getName().equalsIgnoreCase(currentSubject)) {
                currentSubjectPk = subject.getPk();
            }
        }

        options = subjectList.toArray(new CharSequence[0]);

        textViewSubject.setText(currentSubject);

        String currentClass = intent.getStringExtra("CurrentClass");
        textViewClass.setText(currentClass);
        classPk = intent.getLongExtra("ClassPk", 0);

        editMode = intent.getBooleanExtra("EditMode", false);

        if (editMode) {
            // Edit mode On
            WeeklyTest weeklyTest = intent.getParcelableExtra("SelectedWeeklyTest");

            Calendar calendar = Calendar.getInstance();

            Calendar cal = Calendar.getInstance();
            try {
                // The test stores its month as an English short name, so "Mar" parses to MONTH 2
                // and only that field is used; on a parse failure cal keeps the current date and
                // its month is used instead.
                cal.setTime(new SimpleDateFormat("MMM", Locale.ENGLISH).parse(weeklyTest.getMonth()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Year and day are stored as strings and parsed here, so a non-numeric value throws
            // NumberFormatException.
            calendar.set(Calendar.YEAR, Integer.parseInt(weeklyTest.getYear()));
            calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(weeklyTest.getDay()));

            Date date = calendar.getTime();

            textViewDate.setText(Util.formatDate(date, "yyyy-MM-dd"));
            editTextTestName.setText(weeklyTest.getName());
            // Drops a ".00" suffix so "50.00" shows as "50"; a value such as "50.50" is left
            // unchanged.
            editTextMaxMarks.setText(weeklyTest.getMax_marks().replace(".00", ""));
            editTextDescription.setText(weeklyTest.getDescription());

            setupToolbar("Edit Class Test", null, true);
            weeklyTestPk = weeklyTest.getPk();

        } else {
            if (!editMode) {
                // A new test defaults to today's date in the same yyyy-MM-dd format the picker
                // writes.
                textViewDate.setText(Util.formatDate(new Date(), "yyyy-MM-dd"));
                setupToolbar("Scheduled Test", null, true);
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_apply) {
            // Upload only starts after validation passes; the event is consumed either way.
            if (validate())
                uploadData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        MenuItem applyBtn = menu.findItem(R.id.menu_apply);
        // Renames the inflated apply item to Done for this screen.
        applyBtn.setTitle("Done");
        return true;
    }
}
