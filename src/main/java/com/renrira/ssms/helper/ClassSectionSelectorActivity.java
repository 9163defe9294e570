/*
 * Shows a searchable list of class sections loaded from the server and lets the user pick one or
 * many, depending on the SINGLE_SELECTION extra. onCreate builds the matching adapter first, then
 * wires the search box, select-all and done controls to it, attaches it to the list, and only then
 * calls fetchData. The server callback marks the sections whose pks came in SELECTED_CLASSES as
 * checked and loads them into that same adapter. In multiple mode the done action returns the
 * checked sections under "data" with RESULT_OK.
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
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.helper.adapter.ClassSectionSelectionAdapter;
import com.renrira.ssms.helper.adapter.MultipleClassSectionSelectorAdapter;
import com.renrira.ssms.helper.adapter.SingleClassSectionSelectorAdapter;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class ClassSectionSelectorActivity extends BaseActivity {

    /**
     * Intent extra key; when true the single-selection adapter is used and the select-all and done
     * controls are hidden. When the extra is absent it defaults to false, which means multiple
     * mode.
     */
    public static final String SINGLE_SELECTION = "single_selection";
    /**
     * Intent extra key for an Integer ArrayList of section pks that should show as checked once
     * the list arrives.
     */
    public static final String SELECTED_CLASSES = "selected_classes";
    /**
     * Assigned in onCreate before fetchData runs, so the text watcher, the select-all and done
     * listeners, and the network callback all use the same non-null instance.
     */
    private ClassSectionSelectionAdapter classSectionSelectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_section_selector);
        setupToolbar("Class Sections", null, true);

        Intent intent = getIntent();
        boolean show_single_selection = intent.getBooleanExtra(SINGLE_SELECTION, false);

        EditText inputSearch = findViewById(R.id.search_value);

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Every edit re-filters, clearing the box included, in which case the filter gets
                // an empty string; the text is lowercased with the device locale before it is
                // passed on.
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                classSectionSelectionAdapter.filter(text);
            }
        });

        View selection_action_done = findViewById(R.id.selection_done_action);


        CheckBox select_all_action = findViewById(R.id.select_all_action);

        // In single mode this activity wires no done action and sets no result itself.
        if (show_single_selection) {
            selection_action_done.setVisibility(View.GONE);
            select_all_action.setVisibility(View.GONE);
            // Both adapters start with an empty list; success() fills it later.
            classSectionSelectionAdapter = new SingleClassSectionSelectorAdapter(this, new ArrayList<>());
        } else {
            select_all_action.setVisibility(View.VISIBLE);
            selection_action_done.setVisibility(View.VISIBLE);
            classSectionSelectionAdapter = new MultipleClassSectionSelectorAdapter(this, new ArrayList<>());

            // Unchecking the box deselects everything, including items the user had checked one by
            // one before.
            select_all_action.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    classSectionSelectionAdapter.selectAll();
                } else {
                    classSectionSelectionAdapter.deselectAll();
                }
            });

            selection_action_done.setOnClickListener(view -> {
                ArrayList<ClassSection> selected = classSectionSelectionAdapter.getSelected();
                Intent i = new Intent();
                // The ArrayList goes in as a Serializable extra under "data"; the caller reads it
                // from that key when the result is RESULT_OK.
                i.putExtra("data", selected);
                setResult(Activity.RESULT_OK, i);
                finish();
            });
        }


        RecyclerView classesList = findViewById(R.id.classes_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        classesList.setLayoutManager(linearLayoutManager);
        classesList.setHasFixedSize(true);
        classesList.setAdapter(classSectionSelectionAdapter);

        fetchData();
    }

    private void fetchData() {
        User user = Util.getUser(this);

        Call<ZResponse> call = getResponseCall(user);

        // Progress is shown before the call is enqueued, and each of the three callback branches
        // hides it again.
        showProgress("Loading...");

        // The handler is typed to ClassSection[], so success() receives the parsed array.
        call.enqueue(new CallbackHandlerImpl<ClassSection[]>(this, true, true, ClassSection[].class) {
            @Override
            protected void failure(Throwable throwable) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(ClassSection[] data) {
                hideProgress();
                // For a null or empty array only a toast is shown, and the adapter keeps its empty
                // list.
                if (data != null && data.length > 0) {
                    ArrayList<Integer> existingClassSectionPks = getIntent().getIntegerArrayListExtra(SELECTED_CLASSES);
                    // Without preselected pks each section keeps the checked state it came with.
                    // Example: pks [3, 7] and sections with pks 3, 5 and 7 leave 3 and 7 checked
                    // and 5 unchecked.
                    if (existingClassSectionPks != null && existingClassSectionPks.size() > 0) {
                        for (ClassSection classSection : data) {
                            if (existingClassSectionPks.contains(classSection.getPk())) {
                                classSection.setChecked(true);
                            } else {
                                classSection.setChecked(false);
                            }
                        }
                    }
                    // The adapter receives a new mutable ArrayList copy for display and,
                    // separately, the full original array.
                    classSectionSelectionAdapter.setData(new ArrayList<>(Arrays.asList(data)));
                    classSectionSelectionAdapter.setOriginalList(data);
                    classSectionSelectionAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), "No Class found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Protected so a subclass can supply a different call; this one requests classes for "mobile"
     * using the logged-in user's token.
     */
    protected Call<ZResponse> getResponseCall(User user) {
        return ServiceLoader.createService(AppService.class).classes("mobile", user.getToken());
    }
}
