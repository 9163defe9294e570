/*
 * Shows a searchable list of subjects for the class sections passed in the launching intent, and
 * lets the user pick one or many. onCreate picks a single- or multiple-selection adapter from the
 * SINGLE_SELECTION extra and wires the search box to it. In multiple mode it also wires the
 * select-all box and the done button to the adapter, then calls fetchData. fetchData gets subjects
 * through getResponseCall, pre-checks those whose pk is in the SELECTED_SUBJECTS extra, and gives
 * them to the adapter as both its shown list and its full list. In multiple mode the checked
 * subjects go back to the caller under the "data" extra with RESULT_OK.
 */
package com.renrira.ssms.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.helper.adapter.MultipleSubjectSelectorAdapter;
import com.renrira.ssms.helper.adapter.SingleSubjectSelectorAdapter;
import com.renrira.ssms.helper.adapter.SubjectSelectionAdapter;
import com.renrira.ssms.model.Subject;
import com.renrira.ssms.onlinelecture.model.OnlineLecture;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;

public class SubjectSelectorActivity extends BaseActivity {
    /**
     * Intent extra keys read by this screen: the pks to pre-check, the class-section ids sent with
     * the subject request, and whether only one subject may be picked (default false).
     */
    public static final String SELECTED_SUBJECTS = "selected_subjects";
    public static final String SECTION_FILTER = "section_filters";
    public static final String SINGLE_SELECTION = "single_selection";

    /**
     * Set once in onCreate, before any listener can fire, and every list action below goes through
     * it.
     */
    private SubjectSelectionAdapter subjectSelectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_selector);
        setupToolbar("Subjects", null, true);

        boolean singleSelection = getIntent().getBooleanExtra(SINGLE_SELECTION, false);
        EditText inputSearch = findViewById(R.id.search_value);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased with the device locale before filtering, so typing "MATH" or "math"
                // gives the same query.
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                subjectSelectionAdapter.filter(text);
            }
        });

        final View selectionDone = findViewById(R.id.selection_done_action);
        CheckBox select_all_subject_checkBox = findViewById(R.id.select_all_action);
        if (singleSelection) {
            selectionDone.setVisibility(View.GONE);
            select_all_subject_checkBox.setVisibility(View.GONE);
            // Single mode starts the adapter with an empty list and shows neither the done button
            // nor the select-all box.
            subjectSelectionAdapter = new SingleSubjectSelectorAdapter(this, new ArrayList<>());
        } else {
            select_all_subject_checkBox.setVisibility(View.VISIBLE);
            selectionDone.setVisibility(View.VISIBLE);
            subjectSelectionAdapter = new MultipleSubjectSelectorAdapter(this, new ArrayList<>());

            // Checking the box asks the adapter to check every subject, and unchecking asks it to
            // clear them all.
            select_all_subject_checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    subjectSelectionAdapter.selectAll();
                } else {
                    subjectSelectionAdapter.deselectAll();
                }
            });
            selectionDone.setOnClickListener(v -> {
                // The adapter's checked subjects go back as one list extra named "data", and the
                // screen closes with RESULT_OK.
                ArrayList<Subject> subjects = subjectSelectionAdapter.getSelected();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("data", subjects);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            });
        }
        RecyclerView recyclerView = findViewById(R.id.subject_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that item changes never resize the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(subjectSelectionAdapter);

        // Called after the adapter is attached, so loaded subjects land in the visible list.
        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);
        // The progress indicator stays up until either callback hides it; a failure only hides it,
        // with no message and no list change.
        showProgress("Loading...");
        getResponseCall(user, new Callback<Subject[]>() {
            @Override
            public void onSuccess(Subject[] response) {
                hideProgress();
                if (response != null && response.length > 0) {
                    Intent intent = getIntent();
                    ArrayList<Integer> selected = intent.getIntegerArrayListExtra(SELECTED_SUBJECTS);
                    // When the preselection extra is missing or empty, each subject keeps the
                    // checked flag it arrived with. Otherwise membership decides the flag: with
                    // selected [3, 7] and pks 3, 5 and 7, subjects 3 and 7 are checked and 5 is
                    // unchecked.
                    if (selected != null && selected.size() > 0) {
                        for (Subject subject : response) {
                            if (selected.contains(subject.getPk())) {
                                subject.setChecked(true);
                            } else {
                                subject.setChecked(false);
                            }
                        }
                    }
                    // The shown list is a new ArrayList, separate from the array passed to
                    // setOriginalList, so clearing or refilling it never changes that array.
                    ArrayList<Subject> arrayList = new ArrayList<>(Arrays.asList(response));
                    subjectSelectionAdapter.setData(arrayList);
                    subjectSelectionAdapter.setOriginalList(response);
                    subjectSelectionAdapter.notifyDataSetChanged();
                } else {
                    // A null or empty response shows a short toast and leaves the list as it was.
                    Toast.makeText(getApplicationContext(), "No Subject found.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideProgress();
            }
        });
    }

    /**
     * Sends the SECTION_FILTER ids as a JSON array string with the user's token, so [4, 9] is sent
     * as "[4,9]". Because the method is protected, a subclass can override it to load subjects
     * another way.
     */
    protected void getResponseCall(User user, Callback<Subject[]> callback) {
        Intent intent = getIntent();
        ArrayList<Integer> classSections = intent.getIntegerArrayListExtra(SECTION_FILTER);
        JSONArray array = new JSONArray(classSections);
        OnlineLecture.classSectionsSubjects(this, user.getToken(), array.toString(), callback);
    }
}
