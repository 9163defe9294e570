/*
 * Shows one student's assignment, fetched by its key, and lets the student attach files or video
 * references and submit them with remarks. onCreate reads the key from the intent, wires the views
 * and grid adapters, and starts refreshData; the server's StudentAssignment reaches updateView,
 * which decides what is visible, and is also kept for submission. Picked files come back through
 * onActivityResult, often via a title-entry screen, and land in submittedAttachmentAdapter.
 * attachmentUri carries the pending file between these steps. submitAssignment then builds a
 * multipart map plus a JSON description of the new attachments with makePostDataPair and sends
 * both.
 */
package com.renrira.ssms.assignments;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.SweetAlert.SweetAlertErrorDialog;
import com.renrira.ssms.SweetAlert.SweetAlertSuccessDialog;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.student.StudentAppSetting;
import com.renrira.ssms.assignments.adapter.AssignmentAttachmentAdapter;
import com.renrira.ssms.assignments.model.Assignment;
import com.renrira.ssms.assignments.model.StudentAssignment;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.helper.ImageWithEditTextActivity;
import com.renrira.ssms.helper.adapter.FilePickerOptionAdapter;
import com.renrira.ssms.helper.model.FileSelectorOption;
import com.renrira.ssms.helper.util.ZContext;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.CollectionsUtil;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.util.Optional;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Activity for the student side of an assignment; it also acts as the ZContext handed to each
 * attachment adapter.
 */
public class StudentAssignmentDetailActivity extends BaseActivity implements ZContext {

    /**
     * Intent extra key; the value is stored as a String and parsed to a long in onCreate.
     */
    public static final String PARAM_ASSIGNMENT_PK = "param_assignment_pk";
    
    /**
     * URI waiting for a title or a camera result; it is set by the picker adapter or a single
     * pick, read when the title screen returns, and cleared once addAttachment has stored it.
     */
    private Uri attachmentUri;
    
    /**
     * Key from the intent; it stays 0 when the extra is missing or not numeric.
     */
    private long assignmentPk;
    /**
     * Last assignment loaded by refreshData; submitAssignment needs it for the times and submitted
     * key, so a successful load must come first.
     */
    private StudentAssignment assignment;
    
    private TextView nameView;
    private TextView descriptionView;
    private TextView dueDateView;
    private TextView submittedOnView;
    private EditText studentRemarksView;
    private TextView teacherRemarksView;
    private TextView submissionMessageView;
    private View submittedAttachedLabel;
    private TextView submittedAttachmentCount;
    private View submissionDateLayout;
    private View submissionLayout;
    private View attachmentLabel;
    private View checkedAttachmentLabel;
    private View marksLabelView;
    private TextView marksView;
    private CardView teacherReplyCardView;
    
    /**
     * Files the assignment itself carries.
     */
    private AssignmentAttachmentAdapter attachmentAdapter;
    /**
     * Files the student has submitted; it holds the server's list plus attachments added on this
     * screen, and makePostDataPair reads its new and deleted lists.
     */
    private AssignmentAttachmentAdapter submittedAttachmentAdapter;
    /**
     * Files the teacher returned when checking; it is filled only when the assignment is checked.
     */
    private AssignmentAttachmentAdapter checkedAttachmentAdapter;
    
    private ExpandableHeightGridView fileSelectorGridView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Builds the launch intent; the key goes in as a String, so onCreate must parse it.
     */
    public static Intent getIntent(Context context, String assignment_pk) {
        Intent intent = new Intent(context, StudentAssignmentDetailActivity.class);
        intent.putExtra(PARAM_ASSIGNMENT_PK, assignment_pk);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_student_assignment_detail);
        
        setupToolbar(null, null, true);
        
        // A non-numeric extra throws in parseLong and is swallowed, which leaves assignmentPk at
        // 0. The guard below then ends onCreate before any view is bound or data is requested.
        String assignment_pk = getIntent().getStringExtra(PARAM_ASSIGNMENT_PK);
        try {
            this.assignmentPk = Long.parseLong(assignment_pk);
        } catch (Exception e) {
        }
        if (assignmentPk <= 0) return;

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(() -> refreshData());
        
        nameView = findViewById(R.id.name);
        descriptionView = findViewById(R.id.description);
        dueDateView = findViewById(R.id.due_date);
        submittedOnView = findViewById(R.id.submitted_on);
        studentRemarksView = findViewById(R.id.student_remarks);
        teacherRemarksView = findViewById(R.id.teacher_remarks);
        submissionMessageView = findViewById(R.id.submission_message);
        submissionDateLayout = findViewById(R.id.submission_date_layout);
        submittedAttachedLabel = findViewById(R.id.submitted_attachment_label);
        submittedAttachmentCount = findViewById(R.id.submitted_attachment_count);
        submissionLayout = findViewById(R.id.submission_layout);
        attachmentLabel = findViewById(R.id.attachment_label);
        
        // Each grid is expanded so it takes its full height inside the scrolling layout. All three
        // adapters start empty and are filled by updateView.
        attachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), false);
        ExpandableHeightGridView attachmentView = findViewById(R.id.assignment_attachments);
        attachmentView.setExpanded(true);
        attachmentView.setAdapter(attachmentAdapter);
        attachmentAdapter.setAttachment_background_resource(R.drawable.border_1dp_rounded);
        
        submittedAttachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), false);
        ExpandableHeightGridView submittedView = findViewById(R.id.submitted_attachments);
        submittedView.setExpanded(true);
        submittedView.setAdapter(submittedAttachmentAdapter);
        submittedAttachmentAdapter.setAttachment_background_resource(R.drawable.border_1dp_rounded);

        checkedAttachmentAdapter = new AssignmentAttachmentAdapter(this, this, new ArrayList<>(), false);
        ExpandableHeightGridView checkedView = findViewById(R.id.checked_attachments);
        checkedView.setExpanded(true);
        checkedView.setAdapter(checkedAttachmentAdapter);
        checkedAttachmentAdapter.setAttachment_background_resource(R.drawable.border_1dp_rounded);

        checkedAttachmentLabel = findViewById(R.id.checked_attachment_label);
        marksLabelView = findViewById(R.id.marks_label);
        marksView = findViewById(R.id.marks);
        teacherReplyCardView = findViewById(R.id.teacher_reply_card_view);
        
        List<FileSelectorOption> fileSelectorOptions = new ArrayList<>();

        // The allowed modes from the student settings narrow the picker options; an empty list
        // means no restriction.
        List<String> submissionModes = getSubmissionModes();
        if (!CollectionsUtil.isEmpty(submissionModes)) {
            fileSelectorOptions.addAll(FileSelectorOption.getAllMatching(submissionModes));
        } else {
            // Show all options when no submission modes are set
            fileSelectorOptions.addAll(FileSelectorOption.getAll());
        }
        
        // The picker adapter reports the URI it creates, such as a camera output target, so
        // onActivityResult can find the file after the capture returns.
        FilePickerOptionAdapter gridAdapter = new FilePickerOptionAdapter(this, fileSelectorOptions) {
            @Override
            public void uriGenerated(Uri uri) {
                attachmentUri = uri;
            }
        };
        
        fileSelectorGridView = findViewById(R.id.file_selector_grid);
        fileSelectorGridView.setExpanded(true);
        fileSelectorGridView.setAdapter(gridAdapter);

        // The spinner is turned on by hand because the first load is not started by a swipe; both
        // callbacks of refreshData turn it off.
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    /**
     * Returns an empty list when the role's settings are not StudentAppSetting or carry no
     * assignment setting; otherwise it returns the configured modes.
     */
    private List<String> getSubmissionModes() {
        List<String> submissionModes = new ArrayList<>();
        User user = Util.getUser(this);
        AppSetting appSetting = AppContextHelper.getModuleSettings(this, user.getRole());
        if (appSetting instanceof StudentAppSetting) {
            StudentAppSetting studentAppSetting = (StudentAppSetting) appSetting;
            Optional.ofNullable(studentAppSetting.getAssignmentSetting())
                .ifPresent(setting -> submissionModes.addAll(setting.getSubmissionModes()));
        }
        return submissionModes;
    }

    /**
     * Fetches the assignment with the user's token. On success it stores the result for submission
     * and redraws; on failure it only stops the spinner, so the old view stays.
     */
    private void refreshData() {
        User user = Util.getUser(this);
        Assignment.studentAssignmentDetail(this, user.getToken(), assignmentPk,
            new Callback<StudentAssignment>() {
                @Override
                public void onSuccess(StudentAssignment assignment) {
                    if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

                    StudentAssignmentDetailActivity.this.assignment = assignment;
                    updateView(assignment);
                }

                @Override
                public void onFailure(Throwable t) {
                    if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                }
            });
    }

    private void updateView(StudentAssignment assignment) {

        // Every branch below sets visibility both ways, so a refresh that loads different data
        // leaves no stale sections showing.
        setToolbarTitle(assignment.getSubject_name());

        // A positive mark total is added to the title; for example, name "Essay" with marks 20
        // shows "Essay (20 Marks)". A null or 0 total shows the name alone.
        if (assignment.getMarks() != null && assignment.getMarks().intValue() > 0) {
            nameView.setText(String.format("%s (%s Marks)", assignment.getName(), assignment.getMarks()));
        } else {
            nameView.setText(assignment.getName());
        }

        if (assignment.getDescription() != null && assignment.getDescription().length() > 0) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(assignment.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        
        if (assignment.getAttachments() != null && assignment.getAttachments().size() > 0) {
            attachmentLabel.setVisibility(View.VISIBLE);
        } else {
            attachmentLabel.setVisibility(View.GONE);
        }

        // EndDate is the due date
        Calendar calendar = Calendar.getInstance();
        // end_time is read as epoch milliseconds and split into a "dd MMM" day and a "hh:mm a"
        // time for the due line.
        calendar.setTimeInMillis(assignment.getEnd_time());
        String dueDate = Util.formatDate(calendar.getTime(), "dd MMM");
        String dueTime = Util.formatDate(calendar.getTime(), "hh:mm a");
        dueDateView.setText(String.format("Due at %s | %s", dueDate, dueTime));

        attachmentAdapter.setData(assignment.getAttachments());

        if (assignment.getSubmitted_attachments() != null && assignment.getSubmitted_attachments().size() > 0) {
            submittedAttachedLabel.setVisibility(View.VISIBLE);
        } else {
            submittedAttachedLabel.setVisibility(View.GONE);
        }
        
        // A positive submitted_on means a submission exists; only then are the earlier remarks put
        // back into the editor and the date row shown.
        if (assignment.getSubmitted_on() > 0) {
            calendar.setTimeInMillis(assignment.getSubmitted_on());
            String submittedOn = Util.formatDate(calendar.getTime(), "dd MMM");
            String submittedAt = Util.formatDate(calendar.getTime(), "hh:mm a");
            studentRemarksView.setText(assignment.getStudent_remarks());
            submittedOnView.setText(String.format("%s | %s", submittedOn, submittedAt));
            submissionDateLayout.setVisibility(View.VISIBLE);
        } else {
            submissionDateLayout.setVisibility(View.GONE);
        }
        
        submittedAttachmentAdapter.setData(assignment.getSubmitted_attachments());

        // The submission area appears only when the assignment takes submissions and they are
        // still open. Inside it, a checked assignment still hides the picker and the submit button
        // and disables the remarks. When the area is hidden, the message tells apart "closed" from
        // "not accepting".
        calendar.setTimeInMillis(assignment.getEnd_time());
        if (assignment.isSubmission() && !assignment.isSubmission_closed()) {
            submissionLayout.setVisibility(View.VISIBLE);
            if (assignment.isSubmission_closed() || assignment.isChecked()) {
                submissionMessageView.setVisibility(View.VISIBLE);
                submissionMessageView.setText("Submission Closed");
                fileSelectorGridView.setVisibility(View.GONE);
                studentRemarksView.setEnabled(false);
                findViewById(R.id.submit_assignment).setVisibility(View.GONE);
            } else {
                studentRemarksView.setEnabled(true);
                submissionMessageView.setVisibility(View.GONE);
                fileSelectorGridView.setVisibility(View.VISIBLE);
                findViewById(R.id.submit_assignment).setVisibility(View.VISIBLE);
            }
        } else {
            submissionMessageView.setVisibility(View.VISIBLE);
            String message = assignment.isSubmission() ? "Submission Closed" : "Submission not accepting for this assignment.";
            submissionMessageView.setText(message);
            submissionLayout.setVisibility(View.GONE);
        }

        // The obtained marks appear only under the same positive-total rule that adds marks to the
        // title.
        if (assignment.getMarks() != null && assignment.getMarks().intValue() > 0) {
            marksLabelView.setVisibility(View.VISIBLE);
            marksView.setVisibility(View.VISIBLE);
            marksView.setText(assignment.getObtained_marks());
        } else {
            marksLabelView.setVisibility(View.GONE);
            marksView.setVisibility(View.GONE);
        }
        
        // The teacher card is shown only for checked work. The checked grid gets an empty list
        // when there are no files, which clears entries left from an earlier load.
        if (assignment.isChecked()) {
            teacherReplyCardView.setVisibility(View.VISIBLE);
            teacherRemarksView.setText(assignment.getTeacher_remarks());
            if (assignment.getChecked_attachments() != null && assignment.getChecked_attachments().size() > 0) {
                checkedAttachmentLabel.setVisibility(View.VISIBLE);
                checkedAttachmentAdapter.setData(assignment.getChecked_attachments());
            } else {
                checkedAttachmentLabel.setVisibility(View.GONE);
                checkedAttachmentAdapter.setData(new ArrayList<>());
            }
        } else {
            teacherReplyCardView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a camera capture the photo is first scanned into the media store, and a scan
        // failure is ignored. The title screen then opens for the URI that the picker adapter
        // stored.
        if (requestCode == FileUtility.REQUEST_CAMERA && resultCode == RESULT_OK) {
            try {
                Util.scanMediaForUri(this, attachmentUri);
            } catch (Exception e) {
            }
            getTitleForUri(attachmentUri);
        } else if (requestCode == Constants.Requests.SELECT_YOUTUBE_VIDEO_ID && resultCode == RESULT_OK &&
                data != null) {
            String source = "youtube";
            String link = data.getStringExtra("video_id");
            String title = data.getStringExtra("video_title");
            
            addVideoReference(source, link, title);
        } else if (requestCode == FileUtility.REQUEST_PICK_FILES && resultCode == RESULT_OK && data != null) {

            // Multi-select results come in ClipData. A single clip goes through the title screen,
            // while several clips are added at once with a null title, so each one falls back to
            // its file name. An exception on one clip stops the remaining clips and shows a toast.
            ClipData clips = data.getClipData();
            try {
                if (clips != null && clips.getItemCount() > 0) {
                    if (clips.getItemCount() == 1) {
                        attachmentUri = clips.getItemAt(0).getUri();
                        getTitleForUri(attachmentUri);
                    } else {
                        for (int i=0; i<clips.getItemCount(); i++) {
                            addAttachmentWithTitle(clips.getItemAt(i).getUri(), null);
                        }
                    }
                } else if (data.getData() != null) {
                    attachmentUri = data.getData();
                    getTitleForUri(attachmentUri);
                }
            } catch (Exception e) {
                Util.showToast(this, e.getMessage());
            }
        } else if (requestCode == Constants.Requests.REQUEST_ATTACHMENT_TITLE && resultCode == RESULT_OK && data != null) {
            String title = data.getStringExtra("text");
            try {
                addAttachmentWithTitle(attachmentUri, title);
            } catch (Exception e) {
                Util.showToast(this, e.getMessage());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the title editor with a preview of the URI. Its result comes back as
     * REQUEST_ATTACHMENT_TITLE.
     */
    private void getTitleForUri(Uri uri) {
        Intent intent = new Intent(this, ImageWithEditTextActivity.class);
        intent.putExtra("image_uri", uri);
        startActivityForResult(intent, Constants.Requests.REQUEST_ATTACHMENT_TITLE);
    }
    
    /**
     * A video reference has no file: the link holds the video id and the source names the
     * provider. makePostDataPair therefore makes no file part for it.
     */
    private void addVideoReference(String source, String videoId, String videoTitle) {
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setAttachment(null);
        attachmentData.setTitle(videoTitle);
        attachmentData.setSource(source);
        attachmentData.setLink(videoId);
        attachmentData.setSubject_pk(0L);
    
        submittedAttachmentAdapter.addAttachment(attachmentData);
        submittedAttachmentAdapter.notifyDataSetChanged();
        
        submittedAttachmentCount.setVisibility(View.VISIBLE);
        // The counter shows the adapter's whole count, including attachments already loaded from
        // the server; for example, two loaded and one added shows "(3)".
        submittedAttachmentCount.setText(String.format("(%s)", submittedAttachmentAdapter.getCount()));
    }
    
    /**
     * Resolves the size, MIME type, local File and display name for the URI. When the resolver
     * gives no name, the File's own name is used.
     */
    private void addAttachmentWithTitle(Uri uri, String title) {
        long fileSize = Util.getFileSizeFromURI(this, uri);

        String mimeType = getContentResolver().getType(uri);
        File file = Util.getRealFileFromUri(this, uri, mimeType);
        String fileName = Util.getFileNameFromURI(this, uri);
        if (fileName == null && file != null) {
            fileName = file.getName();
        }
        
        addAttachment(file, uri, fileSize, fileName, mimeType, title);
    }
    
    private void addAttachment(File file, Uri imageUri, long fileSize, String fileName, String mimeType, String title) {
        
        // These exceptions carry the message that the callers in onActivityResult show as a toast.
        if (file == null) {
            throw new NullPointerException("File Cannot be Decoded");
        }
        
        if (mimeType == null || fileName == null) {
            throw new NullPointerException("Error: \nMime Type " + mimeType + "\nFile Name " + fileName);
        }
    
        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setAttachment(null);
        attachmentData.setSource("attachment");
        attachmentData.setTitle(title);
        attachmentData.setImageUri(imageUri);
        attachmentData.setSize(fileSize);
        // An empty or null title falls back to the file name.
        attachmentData.setTitle(TextUtils.isEmpty(title) ? fileName : title);
        attachmentData.setMimeType(mimeType);
        attachmentData.setFilePath(file);
        attachmentData.setSubject_pk(0L);
    
        submittedAttachmentAdapter.addAttachment(attachmentData);
        submittedAttachmentAdapter.notifyDataSetChanged();

        submittedAttachmentCount.setVisibility(View.VISIBLE);
        submittedAttachmentCount.setText(String.format("(%s)", submittedAttachmentAdapter.getCount()));
        
        // Clearing the pending URI keeps a later title result from adding the same file twice.
        attachmentUri = null;
    }

    /**
     * Invoked by the submit button's click handler. It does nothing when makePostDataPair refuses,
     * for example when no attachment is present.
     */
    public void submitAssignment(View view) {
        Pair<Map<String, RequestBody>, JsonObject> postDataPair = makePostDataPair(assignment);
        if (postDataPair == null) {
            return;
        }
    
        User user = Util.getUser(this);
    
        showProgress("Saving Assignment");
    
        // The JSON description goes as one text/plain body next to the file parts map. On success,
        // confirming the dialog returns RESULT_OK to the caller and closes the screen; on failure
        // only the progress is hidden.
        Assignment.submitAssignment(this, user.getToken(), postDataPair.first, okhttp3.RequestBody.create(MediaType.parse("text/plain"), postDataPair.second.toString()), new Callback<CallResponse>() {
            @Override
            public void onSuccess(CallResponse result) {
                hideProgress();
                new SweetAlertSuccessDialog(StudentAssignmentDetailActivity.this)
                        .setTitleText("Congratulations!")
                        .setContentText("Assignment Submitted.")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            setResult(RESULT_OK);
                            finish();
                        })
                        .show();
            }
        
            @Override
            public void onFailure(Throwable t) {
                hideProgress();
            }
        });
    }
    
    /**
     * Returns null after showing an error when the adapter is empty. Otherwise it returns the file
     * parts keyed by name together with the JSON that describes every new attachment and every
     * deletion.
     */
    public Pair<Map<String, okhttp3.RequestBody>, JsonObject> makePostDataPair(StudentAssignment studentAssignment) {
    
        // The check uses the adapter's whole count, not the list from getNewAttachments.
        if (submittedAttachmentAdapter.getCount() == 0) {
            new SweetAlertErrorDialog(this)
                    .setContentText("Please attach at least one file.")
                    .show();
            return null;
        }
        
        // Student Remarks
        String studentRemarks = studentRemarksView.getText().toString();
        
        JsonObject postDataObject = new JsonObject();
        
        // Remarks are sent only when they are not blank, but they are sent untrimmed.
        if (studentRemarks.trim().length() > 0) {
            postDataObject.addProperty("student_remarks", studentRemarks);
        }
        postDataObject.addProperty("assignment_pk", assignmentPk);
        postDataObject.addProperty("start_time", studentAssignment.getStart_time());
        postDataObject.addProperty("end_time", studentAssignment.getEnd_time());
        postDataObject.addProperty("submitted_assignment_pk", studentAssignment.getSubmitted_assignment_pk());
    
        Compressor compressor = Util.getCompressor(650, 780, 95, this);
        Map<String, okhttp3.RequestBody> fileParts = new HashMap<>();
        
        JsonArray attachmentArray = new JsonArray();
        List<AttachmentData> newAttachments = submittedAttachmentAdapter.getNewAttachments();
        // The index i counts every new attachment, video references included, so file keys can
        // skip numbers. For example, [youtube, photo] gives the photo "file_1" and no "file_0"
        // part.
        for (int i=0; i<newAttachments.size(); i++) {
            AttachmentData attachmentData = newAttachments.get(i);
            
            File file = attachmentData.getFilePath();
            // Images over 200 KB are compressed first; for example, 300000 bytes is about 293 KB
            // and is compressed. If compression throws, the original file is sent.
            if (attachmentData.getMimeType() != null && attachmentData.getMimeType().contains("image")) {
                if ((file.length() / 1024.0) > 200.0) {
                    try {
                        file = compressor.compressToFile(file);
                    } catch (Throwable e) {
                        Log.e("SubmitAssignment", "error compressing file");
                        e.printStackTrace();
                    }
                }
            }
            
            // Video references have no file, so they get only a JSON entry and no part.
            if (file != null) {
                okhttp3.RequestBody partRequest = okhttp3.RequestBody.create(
                                                (attachmentData.getMimeType() != null)
                                                ? MediaType.parse(attachmentData.getMimeType())
                                                : MediaType.get("*/*"),
                                                file);
                // The quotes in the key close the part name and add a filename attribute once the
                // key is written into the multipart header. For example, i=2 with photo.jpg gives
                // file_2"; filename="photo.jpg.
                String key = "file_" + i + "\"; filename=\"" + attachmentData.getFilePath().getName();
                fileParts.put(key, partRequest);
            }
    
            String source = attachmentData.getSource();
            JsonObject attachmentObject = new JsonObject();
            attachmentObject.addProperty("source", source);
            attachmentObject.addProperty("title", attachmentData.getTitle());
            // A file attachment's link is its part name prefix, which lets the server pair this
            // entry with the uploaded part. Other sources send their stored link.
            attachmentObject.addProperty("link", source.equalsIgnoreCase("attachment") ? "file_" + i : attachmentData.getLink());
            attachmentArray.add(attachmentObject);
        }
        
        postDataObject.add("submitted_attachments", attachmentArray);
        // Deleted attachments go as a JSON tree next to the new ones, so one request both adds and
        // removes.
        postDataObject.add("deleted_attachments", Util.jsonTree(submittedAttachmentAdapter.getDeletedAttachments()));
        
        return Pair.create(fileParts, postDataObject);
    }
}
