/*
 * Builds and sends a school circular, either as a new multipart request with attachments or as an
 * edit of an existing one identified by a primary key. onCreate wires the form fields, pickers and
 * toggles, and the registered result launchers write the picked classes, sections, students,
 * departments and categories back into list fields. Attachments are size-checked against a shared
 * total, turned into multipart parts on background threads and shown as removable rows.
 * sendCircular validates the form, assembles a JSON payload from the widgets and lists, calls the
 * matching AppService endpoint, and finishes with result code 211 (add) or 213 (edit).
 */
package com.renrira.ssms.circulars;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StringDef;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.circulars.model.Circular;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.helper.AllClassesActivity;
import com.renrira.ssms.helper.AllDepartmentCategoriesActivity;
import com.renrira.ssms.helper.AllDepartmentsActivity;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.Department;
import com.renrira.ssms.model.DepartmentCat;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AddNewCircularActivity extends BaseActivity {

    /**
     * MIME filter handed to the multi-content picker, so files of any type can be attached.
     */
    public final static String CONTENT_TYPE_ALL = "*/*";
    /**
     * Staff role values go into the "staff_role" field of the payload; the StaffRole annotation
     * restricts String parameters to these three.
     */
    public final static String STAFF_ROLE_ALL = "all";
    public final static String STAFF_ROLE_TEACHING = "Teaching";
    public final static String STAFF_ROLE_NON_TEACHING = "Non_teaching";
    /**
     * Upper limit for the combined size of all attachments, in the units Util.getFileSizeFromURI
     * reports; totalSize is compared against it.
     */
    private final long MAX_SIZE = 20000000L;
    /**
     * Audience choices in the notice dropdown; their text is sent as "circular_for" and selects
     * the reset branch in changeNoticeForTo.
     */
    private static final String NOTICE_ALL = "All";
    private static final String NOTICE_STUDENTS = "Students";
    private static final String NOTICE_STAFFS = "Staffs";

    /**
     * Payload values for "student_grouping", chosen by getSelectedStudentMode from the checked
     * toggle button.
     */
    private static final String SELECTION_CLASS_WISE = "class_wise";
    private static final String SELECTION_SECTION_WISE = "section_wise";
    private static final String SELECTION_STUDENT_WISE = "student_wise";
    private final String[] noticeForOptions = new String[]{NOTICE_ALL, NOTICE_STUDENTS, NOTICE_STAFFS};
    /**
     * Read from the "editMode" extra; when true the form hides targeting and attachment controls
     * and sendCircular posts only the editable fields.
     */
    private boolean editMode = false;
    /**
     * Primary key of the circular being edited, set only in edit mode and sent as "pk" and
     * returned as "circular_pk".
     */
    private long pk;

    /**
     * Source-retention string definition used only for lint checks of staff role arguments; it has
     * no effect at runtime.
     */
    @java.lang.annotation.Retention(RetentionPolicy.SOURCE)
    @StringDef({STAFF_ROLE_TEACHING, STAFF_ROLE_NON_TEACHING, STAFF_ROLE_ALL})
    @interface StaffRole {
    }

    /**
     * Pattern used to show the picked publish date and as the fallback when the edit result
     * re-parses that text.
     */
    public static final String DEFAULT_DATE_FORMAT = "d MMM yyyy";

    //Views
    private TextInputLayout publishDateInputLayout;
    private TextInputLayout titleInputLayout;
    private SwitchMaterial publicCheck;
    private EditText descriptionView;
    private TextInputLayout circularMessage;
    private AutoCompleteTextView noticeAutoComplete;
    private LinearLayout attachmentsContainer;
    private MaterialButtonToggleGroup studentSelectionMode;
    private View staffFields;
    private TextView commonOptionValue;
    private RadioGroup staffRole;
    private TextView sendOptionValue;

    private TextView departmentsText;
    private TextView departCatText;
    private TextView classesTitle;

    private DatePickerDialog datePickerDialog;

    /**
     * Date the picker opens on; defaults to today in onCreate and is replaced each time a date is
     * picked.
     */
    private LocalDate circularDate;
    /**
     * Running sum of the sizes of accepted attachments; it is read and changed only while holding
     * the files lock because several background tasks update it.
     */
    private long totalSize = 0;

    //data
    List<ClassSection> classesList = new ArrayList<>();
    /**
     * Only the list for the current student selection mode is filled; changeClassesFieldTo empties
     * all three whenever the mode changes.
     */
    private List<Student> studentsList = new ArrayList<>();
    /**
     * Multipart parts sent with a new circular; the row index in attachmentsContainer is used to
     * remove the matching part, so the two are kept in the same order.
     */
    private final List<MultipartBody.Part> files = new ArrayList<>();
    private List<Department> departments = new ArrayList<>();
    private List<DepartmentCat> departmentsCategories = new ArrayList<>();

    private List<ClassSection> sectionList = new ArrayList<>();
    /**
     * Set only by the staff role radio listener, e.g. to "all" when changeNoticeForTo checks
     * all_staff_wise; stays null until a button becomes checked.
     */
    private String selectedStaffRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_circular);
        setupToolbar("New Circular", null, true);

        // Must be read before the views are configured, because the visibility of the attachment
        // list and the menu item depend on it.
        editMode = getIntent().getBooleanExtra("editMode", false);

        publishDateInputLayout = findViewById(R.id.publish_date_input);
        titleInputLayout = findViewById(R.id.title_input);
        descriptionView = findViewById(R.id.circular_description);
        circularMessage = findViewById(R.id.circular_message_input);
        View sendOptionIcon = findViewById(R.id.send_option_icon);
        sendOptionValue = findViewById(R.id.send_option_value);
        View classesView = findViewById(R.id.classes_view);
        View noticeAutocompleteLayout = findViewById(R.id.notice_autocomplete_layout);
        View commonOptionValueLayout = findViewById(R.id.common_option_value_layout);
        commonOptionValue = findViewById(R.id.common_option_value);
        noticeAutoComplete = findViewById(R.id.notice_autocomplete);
        attachmentsContainer = findViewById(R.id.attachment_container);
        staffFields = findViewById(R.id.staff_fields_layout);
        studentSelectionMode = findViewById(R.id.student_selection_mode);
        classesTitle = findViewById(R.id.classes_title);
        staffRole = findViewById(R.id.staff_role_rg);
        publicCheck = findViewById(R.id.public_check);
        departmentsText = findViewById(R.id.all_departments_text);
        departCatText = findViewById(R.id.all_depart_cat_text);
        View departmentField = findViewById(R.id.department_field);
        View departmentCatField = findViewById(R.id.department_cat_field);
        View belowView = findViewById(R.id.below_view);

        // Attachments cannot be changed when editing, so their container is hidden.
        attachmentsContainer.setVisibility(editMode ? View.GONE : View.VISIBLE);

        //Config
        noticeAutoComplete.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, noticeForOptions));
        // Tapping the field opens the full option list instead of waiting for typed text.
        noticeAutoComplete.setOnClickListener(v -> noticeAutoComplete.showDropDown());
        noticeAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
            Object obj = parent.getItemAtPosition(position);
            if (obj instanceof String) {
                String s = (String) obj;
                changeNoticeForTo(s);
            }
        });

        // Each picker gets a copy of the current selection and returns its new list through the
        // matching launcher.
        departmentCatField.setOnClickListener(v -> {
            Intent intent = new Intent(this, AllDepartmentCategoriesActivity.class);
            intent.putParcelableArrayListExtra("departmentsCat", new ArrayList<>(departmentsCategories));
            departmentCategoryLauncher.launch(intent);
        });

        departmentField.setOnClickListener(v -> {
            Intent intent = new Intent(this, AllDepartmentsActivity.class);
            intent.putParcelableArrayListExtra("departments", new ArrayList<>(departments));
            departmentsLauncher.launch(intent);
        });

        publishDateInputLayout.setEndIconOnClickListener(v -> showDatePickerDialog());
        // The date text field also opens the picker when it is an AutoCompleteTextView, in
        // addition to the end icon.
        if (publishDateInputLayout.getEditText() instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) publishDateInputLayout.getEditText()).setOnClickListener(v -> showDatePickerDialog());
        }

        // Maps the checked radio id to the role string sent as "staff_role"; ids outside the three
        // cases leave the previous value.
        staffRole.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.teaching_wise:
                    selectedStaffRole = STAFF_ROLE_TEACHING;
                    break;
                case R.id.non_teaching_wise:
                    selectedStaffRole = STAFF_ROLE_NON_TEACHING;
                    break;
                case R.id.all_staff_wise:
                    selectedStaffRole = STAFF_ROLE_ALL;
                    break;
            }
        });

        // Changing the grouping mode relabels the field and clears all picked classes, sections
        // and students, so stale picks from another mode are never sent.
        studentSelectionMode.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (checkedId == R.id.class_wise) {
                changeClassesFieldTo("Classes");
            } else if (checkedId == R.id.section_wise) {
                changeClassesFieldTo("Sections");
            } else if (checkedId == R.id.student_wise) {
                changeClassesFieldTo("Students");
            }
        });

        // Fills the form from the "circular" extra and hides every targeting and send-option
        // control, since an edit only changes title, date, description and visibility.
        if (editMode) {
            Circular circular = getIntent().getParcelableExtra("circular");
            pk = circular.getPk();
            titleInputLayout.getEditText().setText(circular.getTitle());
            publishDateInputLayout.getEditText().setText(circular.getDate());
            descriptionView.setText(circular.getDescription());
            sendOptionValue.setVisibility(View.GONE);
            staffFields.setVisibility(View.GONE);
            studentSelectionMode.setVisibility(View.GONE);
            commonOptionValueLayout.setVisibility(View.GONE);
            belowView.setVisibility(View.GONE);
            noticeAutocompleteLayout.setVisibility(View.GONE);
            publicCheck.setChecked(circular.isPublic_show());
        }

        sendOptionIcon.setOnClickListener(v -> sendOptions());

        // Chooses the picker by the current grouping mode and passes the current list under the
        // key and flag that mode uses; with no button checked nothing is launched.
        classesView.setOnClickListener(v -> {
            AsyncTask.execute(() -> {
                int id = studentSelectionMode.getCheckedButtonId();
                switch (id) {
                    case R.id.class_wise: {
                        Intent intent = new Intent(this, AllClassesActivity.class);
                        intent.putParcelableArrayListExtra("classes", new ArrayList<>(classesList));
                        intent.putExtra("flag", AllClassesActivity.FLAG_CLASSES_LIST);
                        classesListLauncher.launch(intent);
                        break;
                    }
                    case R.id.section_wise: {
                        Intent intent = new Intent(this, AllClassesActivity.class);
                        intent.putParcelableArrayListExtra("sections", new ArrayList<>(sectionList));
                        intent.putExtra("flag", AllClassesActivity.FLAG_SECTION_LIST);
                        sectionsListLauncher.launch(intent);
                        break;
                    }
                    case R.id.student_wise: {
                        Intent intent = new Intent(this, AllClassesActivity.class);
                        intent.putParcelableArrayListExtra("students", new ArrayList<>(studentsList));
                        intent.putExtra("flag", AllClassesActivity.FLAG_STUDENT_LIST);
                        studentListLauncher.launch(intent);
                        break;
                    }
                    default:
                        break;
                }
            });
        });

        // Without a picked date the picker opens on today.
        if (circularDate == null) {
            circularDate = LocalDate.now();
        }

        // DatePickerDialog counts months from zero while LocalDate counts from one, so one is
        // subtracted here and added back in onDateSetListener.
        datePickerDialog = new DatePickerDialog(
                this,
                onDateSetListener, circularDate.getYear(), circularDate.getMonthValue() - 1, circularDate.getDayOfMonth());

        // Starts with the "All" audience, which also resets the department, category and staff
        // role selections.
        setNoticeFor(noticeForOptions[0]);

        // Ensures a grouping mode is checked so getSelectedStudentMode and the classes picker have
        // a mode to work with.
        studentSelectionMode.check(R.id.class_wise);
    }

    /**
     * Sets the dropdown text without triggering its item listener, so changeNoticeForTo is called
     * explicitly to apply the same resets a user pick would.
     */
    private void setNoticeFor(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later the text is set with filtering off so the dropdown is not
            // reopened with a filtered list.
            noticeAutoComplete.setText(s, false);
        } else {
            noticeAutoComplete.setText(s);
        }
        changeNoticeForTo(s);
    }

    private void showDatePickerDialog() {
        if (datePickerDialog != null) {
            datePickerDialog.show();
        }
    }

    /**
     * Keeps the stored date and the visible text in step; the text follows DEFAULT_DATE_FORMAT.
     */
    private void setPublishDate(LocalDate localDate) {
        this.circularDate = localDate;
        publishDateInputLayout.getEditText().setText(localDate.format(DateTimeFormatter.ofPattern(DEFAULT_DATE_FORMAT)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_new_circular, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Attachments can only be added to a new circular, so the menu item is hidden in edit
        // mode.
        menu.findItem(R.id.attachment).setVisible(!editMode);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds a JSON array with one entry per list item, holding that item's hashCode value; an
     * empty list gives an empty array.
     */
    private JSONArray getPkArray(List<?> list) {
        JSONArray array = new JSONArray();
        for (Object item : list) {
            array.put(item.hashCode());
        }
        return array;
    }

    /**
     * Returns null when no toggle button is checked, and putting null into the JSONObject leaves
     * "student_grouping" out of the payload.
     */
    private String getSelectedStudentMode() {
        int id = studentSelectionMode.getCheckedButtonId();
        if (id == R.id.class_wise) {
            return SELECTION_CLASS_WISE;
        } else if (id == R.id.section_wise) {
            return SELECTION_SECTION_WISE;
        } else if (id == R.id.student_wise) {
            return SELECTION_STUDENT_WISE;
        }
        return null;
    }

    /**
     * Sets the field title, shows "All <label>" as the default value, and replaces all three
     * selection lists with new empty ones.
     */
    private void changeClassesFieldTo(String s) {
        classesTitle.setText(s);
        commonOptionValue.setText(String.format("All %s", s));
        sectionList = new ArrayList<>();
        classesList = new ArrayList<>();
        studentsList = new ArrayList<>();
    }

    /**
     * Applies the resets for the chosen audience: "All" clears both student and staff filters,
     * "Staffs" clears only student filters, and "Students" clears only staff filters. Resetting
     * clears departments and categories and checks the "all staff" role; the explicit
     * changeClassesFieldTo call empties the student lists whether or not the toggle listener runs.
     */
    private void changeNoticeForTo(String s) {
        switch (s) {
            case NOTICE_ALL:
                studentSelectionMode.check(R.id.class_wise);
                changeClassesFieldTo("Classes");
                setDepartmentsTo(null);
                setDepartmentCatTo(null);
                staffRole.check(R.id.all_staff_wise);
                break;
            case NOTICE_STAFFS:
                studentSelectionMode.check(R.id.class_wise);
                changeClassesFieldTo("Classes");
                break;
            case NOTICE_STUDENTS:
                setDepartmentsTo(null);
                setDepartmentCatTo(null);
                staffRole.check(R.id.all_staff_wise);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the required title and date, plus the message when it is visible, showing an error on
     * each empty field. When several fields fail, the last one checked (the message, then the
     * date, then the title) becomes focusedView and is scrolled to and focused. Returns true only
     * when every check passes.
     */
    private boolean validate() {
        //Reset error
        titleInputLayout.setError(null);
        publishDateInputLayout.setError(null);
        circularMessage.setError(null);

        String title = titleInputLayout.getEditText().getText().toString();
        String date = publishDateInputLayout.getEditText().getText().toString();
        String message = circularMessage.getEditText().getText().toString();

        View focusedView = null;
        boolean error = false;

        if (TextUtils.isEmpty(title)) {
            titleInputLayout.setError(getString(R.string.error_field_required));
            focusedView = titleInputLayout;
            error = true;
        }
        if (TextUtils.isEmpty(date)) {
            publishDateInputLayout.setError(getString(R.string.error_field_required));
            focusedView = publishDateInputLayout;
            error = true;
        }

        // The message is required only when the chosen send option shows the SMS message field.
        if (circularMessage.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(message)) {
                circularMessage.setError(getString(R.string.error_field_required));
                focusedView = circularMessage;
                error = true;
            }
        }

        if (error) {
            scrollToView(focusedView);
            focusedView.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Scrolls the form to one end; called with View.FOCUS_DOWN after an attachment row is added so
     * the new row is visible.
     */
    private void scrollToPosition(final int position) {
        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        scrollView.fullScroll(position);
    }

    /**
     * Scrolls to the view's position inside its parent, which is where an invalid field sits in
     * the form.
     */
    private void scrollToView(View view) {
        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        scrollView.smoothScrollTo((int) view.getX(), (int) view.getY());
    }

    /**
     * Launchers are registered as field initializers so registration happens before the activity
     * starts, as registerForActivityResult requires; a result without data leaves the previous
     * selection untouched.
     */
    private final ActivityResultLauncher<Intent> classesListLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getData() != null) {
                    classesList = result.getData().getParcelableArrayListExtra("classes");
                    setClassesTo(classesList);
                }
            });

    private final ActivityResultLauncher<Intent> sectionsListLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getData() != null) {
                    sectionList = result.getData().getParcelableArrayListExtra("sections");
                    setClassesTo(sectionList);
                }
            });

    private final ActivityResultLauncher<Intent> studentListLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getData() != null) {
                    studentsList = result.getData().getParcelableArrayListExtra("students");
                    setClassesTo(studentsList);
                }
            });

    /**
     * Passes the returned list to setDepartmentsTo, which stores it or resets to an empty list and
     * the "All Departments" label.
     */
    private final ActivityResultLauncher<Intent> departmentsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getData() != null) {
            List<Department> departments = result.getData().getParcelableArrayListExtra("departments");
            setDepartmentsTo(departments);
        }
    });

    /**
     * Stores the returned categories before calling setDepartmentCatTo, which only updates the
     * label for a non-empty list.
     */
    private final ActivityResultLauncher<Intent> departmentCategoryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getData() != null) {
                    departmentsCategories = result.getData().getParcelableArrayListExtra("departmentsCat");
                    setDepartmentCatTo(departmentsCategories);
                }
            });

    /**
     * Processes every picked URI on a background thread; a failed attachment, such as one over the
     * size limit, shows its message as a toast and does not stop the remaining URIs.
     */
    private final ActivityResultLauncher<String> attachmentsLauncher = registerForActivityResult(
            new ActivityResultContracts.GetMultipleContents(), list -> AsyncTask.execute(() ->
                    list.forEach(uri -> {
                        try {
                            addAttachmentToCircular(uri);
                        } catch (Exception e) {
                            Util.showToast(AddNewCircularActivity.this, e.getMessage());
                        }
                    })));

    /**
     * Reserves the file's size against MAX_SIZE under the files lock before any work, and releases
     * it whenever the attachment is not accepted. With 15000000 already used, adding 6000000 gives
     * 21000000, which exceeds 20000000, so the sum is set back to 15000000 and an exception
     * carrying the limit message is thrown.
     */
    private void addAttachmentToCircular(Uri uri) throws Exception {
        long size = Util.getFileSizeFromURI(this, uri);

        synchronized (files) {
            totalSize += size;
            if (totalSize > MAX_SIZE) {
                totalSize -= size;
                String msg = "The files you are trying to send exceed the "
                        + Util.getFormattedShortSize(this, MAX_SIZE)
                        + " total attachment limit";
                throw new Exception(msg);
            }
        }

        String fileName = Util.getFileNameFromURI(this, uri);
        String fileSize = Util.getFormattedSize(this, size);
        String mimeType = getContentResolver().getType(uri);

        // Files without a resolvable MIME type or name are skipped, and their reserved size is
        // released in the else branch below.
        if (mimeType != null && fileName != null) {

            View attachmentView = LayoutInflater.from(this).inflate(R.layout.add_circular_attachment, attachmentsContainer, false);
            TextView fileNameView = attachmentView.findViewById(R.id.file_name);
            TextView fileSizeView = attachmentView.findViewById(R.id.file_size);
            ImageView mimeTypeIcon = attachmentView.findViewById(R.id.mime_type_icon);
            ImageView imageView = attachmentView.findViewById(R.id.image);
            View closeButton = attachmentView.findViewById(R.id.close_button);

            // Removing a row uses the row's position in the container to remove the matching part
            // and returns its size to the total.
            closeButton.setOnClickListener(v -> {
                int i = attachmentsContainer.indexOfChild(attachmentView);
                synchronized (files) {
                    files.remove(i);
                    totalSize -= size;
                }
                attachmentsContainer.removeView(attachmentView);
            });

            // Any MIME type containing "image" gets an inline preview; other files show only name,
            // size and icon.
            if (mimeType.contains("image")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageURI(uri);
            } else {
                imageView.setVisibility(View.GONE);
            }

            //Getting the appropriate icon for the file.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            Drawable icon = Util.getFileIconFromIntent(this, intent);

            fileNameView.setText(fileName);
            fileSizeView.setText(fileSize);
            mimeTypeIcon.setBackground(icon);

            // The multipart part is built off the main thread; the row is added on the UI thread
            // only after its part is stored, and a null part releases the reserved size.
            AsyncTask.execute(() -> {
                MultipartBody.Part part = Util.prepareFilePart(AddNewCircularActivity.this, mimeType, uri, mimeType, fileName);
                if (part != null) {
                    synchronized (files) {
                        files.add(part);
                    }
                    runOnUiThread(() -> {
                        attachmentsContainer.addView(attachmentView);
                        scrollToPosition(View.FOCUS_DOWN);
                    });
                } else synchronized (files) {
                    totalSize -= size;
                }
            });
        } else synchronized (files) {
            totalSize -= size;
        }
    }

    /**
     * Converts the picker's zero-based month: picker month 0 becomes LocalDate month 1.
     */
    private final DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, dayOfMonth) ->
            setPublishDate(LocalDate.of(year, month + 1, dayOfMonth));

    /**
     * Joins the items' toString values with ", " and drops the trailing separator; for items X and
     * Y the builder holds "X, Y, " and the substring keeps "X, Y". Null or empty input gives an
     * empty string.
     */
    private String getStringFor(List<?> list) {
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils.isEmpty(list)) {
            return builder.toString();
        }

        for (Object entity : list) {
            builder.append(entity.toString());
            builder.append(", ");
        }

        return builder.substring(0, builder.length() - 2);
    }

    /**
     * Null or empty input means every department: the label becomes "All Departments" and the
     * stored list is emptied; otherwise the list is stored and its items are shown.
     */
    private void setDepartmentsTo(List<Department> list) {
        if (list == null || list.size() == 0) {
            departmentsText.setText("All Departments");
            departments = new ArrayList<>();
        } else {
            departments = list;
            String values = getStringFor(list);
            departmentsText.setText(values);
        }
    }

    /**
     * Empty or null input empties the stored categories and shows "All Department Categories"; a
     * non-empty list is shown but not stored here, which is why the launcher assigns the field
     * first.
     */
    private void setDepartmentCatTo(List<?> list) {
        if (list == null || list.size() == 0) {
            departmentsCategories = new ArrayList<>();
        }
        String values = getStringFor(list);
        String s = TextUtils.isEmpty(values) ? "All Department Categories" : values;
        departCatText.setText(s);
    }

    /**
     * An empty selection shows the "All" label for the current mode; otherwise the selected items
     * are listed. The list must be non-null.
     */
    private void setClassesTo(List<?> list) {
        int id = studentSelectionMode.getCheckedButtonId();
        if (list.size() == 0) {
            switch (id) {
                case R.id.class_wise:
                    commonOptionValue.setText("All Classes");
                    break;
                case R.id.section_wise:
                    commonOptionValue.setText("All Sections");
                    break;
                case R.id.student_wise:
                    commonOptionValue.setText("All Students");
                    break;
                default:
                    break;
            }
        } else {
            commonOptionValue.setText(getStringFor(list));
        }
    }

    /**
     * Offers four send options, preselecting the one matching the current label; when the label
     * matches none, indexOf gives -1 and nothing is preselected. The two options that involve SMS
     * show the message field, and the other two hide it, which also drops it from validation.
     */
    private void sendOptions() {
        final CharSequence[] items = {"Only Notification", "Notification OR SMS", "SMS And Notification", "None"};

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        int position = Arrays.asList(items).indexOf(sendOptionValue.getText());
        builder.setTitle("Send Options!");
        builder.setSingleChoiceItems(items, position, (dialog, which) -> {
            if (items[which].equals("Only Notification")) {
                sendOptionValue.setText("Only Notification");
                circularMessage.setVisibility(View.GONE);
            } else if (items[which].equals("Notification OR SMS")) {
                sendOptionValue.setText("Notification OR SMS");
                circularMessage.setVisibility(View.VISIBLE);
            } else if (items[which].equals("SMS And Notification")) {
                sendOptionValue.setText("SMS And Notification");
                circularMessage.setVisibility(View.VISIBLE);
            } else if (items[which].equals("None")) {
                sendOptionValue.setText("None");
                circularMessage.setVisibility(View.GONE);
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.attachment) {
            // Opens the multi-file picker with the any-type filter; results arrive in
            // attachmentsLauncher.
            attachmentsLauncher.launch(CONTENT_TYPE_ALL);
            return true;
        } else if (item.getItemId() == R.id.send) {
            sendCircular();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a JSON payload only if validate passes. Edit mode sends only pk, title, description,
     * date and the public flag; a new circular also sends audience, staff role, grouping mode, the
     * five selection arrays, the send mode and the SMS message.
     */
    private void sendCircular() {
        if (validate()) {
            final JSONObject circularObject = new JSONObject();
            try {
                if (editMode) {
                    circularObject.put("pk", pk);
                    circularObject.put("title", titleInputLayout.getEditText().getText().toString());
                    circularObject.put("description", descriptionView.getText().toString());
                    circularObject.put("date", publishDateInputLayout.getEditText().getText().toString());
                    circularObject.put("public", publicCheck.isChecked());
                } else {
                    circularObject.put("title", titleInputLayout.getEditText().getText().toString());
                    circularObject.put("description", descriptionView.getText().toString());
                    circularObject.put("date", publishDateInputLayout.getEditText().getText().toString());
                    circularObject.put("staff_role", selectedStaffRole);
                    circularObject.put("circular_for", noticeAutoComplete.getText().toString());
                    circularObject.put("student_grouping", getSelectedStudentMode());

                    circularObject.put("students", getPkArray(studentsList));
                    circularObject.put("classes", getPkArray(classesList));
                    circularObject.put("sections", getPkArray(sectionList));
                    circularObject.put("departments", getPkArray(departments));
                    circularObject.put("staff_categories", getPkArray(departmentsCategories));


                    // Maps the send option label to its payload value, so "Notification OR SMS" is
                    // sent as "only_sms"; for "None" or any other label null is put, which leaves
                    // "notification_sms" out of the JSON.
                    if (sendOptionValue.getText().toString().equalsIgnoreCase("Only Notification")) {
                        circularObject.put("notification_sms", "only_notification"); //only_notification, only_sms, both, null
                    } else if (sendOptionValue.getText().toString().equalsIgnoreCase("Notification OR SMS")) {
                        circularObject.put("notification_sms", "only_sms"); //only_notification, only_sms, both, null
                    } else if (sendOptionValue.getText().toString().equalsIgnoreCase("SMS And Notification")) {
                        circularObject.put("notification_sms", "both"); //only_notification, only_sms, both, null
                    } else {
                        circularObject.put("notification_sms", null); //only_notification, only_sms, both, null
                    }
                    circularObject.put("public", publicCheck.isChecked());
                    circularObject.put("message", circularMessage.getEditText().getText().toString());
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

            // An edit posts the JSON text to editCircular with the user's token, while a new
            // circular goes through addNewCircular as multipart with the attachments.
            if (editMode) {

                showProgress(true);
                User userObject = Util.getUser(getBaseContext());
                AppService service = ServiceLoader.createService(AppService.class);
                Call<JsonObject> call = service.editCircular("mobile", userObject.getToken(), circularObject.toString());

                showProgress(true);

                call.enqueue(new DataCallback<JsonObject>(getBaseContext()) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<JsonObject> response) {
                        showProgress(false);
                    }

                    // Returns the edited values to the caller with result code 213. The date text
                    // is parsed first as yyyy-MM-dd, the form a loaded circular may carry, and
                    // then with DEFAULT_DATE_FORMAT, the form the picker writes. If both fail, the
                    // current time is used, and the day and short month are extracted from the
                    // result.
                    @Override
                    protected void success(Response<JsonObject> response) {
                        showProgress(false);

                        Intent intent = new Intent();
                        intent.putExtra("circular_pk", pk);
                        intent.putExtra("title", titleInputLayout.getEditText().getText().toString());
                        String publish_date = publishDateInputLayout.getEditText().getText().toString();
                        intent.putExtra("publish_date", publish_date);
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date();
                        try {
                            date = formatter1.parse(publish_date);
                        } catch (ParseException e) {
                            try {
                                date = new SimpleDateFormat(DEFAULT_DATE_FORMAT).parse(publish_date);
                            } catch (ParseException e2) {
                                e2.printStackTrace();
                            }
                        }
                        intent.putExtra("date", Util.formatDate(date, "dd"));
                        intent.putExtra("month", Util.formatDate(date, "MMM"));

                        intent.putExtra("public", publicCheck.isChecked());
                        intent.putExtra("description", descriptionView.getText().toString());
                        setResult(213, intent);
                        finish();
                    }
                });
            } else {

                showProgress(true);
                User userObj = Util.getUser(getBaseContext());
                AppService service = ServiceLoader.createService(AppService.class);

                // The JSON travels as the "circularData" text part, next to the file parts
                // collected in files.
                final Map<String, RequestBody> body = new HashMap<>();
                body.put("circularData", Util.createPartFromString(circularObject.toString()));

                Call<ZResponse> call = service.addNewCircular("mobile", userObj.getToken(), body, files);

                showProgress(true);

                call.enqueue(new CallbackHandlerImpl<JsonObject>(getBaseContext(), true, true, JsonObject.class) {
                    @Override
                    protected void failure(Throwable t) {
                        showProgress(false);
                    }

                    @Override
                    protected void failure(Response<ZResponse> response) {
                        showProgress(false);
                    }

                    // A successful add finishes the screen with result code 211 and an empty
                    // intent.
                    @Override
                    protected void success(JsonObject jsonObject) {
                        showProgress(false);
                        Intent intent = new Intent();
                        setResult(211, intent);
                        finish();
                    }
                });
            }
        }
    }
}
