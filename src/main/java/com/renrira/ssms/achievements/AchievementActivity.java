/*
 * Shows a paged, vertically scrolling list of achievements fetched from the server, with an
 * optional button to add one. onPostCreate requests the first page with a progress dialog, and
 * after that the adapter's load-more callback requests further pages while hasMoreData is set. The
 * page counter moves forward before each request and steps back on failure, so the next request
 * retries the same offset. When the add screen returns RESULT_OK, paging resets and the list
 * reloads from the start.
 */
package com.renrira.ssms.achievements;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrira.ssms.R;
import com.renrira.ssms.achievements.adapters.AchievementAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.model.Achievement;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AchievementActivity extends BaseActivity
{
	/**
	 * onActivityResult matches this request code to pick out the add screen's result from any
	 * other.
	 */
	private final int		ADD_ACHIEVEMENT_REQUEST_CODE	= 75;
	private AchievementAdapter	mAdapter;
	/**
	 * Paging state that fetchData and the load-more callback share: offset is page times limit, so
	 * with limit 10, page 2 requests items 20 to 29.
	 */
	int		limit			= 10;
	int		page			= 0;
	boolean	hasMoreData	= true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		
		setupToolbar("Achievements", null, true);
		
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_rv);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(true);
		
		boolean addAllowed = isAddAllowed();
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.add_fab);
		if(addAllowed){
			fab.setVisibility(View.VISIBLE);
			fab.setOnClickListener(view -> startActivityForResult(new Intent(this, AddAchievementActivity.class), ADD_ACHIEVEMENT_REQUEST_CODE));
		}else {
			fab.setVisibility(View.GONE);
		}
		limit=10;
		page=0;
		hasMoreData=true;
		// Load-more callback: when the last page is already known, removeItem(null) is posted to
		// run after the current callback returns instead of being called during it.
		mAdapter = new AchievementAdapter(this, recyclerView, new ArrayList<>(), () -> {
			if (hasMoreData) {
				fetchData(false);
			} else {
				Handler handler = new Handler();
				handler.postDelayed(() -> mAdapter.removeItem(null), 1);
			}
			
		});
		recyclerView.setAdapter(mAdapter);
	}
	
	private void refreshList()
	{
		limit=10;
		page=0;
		hasMoreData=true;
		mAdapter.resetItems(new ArrayList<>());
		fetchData(true);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		fetchData(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==ADD_ACHIEVEMENT_REQUEST_CODE && resultCode==RESULT_OK){
			refreshList();
		}
	}
	private void fetchData(boolean showProgress) {
		//get achievements from server
		User user = Util.getUser(this);
		AppService appService = ServiceLoader.createService(AppService.class);
		// The offset is computed before page is incremented, so the first call uses offset 0 and
		// leaves page at 1.
		Call<ResponseBody> call = appService.achievementList("mobile", user.getToken(),  page*limit, limit);
		page++;
		if (showProgress)
		{
			showProgress("Loading...");
		}
		
		call.enqueue(new CallbackHandler<Achievement[]>(this, true, Achievement[].class)
		{
			@Override
			protected void success(Achievement[] achievements)
			{
				if (showProgress)
				{
					hideProgress();
				}
				NotificationHelper.updateNotificationStatus(AchievementActivity.this, "New Achievement");
				mAdapter.removeItem(null);
				mAdapter.addItems(new ArrayList<>(Arrays.asList(achievements)));
				// A full page means more may follow: 10 items with limit 10 keeps loading, and 7
				// items stops it; a total that is an exact multiple of limit costs one extra empty
				// request.
				hasMoreData = limit == achievements.length;
			}
			
			@Override
			protected void failure(Response<ResponseBody> response)
			{
				if (showProgress)
				{
					hideProgress();
				}
				// Undoes the increment made before the request, so the failed page is requested
				// again next time.
				page--;
				mAdapter.removeItem(null);
			}
			
			@Override
			protected void failure(Throwable ex)
			{
				if (showProgress)
				{
					hideProgress();
				}
				page--;
				mAdapter.removeItem(null);
			}
		});
	}
	
	/**
	 * Hook for subclasses, read once in onCreate to show or hide the add button; false here keeps
	 * it hidden.
	 */
	protected boolean isAddAllowed()
	{
		return false;
	}
}
