/*
 * Sent SMS of the staff user (SmsListAdapter, ten at a time) and the form to send a new one: the
 * message and its recipients, picked as classes, students and staff in helper.ContactBookActivity
 * (result 201) or found by name in student.SearchStudentsContactActivity (result 202). An empty
 * message or no recipient is refused.
 */
package com.renrira.ssms.communication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.communication.adapters.SmsListAdapter;
import com.renrira.ssms.communication.model.SmsList;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.helper.ContactBookActivity;
import com.renrira.ssms.helper.model.ContactDataHolder;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.model.Staff;
import com.renrira.ssms.student.SearchStudentsContactActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

public class SmsActivity extends BaseActivity {

    public static final int REQUEST_CONTACTS = 201;
    public static final int REQUEST_STUDENTS = 202;

    private SmsListAdapter mAdapter;
    private EditText messageView;
    private TextView recipientsView;
    /**
     * The current recipients. It starts empty, is replaced or extended by the pickers, and is
     * reset after each SMS that is sent.
     */
    private ContactDataHolder contacts = new ContactDataHolder();
    private final int limit = 10;
    private int page = 0;
    /**
     * Paging state for the sent list: page counts the requests already sent, and hasMoreData turns
     * false after a page shorter than limit.
     */
    private boolean hasMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        setupGenericToolbar("SMS");

        messageView = findViewById(R.id.sms_message);
        recipientsView = findViewById(R.id.recipients_view);
        findViewById(R.id.select_contacts).setOnClickListener(v -> {
            Intent intent = new Intent(this, ContactBookActivity.class);
            // The current selection is passed along, and the contact book's answer replaces it in
            // onActivityResult.
            intent.putExtra("contacts", contacts);
            startActivityForResult(intent, REQUEST_CONTACTS);
        });
        findViewById(R.id.search_students).setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchStudentsContactActivity.class);
            // Only the selected students are passed to the search screen. The students it returns
            // are added to the selection instead of taking its place.
            intent.putParcelableArrayListExtra("contacts", new ArrayList<>(contacts.getStudents()));
            startActivityForResult(intent, REQUEST_STUDENTS);
        });
        findViewById(R.id.send_sms).setOnClickListener(v -> sendSms());

        RecyclerView recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Load-more callback: fetches the next page without the full-screen progress. When paging
        // has ended, it drops any null item in a posted task instead of inside the callback.
        mAdapter = new SmsListAdapter(this, recyclerView, new ArrayList<>(), () -> {
            if (hasMoreData)
                fetchData(false);
            else
                new Handler().postDelayed(() -> mAdapter.removeItem(null), 1);
        });
        recyclerView.setAdapter(mAdapter);
        // The first page of sent SMS is loaded with the full-screen progress.
        reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result intent leaves the selection as it was and skips the
        // recipient refresh.
        if (data == null) return;
        if (resultCode == REQUEST_CONTACTS) {
            // The returned holder replaces the whole selection, and a missing extra keeps the old
            // one.
            ContactDataHolder picked = data.getParcelableExtra("contacts");
            if (picked != null) contacts = picked;
        } else if (resultCode == REQUEST_STUDENTS) {
            ArrayList<Student> students = data.getParcelableArrayListExtra("contacts");
            if (students != null) {
                // Returned students are merged one by one. A student who is already selected is
                // skipped, so picking the same student twice keeps a single entry.
                for (Student student : students) {
                    if (!contacts.isStudentSelected(student)) contacts.addStudent(student);
                }
            }
        }
        // The recipient line is redrawn after either picker answers.
        showRecipients();
    }

    /**
     * Lists the names in the order classes, students, staff, separated by ", "; for example, a
     * class "6-A" and a student "Student One" become "6-A, Student One".
     */
    private void showRecipients() {
        List<String> names = new ArrayList<>();
        for (ClassSection section : contacts.getClassSections()) names.add(section.getName());
        for (Student student : contacts.getStudents()) names.add(student.getName());
        for (Staff staff : contacts.getUserList()) names.add(staff.getName());
        recipientsView.setText(TextUtils.join(", ", names));
    }

    private void sendSms() {
        // The text is trimmed first, so a message of only spaces counts as empty.
        String message = messageView.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            messageView.setError("Please enter the message");
            Util.showToast(this, "Please enter the message");
            return;
        }
        // Recipients are sent as three lists of pks, kept separate by kind.
        List<String> sections = new ArrayList<>(), students = new ArrayList<>(), staff = new ArrayList<>();
        for (ClassSection section : contacts.getClassSections()) sections.add(String.valueOf(section.getPk()));
        for (Student student : contacts.getStudents()) students.add(String.valueOf(student.getPk()));
        for (Staff member : contacts.getUserList()) staff.add(String.valueOf(member.getPk()));
        if (sections.isEmpty() && students.isEmpty() && staff.isEmpty()) {
            Util.showToast(this, "Please select the recipients");
            return;
        }
        User user = Util.getUser(this);
        AppService service = ServiceLoader.createService(AppService.class);
        showProgress(true);
        // Each list is joined with commas; for example, student pks 4 and 9 become "4,9", and an
        // empty list becomes an empty string.
        service.sendSms("mobile", user.getToken(), message, TextUtils.join(",", sections), TextUtils.join(",", students),
                TextUtils.join(",", staff)).enqueue(new CallbackHandlerImpl<SmsList>(this, true, true, SmsList.class) {

            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                showProgress(false);
            }

            @Override
            protected void success(SmsList sms) {
                // After a successful send, the message box and the selection are cleared, and the
                // sent list is loaded again from page 0 so the new SMS can appear.
                showProgress(false);
                Util.showToast(SmsActivity.this, "SMS sent");
                messageView.setText("");
                contacts = new ContactDataHolder();
                showRecipients();
                reload();
            }
        });
    }

    /**
     * Restarts paging from an empty list; it is used at start and after each send.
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
        if (showProgress)
            showProgress(true);
        // Requests limit items from offset page * limit; for example, page 1 covers items 10-19.
        service.sentSms("mobile", user.getToken(), page * limit, limit).enqueue(new CallbackHandlerImpl<SmsList[]>(this, true, true, SmsList[].class) {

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
            protected void success(SmsList[] smsList) {
                if (showProgress)
                    showProgress(false);
                // Any null item is dropped before appending. A full page of 10 keeps paging on,
                // and a shorter one ends it.
                mAdapter.removeItem(null);
                mAdapter.addItems(new ArrayList<>(Arrays.asList(smsList)));
                hasMoreData = limit == smsList.length;
            }
        });
        // The page advances when the request is queued, so the next load asks for the following
        // offset even before this one returns.
        page++;
    }
}
