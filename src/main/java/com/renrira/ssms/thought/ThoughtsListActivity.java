/*
 * Lists thoughts from the server page by page and lets staff add, edit and delete them. The paging
 * state is the page counter plus the hasMoreData flag. reload resets both and empties the adapter,
 * and fetchData asks for the next ten and advances the counter. The adapter's load-more callback
 * calls fetchData again while more pages may exist. Adding and editing go through showThoughtForm
 * and then saveThought, and deleting goes through deleteThought. After any successful change the
 * whole list is reloaded from the first page.
 */
package com.renrira.ssms.thought;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.thought.adapters.ThoughtsAdapter;
import com.renrira.ssms.thought.model.Thought;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Staff screen listing the thoughts (menu "Thoughts"), ten at a time; the add button and a row's
 * edit action open the thought form, a row's delete action (once confirmed) deletes it.
 */
public class ThoughtsListActivity extends BaseActivity {

    private ThoughtsAdapter mAdapter;
    /**
     * The page size is also the test for more data: a page shorter than this is the last one.
     */
    private final int limit = 10;
    /**
     * The number of pages already requested; the next request starts at offset page * limit.
     */
    private int page = 0;
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);
        setupGenericToolbar("Thoughts");

        // pk 0 with empty fields opens the form in add mode.
        findViewById(R.id.add_fab).setOnClickListener(v -> showThoughtForm(null, null, 0));

        RecyclerView recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This is the load-more hook. When more pages may exist it fetches quietly, without the
        // progress indicator. Otherwise it removes the adapter's null item, as a successful fetch
        // does. The removal is posted, so it runs after this callback returns.
        mAdapter = new ThoughtsAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData)
                fetchData(false);
            else
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
        });
        recyclerView.setAdapter(mAdapter);
        reload();
    }

    /**
     * Called on open and after each save or delete, so the list is re-read from offset 0.
     */
    private void reload() {
        page = 0;
        hasMoreData = true;
        mAdapter.resetItems(new ArrayList<>());
        fetchData(true);
    }

    private void fetchData(boolean showProgress) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        // On the third request page is 2, so this asks for 10 thoughts starting at offset 20.
        Call<ZResponse> call = service.thoughts("mobile", user.getToken(), page * limit, limit);
        // The counter advances as the request is built, before any answer arrives, so the next
        // call asks for the following offset.
        page++;
        // Only the first page, fetched by reload, shows progress.
        if (showProgress)
            showProgress(true);
        call.enqueue(new CallbackHandlerImpl<Thought[]>(this, true, true, Thought[].class) {

            @Override
            protected void failure(Throwable t) {
                if (showProgress)
                    showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                if (showProgress)
                    showProgress(false);
            }

            @Override
            protected void success(Thought[] thoughts) {
                if (showProgress)
                    showProgress(false);
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(thoughts)));
                // A full page of 10 keeps loading on, while a page of 7 ends it. If the last page
                // holds exactly 10, one more request returns none and that ends it.
                hasMoreData = limit == thoughts.length;
            }
        });
    }

    /**
     * Called by a row's edit action with the thought's text, author and pk.
     */
    public void editThought(String thought, String thoughtBy, long pk) {
        // Prefills the form with the row's current values; a non-zero pk makes the form an edit.
        showThoughtForm(thought, thoughtBy, pk);
    }

    /**
     * Called by a row's delete action once the user confirmed.
     */
    public void deleteThought(long pk) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(true);
        service.deleteThought("mobile", user.getToken(), pk).enqueue(new CallbackHandlerImpl<Object>(this, true, true, Object.class) {

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(Object response) {
                showProgress(false);
                Util.showToast(ThoughtsListActivity.this, "Thought deleted");
                // Reloads from the first page, so the offsets of later pages match the shortened
                // list.
                reload();
            }
        });
    }

    /** The add / edit form; pk 0 adds a new thought. An empty thought is refused. */
    private void showThoughtForm(String thought, String thoughtBy, long pk) {
        View form = getLayoutInflater().inflate(R.layout.dialog_thought, null);
        EditText thoughtView = form.findViewById(R.id.thought_value);
        EditText thoughtByView = form.findViewById(R.id.thought_by);
        thoughtView.setText(thought);
        thoughtByView.setText(thoughtBy);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(pk == 0 ? "Add Thought" : "Edit Thought")
                .setView(form)
                .setPositiveButton("Save", null)
                .setNegativeButton("Cancel", null)
                .show();
        // Save's listener is replaced after show(), because getButton returns the button only once
        // the dialog is shown. A listener set this way does not close the dialog on its own, so an
        // empty thought keeps the dialog open with an error.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String text = thoughtView.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                thoughtView.setError("Please enter the thought");
                return;
            }
            dialog.dismiss();
            saveThought(pk, text, thoughtByView.getText().toString().trim());
        });
    }

    private void saveThought(long pk, String thought, String thoughtBy) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(true);
        // The current time in milliseconds, as text, is sent as the thought's date. This matches
        // the epoch-millisecond text that the day screen parses.
        service.saveThought("mobile", user.getToken(), pk, thought, thoughtBy, String.valueOf(System.currentTimeMillis()))
                .enqueue(new CallbackHandlerImpl<Object>(this, true, true, Object.class) {

                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(Object response) {
                        showProgress(false);
                        // pk 0 means an add; any other pk means an update.
                        Util.showToast(ThoughtsListActivity.this, pk == 0 ? "Thought added" : "Thought updated");
                        reload();
                    }
                });
    }
}
