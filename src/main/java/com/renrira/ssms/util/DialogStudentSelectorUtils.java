/*
 * Shows the student and staff profiles found for one mobile number in a two-tab dialog. When a
 * profile is picked, it asks the server to resend that profile's password to the number. Both tabs
 * are UsersListFragment instances that report a pick back through onSelect, which this class
 * implements. The number is fixed at construction and used in both the request and the progress
 * message. The progress indicator learns the outcome through callback(true) or callback(false).
 */
package com.renrira.ssms.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.IProgressIndicator;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.fragments.UsersListFragment;
import com.renrira.ssms.model.StudentProfile;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.model.Staff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DialogStudentSelectorUtils implements UsersListFragment.OnUsersListFragmentInteractionListener{

	private AppCompatActivity activity;
	private IProgressIndicator progressIndicator;

	private Dialog mDialog;
	private RecyclerView recyclerView;
	private ViewPager viewPager;
	private String mobile;


	/**
	 * Moves the pager to the tapped tab with smooth scrolling. The null check covers a tap before
	 * showDialog has found the pager.
	 */
	private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			if (viewPager != null) {
				viewPager.setCurrentItem(tab.getPosition(), true);
			}
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {

		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	};


	public DialogStudentSelectorUtils(AppCompatActivity activity, IProgressIndicator progressIndicator, String mobile) {

		this.activity = activity;
		this.progressIndicator = progressIndicator;
		this.mobile = mobile;
	}

	/**
	 * Both arrays must be non-null, since Arrays.asList throws on a null array; empty arrays give
	 * empty tabs. The pager adapter uses the activity's support fragment manager. The dialog is
	 * reused, but its layout is set again here, so the tabs and pager are looked up fresh each
	 * time.
	 */
	public void showDialog(final Staff[] staffList, final StudentProfile[] studentList) {

		if (mDialog == null) {
			mDialog = new Dialog(activity, R.style.ThemeOverlay_MyTheme_Dialog);
		}
		mDialog.setContentView(R.layout.dialog_students);
		mDialog.show();

		TabLayout tabLayout = mDialog.findViewById(R.id.tab_layout);
		viewPager = mDialog.findViewById(R.id.view_pager);

		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(tabSelectedListener);

		UsersListPagerAdapter pagerAdapter = new UsersListPagerAdapter(activity.getSupportFragmentManager());
		pagerAdapter.setStaffList(Arrays.asList(staffList));
		pagerAdapter.setStudentProfileList(Arrays.asList(studentList));

		viewPager.setAdapter(pagerAdapter);

		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

	}

	/**
	 * The dialog is dismissed right after the request is queued, without waiting for the reply.
	 * The result shows only through the progress indicator callback and, on success, a toast.
	 */
	@Override
	public void onSelect(long profileId) {

		AppService service = ServiceLoader.createService(AppService.class);
		Call<ZResponse> call = service.resendPassword("mobile", profileId, mobile);

		progressIndicator.showProgress("Sending password on "+mobile);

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

				Toast.makeText(activity.getApplicationContext(), "Password sent successfully", Toast.LENGTH_LONG).show();
			}
		});

		mDialog.dismiss();
	}

	public void dismissDialog() {
		mDialog.dismiss();
	}


	/**
	 * Holds exactly two pages, both built in the constructor: the student list at index 0 and the
	 * staff list at index 1. The setters rely on those fixed indexes to push each list into the
	 * matching fragment.
	 */
	private class UsersListPagerAdapter extends FragmentPagerAdapter {

		private final List<BaseFragment> mFragmentList = new ArrayList<>();

		private List<StudentProfile> studentProfileList;
		private List<Staff> staffList;

		/**
		 * The getters return fields that are still unset at this point. The real lists reach the
		 * fragments only through setStudentProfileList and setStaffList, which run after
		 * construction.
		 */
		public UsersListPagerAdapter(FragmentManager fm) {
			super(fm);

			// view type of the student list
			UsersListFragment studentListFragment = UsersListFragment.newInstance(UsersListFragment.TAB_STUDENTS);
			studentListFragment.setStudentList(getStudentProfileList());
			studentListFragment.setOnListFragmentInteractionListener(DialogStudentSelectorUtils.this);

			// view type of the staff list
			UsersListFragment staffListFragment = UsersListFragment.newInstance(UsersListFragment.TAB_STAFFS);
			staffListFragment.setStaffList(getStaffList());
			staffListFragment.setOnListFragmentInteractionListener(DialogStudentSelectorUtils.this);

			mFragmentList.add(0, studentListFragment);
			mFragmentList.add(1, staffListFragment);
		}


		@Override
		public Fragment getItem(int position) {

			return mFragmentList.get(position);
		}

		/**
		 * After clear, getCount returns 0, and both setters would throw an index error because
		 * they expect fragments at positions 0 and 1.
		 */
		public void clear() {
			mFragmentList.clear();
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		public List<StudentProfile> getStudentProfileList() {
			return studentProfileList;
		}

		public void setStudentProfileList(List<StudentProfile> studentProfileList) {
			this.studentProfileList = studentProfileList;
			((UsersListFragment) mFragmentList.get(0)).setStudentList(studentProfileList);
		}

		public List<Staff> getStaffList() {
			return staffList;
		}

		public void setStaffList(List<Staff> staffList) {
			this.staffList = staffList;
			((UsersListFragment) mFragmentList.get(1)).setStaffList(staffList);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Any position other than 0 is titled "Staffs".
			return position == 0 ? "Students" : "Staffs";
		}
	}
}
