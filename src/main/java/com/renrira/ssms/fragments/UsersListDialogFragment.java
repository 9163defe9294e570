package com.renrira.ssms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.model.Staff;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Forgotten password: the student and staff profiles registered with a mobile number
 * (DialogAskMobileNo), in two tabs. Choosing a profile has its password sent to that number.
 */
public class UsersListDialogFragment extends DialogFragment implements UsersListFragment.OnUsersListFragmentInteractionListener {

    private final AppCompatActivity activity;
    private final IProgressIndicator progressIndicator;
    private final String mobile;

    private List<StudentProfile> studentProfileList = new ArrayList<>();
    private List<Staff> staffList = new ArrayList<>();

    public UsersListDialogFragment(AppCompatActivity activity, IProgressIndicator progressIndicator, String mobile) {
        this.activity = activity;
        this.progressIndicator = progressIndicator;
        this.mobile = mobile;
    }

    /** The framework's, when it re-creates the dialog after a turn: its lists and number are not kept, so onCreate closes it. */
    public UsersListDialogFragment() {
        this(null, null, null);
    }

    public void setStudentProfileList(List<StudentProfile> studentProfileList) {
        this.studentProfileList = studentProfileList;
    }

    public void setStaffList(List<Staff> staffList) {
        this.staffList = staffList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeOverlay_MyTheme_Dialog);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_students, container, false);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager viewPager = view.findViewById(R.id.view_pager);

        viewPager.setAdapter(new UsersListPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onSelect(long profileId) {
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.resendPassword("mobile", profileId, mobile);

        progressIndicator.showProgress("Sending password on " + mobile);

        call.enqueue(new CallbackHandlerImpl<JsonObject>(activity, true, true, JsonObject.class) {
            @Override
            protected void failure(Throwable t) {
                progressIndicator.hideProgress();
                progressIndicator.callback(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                progressIndicator.hideProgress();
                progressIndicator.callback(false);
            }

            @Override
            protected void success(JsonObject response) {
                progressIndicator.hideProgress();
                progressIndicator.callback(true);

                Toast.makeText(activity.getApplicationContext(), response.get("message").getAsString(), Toast.LENGTH_LONG).show();
            }
        });

        dismiss();
    }

    private class UsersListPagerAdapter extends FragmentPagerAdapter {

        UsersListPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            UsersListFragment fragment;
            if (position == 0) {
                fragment = UsersListFragment.newInstance(UsersListFragment.TAB_STUDENTS);
                fragment.setStudentList(studentProfileList);
            } else {
                fragment = UsersListFragment.newInstance(UsersListFragment.TAB_STAFFS);
                fragment.setStaffList(staffList);
            }
            fragment.setOnListFragmentInteractionListener(UsersListDialogFragment.this);
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Students" : "Staffs";
        }
    }
}
