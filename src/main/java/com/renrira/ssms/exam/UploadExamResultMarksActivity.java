/*
 * Lets marks for one exam and section be entered and uploaded. onCreate reads the result list and
 * the lock flag from the intent. settingLayout reads the exam and section keys and the maximum
 * marks, then gives the adapter the same list that validate and uploadResult read. The check menu
 * item appears only when results are not locked. It hides the keyboard and checks each row through
 * the adapter. Then it either posts a JSON body with an exam_result array or redraws the first
 * invalid row and shows an error dialog. A successful upload returns RESULT_OK and closes the
 * screen.
 */
package com.renrira.ssms.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.exam.adapters.UploadExamMarksAdapter;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.ExamResult;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UploadExamResultMarksActivity extends BaseActivity {

    private UploadExamMarksAdapter uploadMarksAdapter;
    /**
     * Upper bound for each row's marks, read from the intent with a default of 0.
     */
    private double MaxMarks;
    private ArrayList<ExamResult> examList;
    private long examPk;
    private long sectionPk;
    /**
     * -1 until a validation fails; it then holds the first failing row and is not reset on later
     * passes.
     */
    private int indexOfInvalidRow = -1;
    /**
     * True unless the "result_lock" extra is true; it decides whether the check item exists and is
     * passed to the adapter.
     */
    private boolean uploadExamResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_exam_result_marks);

        examList = getIntent().getParcelableArrayListExtra("exam_list");
        uploadExamResult = !getIntent().getBooleanExtra("result_lock", false);

        settingLayout();
    }

    /**
     * The window token is read from the focused view before its focus is cleared.
     */
    private void dismissKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    private void settingLayout() {
        setupToolbar("Upload Exam Result", null, true);

        TextView textViewMarks = findViewById(R.id.marks_from);
        TextView textViewTestName = findViewById(R.id.test_name);
        View header = findViewById(R.id.list_header);
        // Shared with the adapter: no grouping and no forced fraction digits, so 1234.5 prints as
        // "1234.5" and 40 as "40".
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setGroupingUsed(false);

        Intent intent = getIntent();
        examPk = intent.getLongExtra("exam_pk", 0);
        sectionPk = intent.getLongExtra("section_pk", 0);
        textViewTestName.setText(intent.getStringExtra("ClassName") + " (" + intent.getStringExtra("TestName") + ")");
        MaxMarks = intent.getDoubleExtra("MaxMarks", 0);

        // MaxMarks is a double, so 50 shows as "Marks (50.0)".
        textViewMarks.setText("Marks (" + MaxMarks + ")");

        RecyclerView recyclerView = findViewById(R.id.test_marks_list_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);

        uploadMarksAdapter = new UploadExamMarksAdapter(this, examList, MaxMarks, uploadExamResult, decimalFormat);

        // Measuring with unspecified size gives the header's natural height, which becomes the
        // list's top padding so rows start below it.
        header.measure(0, 0);

        recyclerView.setPadding(0, header.getMeasuredHeight(), 0, 0);

        recyclerView.setAdapter(uploadMarksAdapter);
    }

    /**
     * Stops at the first row the adapter rejects and records its index. An empty list returns
     * false, because allValid starts false and the loop never runs.
     */
    private boolean validate() {

        boolean allValid = false;
        for (int i = 0; i < examList.size(); i++) {
            ExamResult examResult = examList.get(i);
            allValid = uploadMarksAdapter.isExamResultValid(examResult, MaxMarks);
            if (!allValid) {
                indexOfInvalidRow = i;
                break;
            }
        }
        return allValid;
    }

    private void uploadResult() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exam_pk", examPk);
            jsonObject.put("section_pk", sectionPk);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < examList.size(); i++) {
                JSONObject result = new JSONObject();
                ExamResult examResult = examList.get(i);
                try {
                    // If the marks cannot be turned into a Double, the exception is caught and
                    // this row is sent without a "marks" key.
                    result.put("marks", Double.valueOf(examResult.getMarks()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.put("status", examResult.getStatus());
                result.put("student_pk", examResult.getStudent_pk());
                result.put("pk", examResult.getPk());
                jsonArray.put(result);
            }

            jsonObject.put("exam_result", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = service.uploadExamResult("mobile", user.getToken(), jsonObject.toString());

        showProgress(true);

        // Both failure paths only hide the progress indicator, so the screen stays open with its
        // entries for another try.
        call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> response) {
                showProgress(false);
                Toast.makeText(getApplicationContext(), "Result Uploaded Successfully", Toast.LENGTH_LONG).show();
                // Tells the calling screen the upload succeeded before this one closes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When results are locked no menu is inflated, so no upload can be started from this
        // screen.
        if (uploadExamResult) {
            getMenuInflater().inflate(R.menu.menu_check, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_check) {

            dismissKeyboard();

            if (validate()) {
                uploadResult();
            } else {
                // An empty list fails validation with the index still -1, so this check shows
                // nothing in that case.
                if (indexOfInvalidRow >= 0 && indexOfInvalidRow < examList.size()) {
                    // Rebind the invalid row so it shows its error
                    new Handler().post(() -> uploadMarksAdapter.notifyItemChanged(indexOfInvalidRow));
                    // Modal notice; the user must dismiss it before editing again.
                    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
                    alertDialogBuilder.setTitle("Error");
                    alertDialogBuilder.setMessage("Some marks fields are invalid");
                    alertDialogBuilder.setNegativeButton("OK", (dialog, which) -> dialog.dismiss());
                    alertDialogBuilder.show();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
