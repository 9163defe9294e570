/*
 * Fetches the results of one test from the server, lets their marks be edited in a list, and
 * uploads them. settingLayout reads the test key and maximum marks from the intent and builds the
 * adapter over the still empty weeklyTestResults. It then requests the results and appends them
 * when they arrive. The check menu item is always shown. It checks each row through the adapter
 * and either posts a JSON body with test_pk and student_array or redraws the first invalid row and
 * shows an error dialog. A successful upload returns RESULT_OK and closes the screen.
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
import com.renrira.ssms.exam.adapters.UploadMarksAdapter;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.model.WeeklyTestResult;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UploadMarksActivity extends BaseActivity {

    private UploadMarksAdapter uploadMarksAdapter;
    private List<WeeklyTestResult> weeklyTestResults;
    private TextView testName, textViewMarks;
    private RecyclerView recyclerView;
    /**
     * Upper bound for each row's marks, read from the intent with a default of 0.
     */
    private double MaxMarks;
    private int testPk;
    /**
     * Defaults to true when the extra is absent; it is only passed to the adapter, since the menu
     * is inflated either way.
     */
    private boolean uploadClassTestResult;
    /**
     * -1 until a validation fails; it then holds the first failing row and is not reset on later
     * passes.
     */
    private int indexOfInvalidRow = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_marks);
        // Created before the adapter, so the adapter and the fetch callback share this one list
        // instance.
        weeklyTestResults = new ArrayList<>();

        uploadClassTestResult = getIntent().getBooleanExtra("upload_class_test_result", true);

        settingLayout();
    }

    /**
     * Focus is cleared first, and the hide request is posted to the view's queue.
     * HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly.
     */
    private void dismissKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            view.post(() -> {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
            });
        }
    }

    private void settingLayout() {
        setupToolbar("Upload Result", null, true);
        textViewMarks = findViewById(R.id.marks_from);
        testName = findViewById(R.id.test_name);
        View header = findViewById(R.id.list_header);
        Intent intent = getIntent();
        // The test key arrives as an int under "pk", defaulting to 0.
        testPk = intent.getIntExtra("pk", 0);
        testName.setText(intent.getStringExtra("ClassName") + " (" + intent.getStringExtra("TestName") + ")");
        MaxMarks = intent.getDoubleExtra("MaxMarks", 0);
        textViewMarks.setText("Marks (" + MaxMarks + ")");

        recyclerView = findViewById(R.id.test_marks_list_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);

        uploadMarksAdapter = new UploadMarksAdapter(this, weeklyTestResults, MaxMarks, uploadClassTestResult);
        header.measure(0, 0);

        // The header's measured natural height becomes the list's top padding, so rows start below
        // it.
        recyclerView.setPadding(0, header.getMeasuredHeight(), 0, 0);
        recyclerView.setAdapter(uploadMarksAdapter);

        // Until this request succeeds the list is empty; validate then returns false with no index
        // set, so the check item does nothing.
        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        service.weeklyTestResult("mobile", user.getToken(), testPk).enqueue(new CallbackHandler<WeeklyTestResult[]>(this, true, WeeklyTestResult[].class) {

            @Override
            protected void failure(Throwable throwable) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                showProgress(false);
            }

            @Override
            protected void success(WeeklyTestResult[] weeklyTestResult) {
                showProgress(false);
                // Appending to the shared list and notifying the whole adapter makes the new rows
                // appear.
                weeklyTestResults.addAll(Arrays.asList(weeklyTestResult));
                uploadMarksAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stops at the first row the adapter rejects and records its index. An empty list returns
     * false, because allValid starts false.
     */
    private boolean validate() {

        boolean allValid = false;
        for (int i = 0; i < weeklyTestResults.size(); i++) {
            WeeklyTestResult weeklyTestResult = weeklyTestResults.get(i);
            allValid = uploadMarksAdapter.isWeeklyTestResultValid(weeklyTestResult, MaxMarks);
            if (allValid == false) {
                indexOfInvalidRow = i;
                break;
            }
        }
        return allValid;
    }

    private void uploadResult() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("test_pk", testPk);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < weeklyTestResults.size(); i++) {
                JSONObject result = new JSONObject();
                WeeklyTestResult weeklyTestResult = weeklyTestResults.get(i);
                // Marks are sent exactly as getMarks returns them, with no conversion.
                result.put("marks", weeklyTestResult.getMarks());
                result.put("status", weeklyTestResult.getStatus());
                result.put("student_pk", weeklyTestResult.getStudent_pk());
                result.put("pk", weeklyTestResult.getPk());
                jsonArray.put(result);
            }
            // The rows go under "student_array", next to "test_pk".
            jsonObject.put("student_array", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showProgress(true);
        User user = Util.getUser(getBaseContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = service.uploadWeeklyTestResult("mobile", user.getToken(), jsonObject.toString());

        showProgress(true);

        // Both failure paths only hide the progress indicator, so the edits stay on screen for
        // another try.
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
        // Inflated whatever the value of uploadClassTestResult.
        getMenuInflater().inflate(R.menu.menu_check, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_check) {

            dismissKeyboard();

            if (validate()) {
                uploadResult();
            } else {
                // Guards against the empty-list case, where the index is still -1.
                if (indexOfInvalidRow >= 0 && indexOfInvalidRow < weeklyTestResults.size()) {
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
