/*
 * Lists the signed-in user's classmates, fetched from AppService.myClassmates in pages of ten
 * using the user's token. The first page loads under a progress dialog. Later pages are requested
 * by the adapter's load-more callback, which calls fetchData(false) while hasMoreData is set. page
 * and hasMoreData are shared by that callback and the response handler, and only a successful
 * response changes them.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.adapters.ClassmatesListAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.Classmate;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class ClassmatesActivity extends BaseActivity {

    private ClassmatesListAdapter adapter;
    /**
     * The offset sent to the server is page * pageSize, so page 2 asks for records starting at 20.
     */
    private final int pageSize = 10;
    private int page = 0;
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmates);
        setupToolbar("My Classmates", null, true);

        RecyclerView classmatesList = findViewById(R.id.recycler_view);

        adapter = new ClassmatesListAdapter(ClassmatesActivity.this, classmatesList, new ArrayList<>(), () -> {
            // Once paging has ended, the callback calls removeItem(null) on the adapter instead of
            // sending another request.
            if(hasMoreData)
                fetchData(false);
            else
                adapter.removeItem(null);
        });
        classmatesList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        classmatesList.setHasFixedSize(true);
        classmatesList.setAdapter(adapter);
        fetchData(true);
    }

    private void fetchData(boolean showProcessDialog) {
        User user = Util.getUser(this);
        Call<ZResponse> call = ServiceLoader.createService(AppService.class)
                .myClassmates("mobile", user != null ? user.getToken() : null, page * pageSize, pageSize);

        // Only the first load shows the dialog. For later loads, each error path calls
        // removeItem(null) on the adapter instead of hiding a dialog.
        if(showProcessDialog) showProgress(true);

        call.enqueue(new CallbackHandlerImpl<Classmate[]>(this, true, true, Classmate[].class) {
            @Override
            protected void failure(Throwable t) {
                if(showProcessDialog)
                    showProgress(false);
                else
                    adapter.removeItem(null);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if(showProcessDialog)
                    showProgress(false);
                else
                    adapter.removeItem(null);
            }

            @Override
            protected void success(Classmate[] response) {
               if(showProcessDialog)
                    showProgress(false);

               // page advances only on success, so after a failed load the next request uses the
               // same offset again.
               page++;

               if(response.length > 0) {
                    adapter.addItems(Arrays.asList(response));
                    adapter.removeItem(null);
                    // A full page of ten means more may follow; a short page such as seven rows
                    // ends paging.
                    hasMoreData = response.length == pageSize;
               } else {
                    hasMoreData = false;
                    if(!showProcessDialog)
                         adapter.removeItem(null);
                    // page has already been incremented here, so page == 1 means the very first
                    // load came back empty, and only that case shows the toast.
                    if (page == 1)
                         Util.showToast(getApplicationContext(), "No record found.", Toast.LENGTH_SHORT);
               }

            }
        });


    }


}
