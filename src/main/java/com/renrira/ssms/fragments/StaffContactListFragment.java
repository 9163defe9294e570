/*
 * Shows a searchable list of staff with sticky headers and checkboxes, filled from the app
 * service's staffs request. The host must call setContactDataList and setSource before the view is
 * created, because onCreateView hands the holder to the adapter and starts the fetch at once.
 * Typed search text is lowercased and passed to the adapter's filter. The select-all box calls the
 * adapter's selectAll or deselectAll. On success, each staff entry's checked flag is first
 * restored from the holder, and then the entries are added to the adapter.
 */
package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.renrira.ssms.R;
import com.renrira.ssms.adapters.StaffContactListAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.model.Staff;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StaffContactListFragment extends BaseFragment {

    private StaffContactListAdapter staffContactListAdapter;

    private ContactDataHolder contactDataList;

    /**
     * Holds the array from the latest successful response, even when that array is null.
     */
    private Staff[] body;

    /**
     * Passed unchanged to the staffs request and stays null unless setSource ran first.
     */
    private String source;

    private String parameters;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staff_contact_list, container, false);

        final EditText inputSearch = view.findViewById(R.id.search_value);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased with the device's default locale, so typing "Ann" sends "ann" to the
                // filter.
                String text = inputSearch.getText().toString().toLowerCase(Locale.getDefault());
                staffContactListAdapter.filter(text);
            }
        });

        MaterialCheckBox selectAll = view.findViewById(R.id.select_all);

        selectAll.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                staffContactListAdapter.selectAll();
            } else {
                staffContactListAdapter.deselectAll();
            }
        });
        StickyListHeadersListView staffListView = view.findViewById(R.id.staff_list);

        staffListView.setFitsSystemWindows(true);

        // The adapter starts empty, and rows arrive only in the success callback. It receives
        // whatever holder was set before, which is null if setContactDataList was never called.
        staffContactListAdapter = new StaffContactListAdapter(getContext(), new ArrayList<>());
        staffContactListAdapter.setContactDataList(contactDataList);

        staffListView.setAdapter(staffContactListAdapter);

        // Runs on every view creation, so recreating the view sends a new request into a fresh,
        // empty adapter.
        fetchData();

        return view;
    }

    private void fetchData() {
        User user = Util.getUser(getContext());

        AppService client = ServiceLoader.createService(AppService.class);

        Call<ZResponse> call = client.staffs("mobile", user.getToken(), source, parameters);

        // Shown before the call is queued, and each of the three callbacks hides it, so the
        // indicator clears on success, error response or network failure.
        showProgress("Loading..");

        call.enqueue(new CallbackHandlerImpl<Staff[]>(getActivity(), true, true, Staff[].class) {

            @Override
            protected void failure(Throwable t) {
                StaffContactListFragment.this.hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                StaffContactListFragment.this.hideProgress();
            }

            @Override
            protected void success(Staff[] body) {
                StaffContactListFragment.this.hideProgress();

                StaffContactListFragment.this.body = body;

                // A null body and an empty array both fall through to the "No staff found." toast.
                if (body != null && StaffContactListFragment.this.body.length > 0) {
                    // restore the selection state already held by the contact holder
                    for (Staff s : StaffContactListFragment.this.body) {
                        // The holder must be set here, because a non-empty response with no holder
                        // fails with a NullPointerException.
                        s.setChecked(contactDataList.isStaffSelected(s));
                    }

                    staffContactListAdapter.addAll(Arrays.asList(body));
                    // The same array that was just added is also recorded as the original list.
                    staffContactListAdapter.setOriginalList(StaffContactListFragment.this.body);
                    staffContactListAdapter.notifyDataSetChanged();
                } else {
                    Util.showToast(StaffContactListFragment.this.getContext(), "No staff found.", 0);
                }
            }
        });
    }

    /**
     * Must be called before onCreateView, which passes this holder to the adapter.
     */
    public void setContactDataList(ContactDataHolder contactDataList) {
        this.contactDataList = contactDataList;
    }

    /**
     * Must be called before onCreateView, since fetchData reads both values when the view is
     * built.
     */
    public void setSource(String source, String parameters) {
        this.source = source;
        this.parameters = parameters;
    }
}
