/*
 * Shows class sections in a plain list with a search box and a select-all checkbox, marking each
 * section already selected in a shared ContactDataHolder. setContactDataList has to be called
 * before the view is built. onCreateView then creates an empty adapter and calls fetchData, which
 * requests the sections as a raw ResponseBody. CallbackHandler parses that body into
 * ClassSection[], and the result fills the adapter. While the request runs, showProgress swaps the
 * form for a spinner.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.renrira.ssms.R;
import com.renrira.ssms.helper.adapters.ClassesListAdapter;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ClassSelectionListFragment extends Fragment {

    private ClassSection[] body;
    private ClassesListAdapter classesListAdapter;
    private ProgressBar progressView;
    private View appForm;
    private MaterialCheckBox selectAll;
    private ContactDataHolder contactDataList;

    public static ClassSelectionListFragment newInstance() {
        return new ClassSelectionListFragment();
    }

    public ClassSelectionListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_selection_list, container, false);

        EditText inputSearch = (EditText) view.findViewById(R.id.search_value);
        // showProgress toggles these two views in opposite directions.
        appForm = view.findViewById(R.id.app_form);
        progressView = (ProgressBar) view.findViewById(R.id.progress_indicator);

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // When user changed the Text
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                // The query is lower-cased with the device locale before it is passed to the
                // adapter's filter.
                classesListAdapter.filter(text);
            }
        });

        selectAll = view.findViewById(R.id.select_all);
        selectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                classesListAdapter.selectAll();
            } else {
                classesListAdapter.deselectAll();
            }
        });

        ListView classes_list = view.findViewById(R.id.classes_list);
        // The adapter's context comes from the container, so the fragment must be placed inside a
        // parent ViewGroup; a null container throws here.
        classesListAdapter = new ClassesListAdapter(container.getContext(), new ArrayList<>());
        classesListAdapter.setContactDataList(contactDataList);
        classes_list.setAdapter(classesListAdapter);
        fetchData(true);

        return view;
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(getContext());
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ResponseBody> call = service.classesOnly("mobile", user.getToken());
        // When the flag is true the spinner replaces the form, and every callback branch checks
        // the same flag to restore the form.
        if(showProgress) { showProgress(true); }
        call.enqueue(new CallbackHandler<ClassSection[]>(getContext(), true, ClassSection[].class) {

            @Override
            protected void failure(Throwable th) {
                if(showProgress) { showProgress(false); }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if(showProgress) { showProgress(false); }
            }

            @Override
            protected void success(ClassSection[] body) {
                if(showProgress) { showProgress(false); }
                ClassSelectionListFragment.this.body = body;
                // A null or empty reply shows a short toast and leaves the list empty.
                if (ClassSelectionListFragment.this.body == null || ClassSelectionListFragment.this.body.length <= 0) {
                    Toast.makeText(getContext(), "No Class found.", Toast.LENGTH_SHORT).show();
                } else {

                    for(ClassSection classSection: ClassSelectionListFragment.this.body) {
                        // Each section is checked if the holder already contains it, so the list
                        // reflects selections made earlier.
                        classSection.setChecked(contactDataList.isSectionSelected(classSection));
                    }

                    classesListAdapter.addAll(Arrays.asList(ClassSelectionListFragment.this.body));
                    classesListAdapter.setOriginalList(ClassSelectionListFragment.this.body);
                    classesListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void showProgress(final boolean show) {

        // When true, the spinner is shown and the form hidden; when false, the reverse. It must
        // only run after onCreateView has found both views.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        appForm.setVisibility(show ? View.GONE : View.VISIBLE);

    }

    interface OnSelectionChangeListener {
        /**
         * The callback reports whether an entry became selected and whether every entry is now
         * selected.
         */
        void onSelectionChanged(boolean selected, boolean isAllSelected);
    }

    public void setContactDataList(ContactDataHolder contactDataList) {
        // Must be set before the view is created, because onCreateView and the fetch callback both
        // read it.
        this.contactDataList = contactDataList;
    }
}
