/*
 * Lets a teacher review one student's submitted assignment and record an evaluation. It reads the
 * assignment and student keys from the launching intent, loads the submission detail, and fills
 * the header, remarks, marks, checked box and two attachment grids. Submitted images can be opened
 * for checking under request code CHECK_ASSIGNMENT. An edited image returned to onActivityResult
 * is added to the checked grid and replaces any earlier edit of the same original attachment.
 * updateAssignment sends the form, the new checked files and the deleted ones as one multipart
 * request, then finishes with RESULT_OK once the user confirms the success dialog.
 */
package com.renrira.ssms.assignments;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertDialog;
import com.renrira.ssms.SweetAlert.SweetAlertErrorDialog;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.assignments.adapter.AssignmentAttachmentAdapter;
import com.renrira.ssms.assignments.model.CheckedAttachmentData;
import com.renrira.ssms.assignments.model.SubmittedAssignment;
import com.renrira.ssms.assignments.service.AssignmentService;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.util.ViewUtility;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.util.ZContext;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class SubmittedAssignmentDetailActivity extends BaseActivity implements ZContext {
    /**
     * Request code handed to the submitted-attachment adapter and matched again in
     * onActivityResult.
     */
    public static final int CHECK_ASSIGNMENT = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Both keys are -1 when the intent lacks the extra, and they are sent to the server as they
     * are.
     */
    private long assignmentPk;
    private long studentPk;
    private ImageView imageView;
    private TextView studentNameView;
    private TextView fatherNameView;
    private TextView submittedDateView;
    private View mobileView;
    private TextView sectionView;
    private TextView studentRemarksView;
    private EditText teacherRemarksView;
    private EditText marksView;
    private View marksLayout;
    private MaterialCheckBox submissionCheckedView;
    /**
     * Stays null until the first successful load; makePostDataPair returns null while it is null,
     * so nothing can be submitted before then.
     */
    private SubmittedAssignment assignment;
    /**
     * Holds the teacher's checked attachments. The casts in makePostDataPair and onActivityResult
     * require every item here to be a CheckedAttachmentData.
     */
    private AssignmentAttachmentAdapter checkedAttachmentAdapter;
    private AssignmentAttachmentAdapter submittedAttachmentAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submitted_assignment_detail);

        setupToolbar();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        imageView = findViewById(R.id.image);
        studentNameView = findViewById(R.id.student_name);
        fatherNameView = findViewById(R.id.father_name);
        submittedDateView = findViewById(R.id.submitted_date);
        sectionView = findViewById(R.id.section);
        studentRemarksView = findViewById(R.id.student_remarks);
        teacherRemarksView = findViewById(R.id.teacher_remarks);
        marksView = findViewById(R.id.marks);
        submissionCheckedView = findViewById(R.id.submission_checked);
        mobileView = findViewById(R.id.mobile);
        marksLayout = findViewById(R.id.marks_layout);

        checkedAttachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), true);
        ExpandableHeightGridView grid = findViewById(R.id.checked_assignment_attachments);
        grid.setExpanded(true);

        grid.setAdapter(checkedAttachmentAdapter);
        checkedAttachmentAdapter.setAttachment_background_resource(R.drawable.border_1dp_rounded);

        // Hides the grid whenever the adapter reports a change and has no items.
        checkedAttachmentAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                boolean attachmentsAvailable = checkedAttachmentAdapter.getCount() > 0;
                grid.setVisibility(attachmentsAvailable ? View.VISIBLE : View.GONE);
            }
        });

        // The submitted files get image checking turned on, so an image can be opened for marking
        // and returned under CHECK_ASSIGNMENT.
        submittedAttachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), false);
        submittedAttachmentAdapter.setEnableImageChecking(true);
        submittedAttachmentAdapter.setImageCheckingRequestId(CHECK_ASSIGNMENT);
        ExpandableHeightGridView grid2 = findViewById(R.id.submitted_attachments);
        grid2.setExpanded(true);
        grid2.setAdapter(submittedAttachmentAdapter);
        submittedAttachmentAdapter.setAttachment_background_resource(R.drawable.border_1dp_rounded);
        submittedAttachmentAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                boolean attachmentsAvailable = submittedAttachmentAdapter.getCount() > 0;
                // The label is hidden together with its grid, so an empty section leaves no
                // heading behind.
                findViewById(R.id.submitted_attachment_label).setVisibility(attachmentsAvailable ? View.VISIBLE : View.GONE);
                grid2.setVisibility(attachmentsAvailable ? View.VISIBLE : View.GONE);
            }
        });

        Intent intent = getIntent();
        assignmentPk = intent.getLongExtra("assignment_pk", -1);
        studentPk = intent.getLongExtra("student_pk", -1);

        // The first load happens here, after both keys have been read.
        refreshData();
    }

    /**
     * A swipe refresh reloads the same assignment and student keys.
     */
    private void refreshData() {
        User user = Util.getUser(this);
        AssignmentService service = ServiceLoader.createService(AssignmentService.class);
        Call<ZResponse> assignmentResult = service.submittedAssignmentDetail("mobile", user.getToken(), assignmentPk, studentPk);
        showProgress("Loading Assignment...");
        assignmentResult.enqueue(new CallbackHandlerImpl<SubmittedAssignment>(this, true, true, SubmittedAssignment.class) {
            @Override
            protected void success(SubmittedAssignment o) {
                showProgress(false);
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Stored before updateView because updateView and makePostDataPair read this
                // field.
                assignment = o;
                updateView();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            protected void failure(Response<ZResponse> zResponseResponse) {
                hideProgress();
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Also rewrites the remarks, marks and checked box from the server copy, so a refresh discards
     * any unsaved input in those fields.
     */
    private void updateView() {
        studentNameView.setText(assignment.getStudent_name());
        fatherNameView.setText(assignment.getFather_name());

        checkedAttachmentAdapter.setData(assignment.getChecked_attachments());


        // submitted_on is treated as epoch milliseconds. A value of 0 or less hides the line;
        // otherwise the day is formatted as "dd MMM" and the time as "hh:mm a" (12-hour clock with
        // AM/PM).
        if (assignment.getSubmitted_on() > 0) {
            submittedDateView.setVisibility(View.VISIBLE);
            Calendar submitted_on = Calendar.getInstance();
            submitted_on.setTimeInMillis(assignment.getSubmitted_on());
            String dateString = Util.formatDate(submitted_on.getTime(), "dd MMM");
            String timeString = Util.formatDate(submitted_on.getTime(), "hh:mm a");
            submittedDateView.setText(String.format("Submitted on %s | %s", dateString, timeString));
        } else {
            submittedDateView.setVisibility(View.GONE);
        }

        submittedAttachmentAdapter.setData(assignment.getSubmitted_attachments());

        Glide.with(getApplicationContext()).load("")
                .placeholder(R.drawable.no_thumbnail).load(assignment.getImage()).into(imageView);
        ViewUtility.setViewVisible(studentRemarksView, !TextUtils.isEmpty(assignment.getStudent_remarks()));
        studentRemarksView.setText(assignment.getStudent_remarks());
        teacherRemarksView.setText(assignment.getTeacher_remarks());
        // A null mark shows an empty field rather than the text "null".
        if (assignment.getMarks() != null) {
            marksView.setText(String.valueOf(assignment.getMarks()));
        } else {
            marksView.setText("");
        }
        submissionCheckedView.setChecked(assignment.isChecked());
        sectionView.setVisibility(!TextUtils.isEmpty(assignment.getClass_name()) ? View.VISIBLE : View.GONE);
        sectionView.setText(assignment.getClass_name());
        mobileView.setVisibility(!TextUtils.isEmpty(assignment.getMobile()) ? View.VISIBLE : View.GONE);
        // The number is checked again at click time because the listener reads the current
        // assignment field.
        mobileView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(assignment.getMobile())) {
                SweetAlertDialog sweetAlert = new SweetAlertDialog(SubmittedAssignmentDetailActivity.this);
                sweetAlert.setContentText("Make call to " + assignment.getStudent_name() + " ?");
                sweetAlert.setConfirmClickListener(sDialog -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    intent.setData(Uri.parse("tel:" + assignment.getMobile()));
                    startActivity(intent);
                    sDialog.dismiss();
                });
                sweetAlert.setCustomImage(R.drawable.ic_call_cyan_24dp);
                sweetAlert.setCancelClickListener(Dialog::dismiss);
                sweetAlert.show();
            }
        });
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setUpToolbarAsActionBar(toolbar, true);
        setTitle("Check Assignment");
    }

    /**
     * The action bar may be absent, so the title is set only when one exists.
     */
    protected void setTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Takes a View so it can act as a click handler. A null payload means either nothing has
     * loaded yet or the marks were invalid (the dialog is already shown), and no request is sent.
     */
    public void updateAssignment(View view) {

        Pair<Map<String, RequestBody>, JsonObject> requestData = makePostDataPair();
        if (requestData == null) {
            return;
        }

        User user = Util.getUser(this);
        AssignmentService service = ServiceLoader.createService(AssignmentService.class);
        // The file parts go in the map, and the JSON form travels as one text/plain part.
        Call<ZResponse> evaluateResponse = service.evaluate("mobile", user.getToken(), requestData.first,
                RequestBody.create(MediaType.parse("text/plain"), requestData.second.toString()));
        showProgress("Updating Assignment");
        evaluateResponse.enqueue(new CallbackHandlerImpl<JsonObject>(this, true, true, JsonObject.class) {
            @Override
            protected void success(JsonObject o) {
                hideProgress();

                new SweetAlertSuccessDialog(SubmittedAssignmentDetailActivity.this).setContentText("Assignment Updated.")
                        .setConfirmClickListener(sDialog -> {
                            // The result is set just before finishing and only after the user
                            // confirms the dialog, so the caller's reload runs only on a saved
                            // evaluation.
                            setResult(RESULT_OK);
                            finish();
                        }).show();
            }

            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> zResponseResponse) {
                hideProgress();
            }
        });
    }

    /**
     * Builds the request from the form: a JSON object with keys, remarks, checked flag, marks and
     * attachment list, plus a map of file parts. It returns null if nothing is loaded or the marks
     * do not parse.
     */
    public Pair<Map<String, RequestBody>, JsonObject> makePostDataPair() {
        if (assignment == null) {
            return null;
        }

        String remarks = teacherRemarksView.getText().toString();

        JsonObject object = new JsonObject();
        // Remarks that are empty or only whitespace are left out of the JSON altogether.
        if (remarks.trim().length() > 0) {
            object.addProperty("teacher_remarks", remarks);
        }
        object.addProperty("assignment_pk", assignmentPk);

        object.addProperty("submitted_assignment_pk", assignment.getSubmitted_assignment_pk());

        object.addProperty("checked", submissionCheckedView.isChecked());
        object.addProperty("student_pk", studentPk);
        // A null or non-positive check key is omitted, so the server only receives an existing
        // evaluation's key.
        if (assignment.getCheck_assignment_pk() != null && assignment.getCheck_assignment_pk() > 0) {
            object.addProperty("check_assignment_pk", assignment.getCheck_assignment_pk());
        }
        // An empty field sends no marks. "12.5" sends 12.5, while "abc" fails to parse, shows an
        // error dialog and aborts the whole submit.
        String marksStr = marksView.getText().toString().trim();
        if (marksStr.length() > 0) {
            try {
                double marks = Double.parseDouble(marksStr);
                object.addProperty("marks", marks);
            } catch (Exception exception) {
                new SweetAlertErrorDialog(this).setContentText("Invalid Marks Value.").show();
                return null;
            }
        }

        // Limits used to shrink large images before upload.
        int MAX_WIDTH = 580;
        int MAX_HEIGHT = 750;
        int compressQuality = 90;
        Compressor compressor = Util.getCompressor(MAX_WIDTH, MAX_HEIGHT, compressQuality, this);

        Map<String, RequestBody> attachments = new HashMap<>();
        JsonArray array = new JsonArray();
        // Only attachments added in this session are uploaded. Index i ties each file part to its
        // JSON entry.
        List<AttachmentData> checkedAttachments = checkedAttachmentAdapter.getNewAttachments();
        for (int i = 0; i < checkedAttachments.size(); i++) {
            CheckedAttachmentData item = (CheckedAttachmentData) checkedAttachments.get(i);
            File file = item.getFilePath();
            // if uploading an image, compress it.
            if (item.getMimeType() != null && item.getMimeType().contains("image")) {
                // if size is greater than 200 KB, compress it
                if ((file.length() / 1024D) > 200) {
                    // A 300 KB image gives 307200 / 1024 = 300 > 200 and is compressed, while a
                    // 150 KB image is sent as it is. If compression throws, the original file is
                    // kept.
                    try {
                        file = compressor.compressToFile(file);
                    } catch (Throwable exception) {
                        Log.e("CheckedAssignment", "error compressing file");
                        exception.printStackTrace();
                        // falls back to the uncompressed file
                    }
                }
            }
            // When file is null, no part is added, but the JSON entry below is still written.
            if (file != null) {
                RequestBody fileBody = RequestBody.create(item.getMimeType() != null ? MediaType.parse(item.getMimeType()) : MediaType.get("*/*"),
                        file);
                // The key closes the quoted part name and appends a filename. For i = 0 and
                // photo.jpg the part is named file_0 with filename photo.jpg. The name comes from
                // the original path even when a compressed file is sent.
                attachments.put("file_" + i + "\"; filename=\"" + item.getFilePath().getName(), fileBody);
            }
            String type = item.getSource();
            JsonObject att = new JsonObject();
            att.addProperty("source", type);
            att.addProperty("title", item.getTitle());

            // Uploaded files are linked by their part name, such as file_0, so the server can
            // match them. Other sources keep their own link.
            att.addProperty("link", type.equalsIgnoreCase("attachment") ? "file_" + i : item.getLink());

            array.add(att);
        }
        object.add("checked_attachments", array);
        // Attachments the adapter marks as deleted are sent so the server can remove them.
        object.add("deleted_attachments", Util.jsonTree(checkedAttachmentAdapter.getDeletedAttachments()));
        return Pair.create(attachments, object);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CHECK_ASSIGNMENT) {
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    Uri pictureUri = intent.getParcelableExtra("editedUri");
                    if (pictureUri == null)
                        return;
                    File finalFile = Util.getRealFileFromUri(this, pictureUri);
                    String imageName = intent.getStringExtra("imageName");
                    // -1 when the extra is missing, so only items whose stored key is also -1
                    // would match below.
                    long original_attachment_pk = intent.getLongExtra("original_attachment_pk", -1);
                    // Finds the first checked item made from the same submitted attachment and
                    // passes it to deleteAttachment. Editing that image again therefore replaces
                    // the earlier edit instead of adding a second copy.
                    for (int i = 0; i < checkedAttachmentAdapter.getCount(); i++) {
                        CheckedAttachmentData item = (CheckedAttachmentData) checkedAttachmentAdapter.getItem(i);
                        if (item.getSubmitted_attachment_pk() == original_attachment_pk) {
                            checkedAttachmentAdapter.deleteAttachment(item);
                            break;
                        }
                    }
                    String title = intent.getStringExtra("title");

                    CheckedAttachmentData item = new CheckedAttachmentData();
                    item.setSubmitted_attachment_pk(original_attachment_pk);
                    // Falls back to the image name when no title was returned.
                    item.setTitle(title != null ? title : imageName);
                    item.setFilePath(finalFile);
                    item.setImageUri(pictureUri);
                    // The "attachment" source makes makePostDataPair upload this file and link it
                    // by its part name.
                    item.setSource("attachment");
                    // This type contains "image", so makePostDataPair compresses the file if it is
                    // over 200 KB.
                    item.setMimeType("image/jpg");

                    checkedAttachmentAdapter.addAttachment(item);
                }
            }
        }
    }
}
