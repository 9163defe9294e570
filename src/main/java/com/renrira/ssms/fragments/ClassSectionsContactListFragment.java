/*
 * Lists the school's class sections under sticky headers, with a search box and a select-all
 * checkbox. Each section starts checked when it is already selected in a shared ContactDataHolder.
 * setContactDataList must be called before the view is created, because onCreateView hands the
 * holder to the adapter and the fetch callback queries it for every section. onCreateView builds
 * an empty adapter, and then fetchData requests sections and fills the adapter. A subclass can
 * override getzResponseCall to load sections from another request.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.helper.adapters.ClassesContactListAdapter;
import com.renrira.ssms.helper.model.ContactDataHolder;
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ClassSectionsContactListFragment extends BaseFragment {

    /**
     * Holds the last array received from the server. It stays null until a fetch succeeds.
     */
    private ClassSection[] body;
    private ClassesContactListAdapter classesContactListAdapter;
    private ContactDataHolder contactDataList;
    private MaterialCheckBox selectAll;

    public static ClassSectionsContactListFragment newInstance() {
        return new ClassSectionsContactListFragment();
    }

    public ClassSectionsContactListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classes_contact_list, container, false);

        EditText inputSearch = (EditText) view.findViewById(R.id.search_value);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // When user changed the Text
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                // On every edit the whole field is lower-cased with the device locale and passed
                // to the adapter's filter.
                classesContactListAdapter.filter(text);
            }
        });
        selectAll = (MaterialCheckBox) view.findViewById(R.id.select_all);
        // The listener fires on any change of the checked state, including one made from code, and
        // selects or deselects every entry through the adapter.
        selectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                classesContactListAdapter.selectAll();
            } else {
                classesContactListAdapter.deselectAll();
            }
        });

        StickyListHeadersListView classes_list = (StickyListHeadersListView) view.findViewById(R.id.classes_list);
        classes_list.setFitsSystemWindows(true);
        classesContactListAdapter = new ClassesContactListAdapter(getContext(), new ArrayList<>());
        classesContactListAdapter.setContactDataList(contactDataList);
        classes_list.setAdapter(classesContactListAdapter);
        fetchData();

        return view;
    }

    private void fetchData() {
        // Util.getUser must return a non-null user, because the request reads its token.
        Call<ZResponse> call = getzResponseCall(Util.getUser(getContext()));
        showProgress("Loading..");
        // Every callback branch hides the progress shown just before, so the loader never stays on
        // screen after a reply or an error.
        call.enqueue(new CallbackHandlerImpl<ClassSection[]>(getActivity(), true, true, ClassSection[].class) {
            @Override
            protected void failure(Throwable ignored) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(ClassSection[] body) {
                hideProgress();
                ClassSectionsContactListFragment.this.body = body;
                // A null or empty result only shows a toast, and the list stays empty.
                if (ClassSectionsContactListFragment.this.body == null
                        || ClassSectionsContactListFragment.this.body.length <= 0) {
                    Util.showToast(getContext(), "No Class found.", 0);
                } else {
                    for (ClassSection classSection : ClassSectionsContactListFragment.this.body) {
                        // Checked states are copied from the holder before the items reach the
                        // adapter, so sections chosen earlier appear ticked.
                        classSection.setChecked(contactDataList.isSectionSelected(classSection));
                    }

                    classesContactListAdapter.addAll(Arrays.asList(ClassSectionsContactListFragment.this.body));
                    // The full array is also handed to the adapter through setOriginalList, then
                    // notifyDataSetChanged redraws the list.
                    classesContactListAdapter.setOriginalList(ClassSectionsContactListFragment.this.body);
                    classesContactListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected Call<ZResponse> getzResponseCall(User user) {
        AppService service = ServiceLoader.createService(AppService.class);
        // The platform is always sent as "mobile" together with the user's token.
        return service.classes("mobile", user.getToken());
    }

    /**
     * Must be called before onCreateView runs; otherwise the adapter and the success callback
     * receive a null holder.
     */
    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }
}
