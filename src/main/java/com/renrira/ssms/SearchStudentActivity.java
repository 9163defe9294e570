/*
 * Shows a searchable, paged list of students fetched from the server and opens a follow-up screen
 * for the student the user taps. Editing the text or pressing search restarts the search: the list
 * is emptied, paging is reset and `searchGeneration` is bumped. Scrolling then pulls further pages
 * while `hasMoreData` holds. Each request captures the generation when it is sent, so replies from
 * a search that has since been restarted are dropped. Intent flags choose which of three screens a
 * tap opens. A profile result either rebuilds this screen or patches one row, while the 360 view
 * and attendance results are passed back to the caller and this screen closes.
 */
package com.renrira.ssms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrira.ssms.adapters.InfiniteScrollListener;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.helper.adapters.StudentListAdapter;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.resultIntent.EditStudentResultIntent;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.staff.StudentProfileActivity;
import com.renrira.ssms.student.StudentAttendanceActivity;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CallbackHandler;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchStudentActivity extends BaseActivity {
    private EditText searchTextView;
    private StickyListHeadersListView studentListView;
    private StudentListAdapter studentListAdapter;
    private boolean studentListForProfile;
    private ActivityResultLauncher<Student> editStudentProfileLauncher;
    private ActivityResultLauncher<Student> student360ViewLauncher;
    private boolean showContact;
    private boolean showCredential;
    private boolean editable;
    private boolean isStudent360View;
    /**
     * Students per request; the server offset is `pageSize * page`, so with 8 rows the third page
     * (`page` 2) starts at offset 16.
     */
    int pageSize = 8;
    /**
     * Index of the next page to request. `fetchData` advances it when sending, so while the first
     * reply is pending it is already 1.
     */
    int page = 0;
    /**
     * Cleared once a page returns fewer than `pageSize` students and reset by every restarted
     * search; `loadMore` does nothing while it is false.
     */
    boolean hasMoreData = true;
    /**
     * Incremented on each restarted search and compared in `success` against the value captured by
     * the request.
     */
    int searchGeneration = 0;
    /**
     * Defaults to true here, but `onCreate` always overwrites it from the `showBankDetails` extra.
     */
    private boolean showBankDetails = true;
    private ActivityResultLauncher<Student> studentAttendanceLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_student);
        setupToolbar("", null, true, true);
        View formView = findViewById(R.id.app_form);
        setHideableView(formView);
        setUpProgressIndicator();
        // Result code 207 rebuilds the whole activity. Code 203 with an `EditStudentResultIntent`
        // updates the matching row in place. Any other code leaves the list as it is.
        editStudentProfileLauncher = registerForActivityResult(editStudentProfileContract, result -> {
            if (result.getResultCode() == 207) {
                recreate();
            } else if (result.getResultCode() == 203) {
                Intent data = result.getData();
                if (data instanceof EditStudentResultIntent) {
                    updateStudentWithResult((EditStudentResultIntent) data);
                }
            }
        });
        // Whatever code and data the 360 view returns are forwarded unchanged to this activity's
        // caller before it closes; the attendance launcher below does the same.
        student360ViewLauncher = registerForActivityResult(student360ViewContract, result -> {
            setResult(result.getResultCode(), result.getData());
            finish();
        });
        studentAttendanceLauncher = registerForActivityResult(studentAttendanceContract, result -> {
            setResult(result.getResultCode(), result.getData());
            finish();
        });

        // Each flag falls back to the default shown when the extra is absent. The show and edit
        // flags are passed on to the profile screens, and `show_contact` also goes to the list
        // adapter.
        showContact = getIntent().getBooleanExtra("show_contact", true);
        showCredential = getIntent().getBooleanExtra("show_credential", true);
        showBankDetails = getIntent().getBooleanExtra("showBankDetails", true);
        editable = getIntent().getBooleanExtra("editable", false);
        isStudent360View = getIntent().getBooleanExtra("student_360_view", false);
        studentListForProfile = getIntent().getBooleanExtra("student_list_for_profile", true);
        searchTextView = findViewById(R.id.search_field);
        searchTextView.setHint("Search student");
        // Search, done and the plain enter key (`IME_NULL`) hide the keyboard and restart the
        // search, and returning true consumes them. Other editor actions return false and keep
        // their default handling.
        searchTextView.setOnEditorActionListener((view, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_NULL:
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    performSearch(true);
                    return true;
            }

            return false;
        });
        // Every edit restarts the search, so typing clears the list and sends a new request per
        // change. Earlier replies are then discarded by the generation check.
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Passing true empties the list and starts again from page 0.
                performSearch(true);
            }
        });

        studentListView = findViewById(R.id.student_list);
        studentListView.setFitsSystemWindows(true);
        // `isStudent360View` wins over `studentListForProfile`; attendance is opened only when
        // both flags are false.
        studentListView.setOnItemClickListener((parent, view, position, id) -> {
            Student student = (Student) studentListAdapter.getItem(position);
            if (isStudent360View) {
                student360ViewLauncher.launch(student);
            } else if (studentListForProfile) {
                editStudentProfileLauncher.launch(student);
            } else {
                studentAttendanceLauncher.launch(student);
            }
        });
        // The adapter starts empty and is filled only by `fetchData` replies.
        this.studentListAdapter = new StudentListAdapter(this, new ArrayList<>(), showContact, studentListForProfile);
        studentListView.setAdapter(this.studentListAdapter);
        // The listener's own `page` argument is ignored; offsets come from this activity's `page`
        // field. Passing false appends to the list and shows no blocking progress.
        studentListView.setOnScrollListener(new InfiniteScrollListener(1) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                if (hasMoreData) {
                    performSearch(false);
                }
            }
        });
    }

    /**
     * Copies name and mobile onto the first row whose pk equals the returned pk. If no row
     * matches, nothing changes, but the list is still redrawn.
     */
    private void updateStudentWithResult(EditStudentResultIntent intent) {
        this.studentListAdapter.getItems().stream()
                .filter(element -> element.getPk() == intent.getPk())
                .findFirst()
                .ifPresent(element -> {
                    element.setName(intent.getName());
                    element.setMobile(intent.getMobile());
                });
        studentListAdapter.notifyDataSetChanged();
    }

    /**
     * With `clearList` the list, paging and generation are reset before any request. Text that is
     * blank after trimming sends no request and only hides progress, so clearing the field leaves
     * an empty list.
     */
    private void performSearch(boolean clearList) {
        String searchText = searchTextView.getText().toString().trim();
        if (clearList) {
            studentListAdapter.clear();
            studentListAdapter.notifyDataSetChanged();
            page = 0;
            hasMoreData = true;
            searchGeneration++;
        }
        if (searchText.trim().length() > 0) {
            fetchData(searchText, clearList);
        } else {
            hideProgress();
        }
    }

    /**
     * Opens the profile screen for the tapped student's pk, carrying this screen's edit and
     * display flags. `parseResult` wraps the code and data unchanged.
     */
    private final ActivityResultContract<Student, ActivityResult> editStudentProfileContract = new ActivityResultContract<Student, ActivityResult>() {
        @Override
        public Intent createIntent(Context context, Student student) {
            Intent intent = new Intent(SearchStudentActivity.this, StudentProfileActivity.class);
            intent.putExtra("student_pk", student.getPk());
            intent.putExtra("editable", editable);
            intent.putExtra("show_contact", showContact);
            intent.putExtra("show_credential", showCredential);
            intent.putExtra("showBankDetails", showBankDetails);
            return intent;
        }

        @Override
        public ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    };

    private final ActivityResultContract<Student, ActivityResult> student360ViewContract = new ActivityResultContract<Student, ActivityResult>() {
        @Override
        public Intent createIntent(@NonNull Context context, Student student) {
            // Carries the same extras as the profile contract except `showBankDetails`.
            Intent intent = new Intent(SearchStudentActivity.this, Student360ViewActivity.class);
            intent.putExtra("student_pk", student.getPk());
            intent.putExtra("editable", editable);
            intent.putExtra("show_contact", showContact);
            intent.putExtra("show_credential", showCredential);
            return intent;
        }

        @Override
        public ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    };
    private final ActivityResultContract<Student, ActivityResult> studentAttendanceContract = new ActivityResultContract<Student, ActivityResult>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Student input) {
            // Unlike the other two contracts, this one passes the student's name, image and class
            // along with the pk and sends no display flags.
            Intent studentAttendanceIntent = new Intent(context, StudentAttendanceActivity.class);
            studentAttendanceIntent.putExtra("student_pk", input.getPk());
            studentAttendanceIntent.putExtra("student_name", input.getName());
            studentAttendanceIntent.putExtra("student_image", input.getImage());
            studentAttendanceIntent.putExtra("student_class", input.getClassName());
            return studentAttendanceIntent;
        }

        @Override
        public ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    };

    /**
     * `blockProgress` is true only for the first page of a restarted search. It controls both
     * showing and hiding the progress indicator, so later pages load without it.
     */
    private void fetchData(String searchText, boolean blockProgress) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        // Asks for `pageSize` rows starting at `pageSize * page`; for example, `page` 1 requests
        // rows 8 to 15.
        Call<ResponseBody> call = appService.students("mobile", user.getToken(), -1L, pageSize * page, pageSize, searchText);
        // Captured before the call is queued, so a restart that happens while the request is in
        // flight makes the two values differ.
        final int generation = searchGeneration;
        // Advanced when the request is sent rather than on its reply, so the next `loadMore` asks
        // for the following offset.
        page++;
        if (blockProgress) {
            showProgressIndicator(true);
        }
        call.enqueue(new CallbackHandler<Student[]>(this, true, Student[].class) {
            @Override
            protected void failure(Throwable t) {
                if (blockProgress) {
                    showProgressIndicator(false);
                }
            }

            @Override
            protected void failure(Response<ResponseBody> response) {
                if (blockProgress) {
                    showProgressIndicator(false);
                }
            }

            @Override
            protected void success(Student[] students) {
                // Progress is hidden before the generation check, so a superseded first-page
                // request still clears the indicator it showed.
                if (blockProgress) {
                    showProgressIndicator(false);
                }
                // Ignore results for a search that has since been restarted
                if (generation != searchGeneration) return;
                if (students != null && students.length > 0) {
                    studentListAdapter.addAll(Arrays.asList(students));
                    studentListAdapter.notifyDataSetChanged();
                    // A full page keeps paging on. For example, 5 rows against `pageSize` 8 sets
                    // this false and stops further loads. An empty reply leaves the flag
                    // unchanged.
                    hasMoreData = pageSize == students.length;
                } else if (page == 1) {
                    Util.showToast(SearchStudentActivity.this, "No students found.", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
