/*
 * Exam marks (the staff "Exam Result" menu): pick a class section, then one of its exams; the
 * students' marks of that exam (examMarks) open in UploadExamResultMarksActivity, where they are
 * entered and uploaded. An exam whose result is locked opens read-only ("result_lock").
 */
package com.renrira.ssms.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.ExamResult;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The exams field and the exam list stay in step: the list's rows are built from that same array
 * in the same order, so a row position indexes exams directly.
 */
public class ExamMarksActivity extends BaseActivity {

    private Spinner classSections;
    private ListView examList;
    /**
     * Starts empty so that a click never indexes into null before any exams have loaded.
     */
    private JsonObject[] exams = new JsonObject[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_marks);
        setupGenericToolbar("Exam Marks");

        classSections = findViewById(R.id.class_section);
        examList = findViewById(R.id.exam_list);
        // position is the row's index in the current exams array, which only loadExams replaces.
        examList.setOnItemClickListener((parent, view, position, id) -> openMarks(exams[position]));
        // Only the sections load here; exams load once a section is selected, and marks load once
        // an exam is tapped.
        loadClassSections();
    }

    private void loadClassSections() {
        showProgress(true);
        ServiceLoader.createService(AppService.class).classSectionsOnly("mobile", Util.getUser(this).getToken())
                .enqueue(new CallbackHandler<ClassSection[]>(this, true, ClassSection[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ResponseBody> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(ClassSection[] sections) {
                        showProgress(false);
                        // The spinner's rows are the sections array itself, so a spinner position
                        // indexes sections.
                        classSections.setAdapter(new ArrayAdapter<>(ExamMarksActivity.this,
                                android.R.layout.simple_spinner_dropdown_item, sections));
                        // A Spinner also reports its initial selection, so the first section's
                        // exams load without a tap.
                        classSections.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                loadExams(sections[position]);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    }
                });
    }

    /**
     * Read when an exam is tapped, so the marks are fetched for the section the spinner shows at
     * that moment.
     */
    private ClassSection selectedSection() {
        return (ClassSection) classSections.getSelectedItem();
    }

    private void loadExams(ClassSection section) {
        showProgress(true);
        // Every new selection sends a fresh request, and its answer replaces the list.
        ServiceLoader.createService(AppService.class).sectionExams("mobile", Util.getUser(this).getToken(), section.getPk())
                .enqueue(new CallbackHandlerImpl<JsonObject[]>(this, true, true, JsonObject[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(JsonObject[] data) {
                        showProgress(false);
                        // exams is replaced before the adapter is set, so a row position never
                        // points into the old array.
                        exams = data;
                        ArrayList<String> names = new ArrayList<>();
                        // Every exam object must carry a "name"; the same key later titles the
                        // marks screen.
                        for (JsonObject exam : data) names.add(exam.get("name").getAsString());
                        examList.setAdapter(new ArrayAdapter<>(ExamMarksActivity.this, android.R.layout.simple_list_item_1, names));
                        // An empty answer clears the list and also tells the user why it is blank.
                        if (data.length == 0) Util.showToast(ExamMarksActivity.this, "No exam found for this class.");
                    }
                });
    }

    /**
     * Uses the exam's "pk", "result_lock", "name" and "max_marks" keys, together with the selected
     * section.
     */
    private void openMarks(JsonObject exam) {
        ClassSection section = selectedSection();
        long examPk = exam.get("pk").getAsLong();
        // Each failure callback in this class only hides the progress, and the screen stays as it
        // was.
        showProgress(true);
        ServiceLoader.createService(AppService.class).examMarks("mobile", Util.getUser(this).getToken(), examPk, section.getPk())
                .enqueue(new CallbackHandlerImpl<ExamResult[]>(this, true, true, ExamResult[].class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(ExamResult[] marks) {
                        showProgress(false);
                        Intent intent = new Intent(ExamMarksActivity.this, UploadExamResultMarksActivity.class);
                        // Copied into an ArrayList because the Parcelable list extra needs one.
                        intent.putParcelableArrayListExtra("exam_list", new ArrayList<>(Arrays.asList(marks)));
                        intent.putExtra("result_lock", exam.get("result_lock").getAsBoolean());
                        intent.putExtra("exam_pk", examPk);
                        // The cast stores the section pk as a long extra, the same type as
                        // exam_pk.
                        intent.putExtra("section_pk", (long) section.getPk());
                        intent.putExtra("ClassName", section.getName());
                        intent.putExtra("TestName", exam.get("name").getAsString());
                        // Maximum marks go as a double, so fractional maxima survive.
                        intent.putExtra("MaxMarks", exam.get("max_marks").getAsDouble());
                        startActivity(intent);
                    }
                });
    }
}
