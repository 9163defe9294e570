/*
 * Lists circulars page by page, with adding, editing and deletion gated by user permissions that
 * subclasses can grant through isEditable and isDeleteAllowed. onCreate reads the permissions and
 * wires up the adapter, whose load-more callback shares the page, limit and hasMoreData state with
 * fetchData; onPostCreate starts the first load. Each fetch result passes through updateListWith.
 * Results from the add screen reload the list from page zero, while results from the detail screen
 * edit the matching item in place.
 */
package com.renrira.ssms.circulars;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.circulars.adapters.CircularListAdapter;
import com.renrira.ssms.circulars.model.Circular;
import com.renrira.ssms.common.util.ObjectsUtil;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.pushnotificatons.NotificationHelper;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.model.UserPermissions;
import com.renrira.ssms.util.Util;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CircularActivity extends BaseActivity {

    private CircularListAdapter mAdapter;
    private boolean editable;
    private boolean deleteAllowed;

    /**
     * limit is the page size and page counts successful fetches, so the request offset is page *
     * limit; after two successful fetches it is 2 * 20 = 40.
     */
    int limit = 20;
    int page = 0;
    boolean hasMoreData = true;

    /**
     * Any return from the add screen, whatever its result code, reloads the list from the first
     * page.
     */
    private final ActivityResultLauncher<Intent> newCircularLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> refreshListData());

    /**
     * A detail result without data leaves the list untouched.
     */
    private final ActivityResultLauncher<Intent> circularDetailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getData() != null) {
                    updateCircularWithData(result.getData());
                }
            });

    /**
     * Returns false here, so without an override the add button is hidden and the detail screen
     * gets editable as false.
     */
    protected boolean isEditable(UserPermissions permissions) {
        return false;
    }

    protected boolean isDeleteAllowed(UserPermissions permissions) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circular);

        setupToolbar("Circulars", null, true);
        // If no permissions are present, editable and deleteAllowed keep their false defaults;
        // both must be set before the button check and the adapter creation below, which read them
        // only once.
        AppContextHelper.getUserPermissions(this, Util.getUser(this))
                .ifPresent(permissions -> {
                    editable = isEditable((UserPermissions) permissions);
                    deleteAllowed = isDeleteAllowed((UserPermissions) permissions);
                });

        FloatingActionButton fab = findViewById(R.id.fab);
        if (editable) {
            fab.setOnClickListener(view -> {
                        Intent intent = new Intent(this, AddNewCircularActivity.class);
                        newCircularLauncher.launch(intent);
                    }
            );
        } else {
            fab.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.circular_list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        limit = 20;
        page = 0;
        hasMoreData = true;

        // Load-more callback: another page is fetched without the progress overlay, or, once a
        // short page has been seen, removeItem(null) is called, as updateListWith also does before
        // adding results.
        mAdapter = new CircularListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData) {
                fetchData(false);
            } else {
                mAdapter.removeItem(null);
            }
        }, deleteAllowed);

        // Only onChanged is overridden, so the empty view follows notifyDataSetChanged but not
        // item-range notifications; updateListWith also refreshes it directly.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyViewVisibility();
            }
        });

        recyclerView.setAdapter(mAdapter);
    }

    private void updateEmptyViewVisibility() {
        View emptyView = findViewById(R.id.empty_view);
        emptyView.setVisibility((mAdapter.getItemCount() > 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends deleteArray as a JSON string with the user's token, or null when no user is stored,
     * and shows the progress overlay until the call ends; the optional callback gets true from
     * success and false from either failure path.
     */
    public void deleteCircular(JsonArray deleteArray, final OnSuccessListener<Boolean> successCallBack) {
        final User user = Util.getUser(getBaseContext());

        AppService service = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = service.circularDeletion("mobile", (user != null) ? user.getToken() : null, deleteArray.toString());

        showProgress(true);

        call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);

                if (successCallBack != null) {
                    successCallBack.onSuccess(false);
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                showProgress(false);

                if (successCallBack != null) {
                    successCallBack.onSuccess(false);
                }
            }

            @Override
            protected void success(Response<JsonObject> response) {
                showProgress(false);

                if (successCallBack != null) {
                    successCallBack.onSuccess(true);
                }
            }
        });
    }

    private void updateCircularWithData(Intent data) {

        // A missing circular_pk yields -1, and only the first circular whose pk matches is
        // updated.
        long pk = data.getLongExtra("circular_pk", -1);
        String title = data.getStringExtra("title");
        String description = data.getStringExtra("description");
        String date = data.getStringExtra("date");
        boolean isPublic = data.getBooleanExtra("public", false);
        String month = data.getStringExtra("month");

        List<Circular> circulars = mAdapter.getDataSet();

        circulars.stream()
                .filter(circular -> circular.getPk() == pk)
                .findFirst()
                .ifPresent(circular -> {
                    circular.setTitle(title);
                    circular.setDescription(description);
                    circular.setDate(date);
                    circular.setPublic_show(isPublic);
                    circular.setMonth(month);

                    // This also fires the onChanged observer, which refreshes the empty view.
                    mAdapter.notifyDataSetChanged();
                });
    }

    private void refreshListData() {
        // Clears the items and resets paging so the next request starts at offset zero.
        mAdapter.resetItems(new ArrayList<>());

        page = 0;
        hasMoreData = true;
        fetchData(true);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs here, after onCreate has built the adapter, with the progress
        // overlay shown.
        fetchData(true);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the adapter's selection mode and closes the screen only when no
        // selection is active.
        if (mAdapter.isInSelectionMode()) {
            mAdapter.finishActionMode();
        } else {
            super.onBackPressed();
        }
    }

    private void fetchData(final boolean showProgress) {

        final User user = Util.getUser(this);

        // Only the first load and refreshes pass true; load-more requests show no overlay.
        if (showProgress) {
            showProgress(true);
        }

        Circular.circulars(this, user.getToken(), page * limit, limit, new Callback<Circular[]>() {
            @Override
            public void onSuccess(Circular[] circulars) {
                //increase the page on every successful fetch
                page++;

                if (showProgress) {
                    hideProgress();
                }
                updateListWith(circulars);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (showProgress) {
                    hideProgress();
                }
                // A failure leaves page and hasMoreData unchanged, so a later load-more call asks
                // for the same offset again.
                updateListWith(null);
            }
        });
    }

    /**
     * hasMoreData stays true only after a full page: with limit 20, 20 results keep it true, while
     * 7 or 0 make it false. An empty non-null array still updates the notification status, and
     * null adds nothing.
     */
    private void updateListWith(Circular[] circulars) {
        mAdapter.removeItem(null);

        if (ObjectsUtil.nonNull(circulars)) {
            updateNotification();
            mAdapter.addItems(new ArrayList<>(Arrays.asList(circulars)));
            hasMoreData = limit == circulars.length;
        }
        updateEmptyViewVisibility();
    }

    public void showDetail(Circular circular) {
        Intent intent = new Intent(this, CircularDetailActivity.class);
        // The pk is sent as a string, along with the editable flag read from the permissions.
        intent.putExtra("circular_pk", String.valueOf(circular.getPk()));
        intent.putExtra("editable", editable);

        circularDetailLauncher.launch(intent);
    }

    public void showMessage(String text) {
        View rootView = findViewById(R.id.root);
        Util.showSnackBar(rootView, text);
    }

    private void updateNotification() {
        NotificationHelper.updateNotificationStatus(this, "Circular");
    }
}
