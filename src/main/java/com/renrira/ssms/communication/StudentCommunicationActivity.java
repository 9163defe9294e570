/*
 * The student's (parents') message threads with the school (menu "Communication"); the add button
 * starts a new thread with a subject and a first message, which opens in CommunicationDetailActivity.
 */
package com.renrira.ssms.communication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.renrira.ssms.R;
import com.renrira.ssms.communication.model.Communication;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Only the request for threads and the add button differ from the staff list; the base class does
 * the loading and paging.
 */
public class StudentCommunicationActivity extends CommunicationListActivity {

    @Override
    protected Call<ZResponse> threads(AppService service, String token, int offset, int pageSize) {
        // The offset and page size from the base class are passed on unchanged to the student
        // endpoint.
        return service.studentCommunications("mobile", token, offset, pageSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The add button is looked up only after the base screen has been created, and only this
        // subclass makes it visible.
        View fab = findViewById(R.id.add_fab);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(v -> showNewThreadForm());
    }

    /** Subject and first message of a new thread; both are required. */
    private void showNewThreadForm() {
        View form = getLayoutInflater().inflate(R.layout.dialog_new_communication, null);
        EditText subjectView = form.findViewById(R.id.subject);
        EditText messageView = form.findViewById(R.id.message);
        // The positive button gets a null listener here and its own listener after show(), because
        // an AlertDialog's buttons exist only once it is shown, and replacing the listener keeps
        // the dialog open when a check fails instead of letting the default handler dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("New Communication")
                .setView(form)
                .setPositiveButton("Send", null)
                .setNegativeButton("Cancel", null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Both inputs are trimmed, so a field holding only spaces counts as empty.
            String subject = subjectView.getText().toString().trim();
            String message = messageView.getText().toString().trim();
            // Subject is checked first and returns at once, so with both fields empty only the
            // subject shows an error.
            if (TextUtils.isEmpty(subject)) {
                subjectView.setError(getString(R.string.error_field_required));
                return;
            }
            if (TextUtils.isEmpty(message)) {
                messageView.setError(getString(R.string.error_field_required));
                return;
            }
            // The dialog closes before the request starts; any error then appears without the
            // form.
            dialog.dismiss();
            startThread(subject, message);
        });
    }

    /**
     * Sends the new thread with the full-screen progress shown; on success the list reloads and
     * the new thread opens, while either failure only hides the progress.
     */
    private void startThread(String subject, String message) {
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(true);
        service.newCommunication("mobile", user.getToken(), subject, message)
                .enqueue(new CallbackHandlerImpl<Communication>(this, true, true, Communication.class) {

                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    @Override
                    protected void success(Communication communication) {
                        showProgress(false);
                        // The list is reloaded before the thread opens, so the new thread is
                        // already listed when the user comes back.
                        reload();
                        Intent intent = new Intent(StudentCommunicationActivity.this, CommunicationDetailActivity.class);
                        // The pk travels as a String, the same form the list adapter passes to
                        // CommunicationDetailActivity.
                        intent.putExtra("communication_pk", String.valueOf(communication.getPk()));
                        startActivity(intent);
                    }
                });
    }
}
