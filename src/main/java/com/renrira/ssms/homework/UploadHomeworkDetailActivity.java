/*
 * Loads one class's homework or classwork for a date, lets the user edit each subject's text and
 * add files, camera photos or video links, and sends everything back in one multipart request.
 * onPostCreate starts the fetch, and its result fills two list helpers: one for subjects and one
 * for class-level attachments. Attachment picking starts in open(), which stores subjectPk and
 * attachmentCompleted in fields. onActivityResult later reads those fields, so the new attachment
 * goes either to the subject that asked or to the class-level list. imageUri is also shared
 * between the camera or picker result and the later title-edit result. The save menu runs
 * uploadData, which gathers unsaved attachments, compresses large images and posts them.
 */
package com.renrira.ssms.homework;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.core.widget.PopupWindowCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.Interfaces.OpenFileSelector;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.common.util.FileUtility;
import com.renrira.ssms.extended.CallbackHandlerImpl;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.gallery.video.VideoIdSelectorActivity;
import com.renrira.ssms.helper.ImageWithEditTextActivity;
import com.renrira.ssms.model.AttachmentData;
import com.renrira.ssms.model.HomeworkSubject;
import com.renrira.ssms.model.SubjectsHomeworkData;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.IFileChooser;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class UploadHomeworkDetailActivity extends BaseActivity implements OpenFileSelector, IFileChooser {
    /**
     * Request code for ImageWithEditTextActivity; its result carries a "text" extra that becomes
     * the attachment title.
     */
    public static final int REQUEST_IMAGE_TITLE_EDIT = 3;
    /**
     * Upper bound in bytes (20,000,000) on totalSize, the combined size of all files added through
     * addAttachment.
     */
    private final long MAX_SIZE = 20000000;
    private UploadHomeworkAttachmentListView attachmentViewAdapter;
    private UploadHomeworkListView homeworkViewAdapter;
    private NestedScrollView scrollView;
    /**
     * Comes from the "editable" extra and defaults to true; it decides whether the menu items show
     * and whether both list helpers allow edits.
     */
    private boolean editable;
    private int pk;
    private String date;
    private String type;
    private MenuItem saveMenuItem;
    private MenuItem attachMenuItem;
    /**
     * Running byte sum of accepted files; addAttachment raises it and subtractSizeFromTotalSize
     * lowers it.
     */
    private long totalSize = 0;
    /**
     * Target of the camera capture, or the single file picked, kept between the picker result and
     * the title-edit result that reads it again; cleared on any non-OK result.
     */
    private Uri imageUri;
    /**
     * Set by each open() call; null sends new attachments to the class-level list, non-null sends
     * them to attachmentCompleted.
     */
    private Long subjectPk;
    private SubjectAttachmentCompleted attachmentCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_homework_detail);
        editable = getIntent().getBooleanExtra("editable", true);
        boolean sendSms = getIntent().getBooleanExtra("send_sms", false);
        type = getIntent().getStringExtra("type");
        String section = getIntent().getStringExtra("class_name");
        boolean sendNotification = getIntent().getBooleanExtra("send_notification", false);

        boolean deleteHomework = getIntent().getBooleanExtra("deleteHomework", true);

        // Any type other than these two (case-insensitive) leaves typeString empty, so the toolbar
        // title becomes just "Assign " or blank.
        String typeString = "";
        if (type != null) {
            if (type.equalsIgnoreCase("Homework"))
                typeString = "Homework";
            else if (type.equalsIgnoreCase("Classwork"))
                typeString = "Classwork";
        }

        setupToolbar(editable ? ("Assign " + typeString) : typeString, section, true);


        LinearLayout homeworkList = this.findViewById(R.id.homework_detail_list);
        LinearLayout homeworkAttachmentList = this.findViewById(R.id.homework_attachment_list);
        scrollView = this.findViewById(R.id.scroll_view);

        // The callback posts the scroll so it runs after the list has laid out its new row;
        // scrolling at once would stop short of the bottom.
        attachmentViewAdapter = new UploadHomeworkAttachmentListView(this, new ArrayList<>(), data -> this.scrollView.post(() -> {
            this.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }), homeworkAttachmentList);
        attachmentViewAdapter.setEditable(editable);
        attachmentViewAdapter.setDeleteHomework(deleteHomework);

        // Passing this as OpenFileSelector makes every subject's attach button route back into
        // open() with that subject's pk.
        homeworkViewAdapter = new UploadHomeworkListView(this, new ArrayList<>(), this, deleteHomework, homeworkList);
        homeworkViewAdapter.setEditable(editable);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attach_save, menu);
        MenuItem saveMenu = menu.findItem(R.id.menu_save);
        saveMenu.setVisible(editable);
        MenuItem attachmentMenu = menu.findItem(R.id.menu_attach);
        attachmentMenu.setVisible(editable);
        // Kept so settingLayout can hide both items when no subjects come back; that response can
        // arrive before the menu exists, which is why settingLayout checks for null.
        saveMenuItem = menu.findItem(R.id.menu_save);
        attachMenuItem = menu.findItem(R.id.menu_attach);
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // pk defaults to 0 when the extra is missing; pk and date are stored because the save menu
        // passes them to uploadData later.
        pk = getIntent().getIntExtra("class_pk", 0);
        date = getIntent().getStringExtra("date");
        getHomework(pk, date);
    }

    /**
     * Builds the fetch call with the "mobile" mode, the user's token and the type from the intent;
     * unlike getUploadServiceCall, user must not be null here.
     */
    public Call<ZResponse> getDataServiceCall(AppService service, User user, int pk, String date) {
        String appMode = "mobile";
        String token = user.getToken();
        return service.homework(appMode, token, pk, date, type, 1);
    }

    /**
     * Same mode and type as the fetch, but a null user is allowed and then sends a null token.
     */
    public Call<JsonObject> getUploadServiceCall(AppService service, User user, @PartMap Map<String, RequestBody> files, @Part RequestBody data) {
        String appMode = "mobile";
        String token = null;
        if (user != null)
            token = user.getToken();
        return service.newUploadHomework(appMode, token, type, files, data);
    }


    private void getHomework(int sectionPk, String date) {
        showProgress(true);
        User user = Util.getUser(this);
        Call<ZResponse> call = getDataServiceCall(ServiceLoader.createService(AppService.class), user, sectionPk, date);
        // CallbackHandlerImpl turns the ZResponse into SubjectsHomeworkData; both failure paths
        // only hide the progress indicator and leave the lists empty.
        call.enqueue(new CallbackHandlerImpl<SubjectsHomeworkData>(this, true, true, SubjectsHomeworkData.class) {
            @Override
            protected void failure(Throwable t) {
                hideProgress();
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                hideProgress();
            }

            @Override
            protected void success(SubjectsHomeworkData result) {
                hideProgress();
                settingLayout(result);
            }
        });
    }

    /**
     * With zero subjects the screen shows a toast and hides save and attach, so nothing can be
     * uploaded. Class-level attachments from the response are also loaded only when at least one
     * subject exists.
     */
    private void settingLayout(SubjectsHomeworkData response) {
        HomeworkSubject[] homeworkSubjects = response.getHomeworkSubjects();
        if (homeworkSubjects.length == 0) {
            Toast.makeText(this, "No Subjects Available For This Class", Toast.LENGTH_LONG).show();
            if (saveMenuItem != null) {
                saveMenuItem.setVisible(false);
                attachMenuItem.setVisible(false);
            }
        } else {
            homeworkViewAdapter.setData(response.getHomeworkSubjects());
            attachmentViewAdapter.setData(response.getHomeworkAttachments());
        }
    }

    /**
     * Lets a caller give back the bytes of a removed file, so the MAX_SIZE check in addAttachment
     * counts only files still attached.
     */
    public void subtractSizeFromTotalSize(long size) {
        totalSize -= size;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch below needs RESULT_OK; a cancelled picker or camera clears imageUri so a
        // stale Uri cannot be reused.
        if (resultCode == RESULT_OK) {
            // photo taken with the camera
            if (requestCode == FileUtility.REQUEST_CAMERA) {
                // Resolving and copying the file runs off the main thread; any exception becomes a
                // toast posted back to the UI thread.
                AsyncTask.execute(() -> {
                    try {
                        // A camera photo goes through the title editor first; the attachment
                        // itself is added only when REQUEST_IMAGE_TITLE_EDIT returns.
                        startImageTitleEditActivity(imageUri);
                        galleryAddPic();
                    } catch (Exception e) {
                        String message = e.getMessage();
                        runOnUiThread(() -> {
                            Util.showToast(UploadHomeworkDetailActivity.this, message);
                        });
                    }
                });
            // one or more files picked from the gallery or the file picker
            } else if (requestCode == FileUtility.REQUEST_PICK_FILES) {
                // Multi-select results arrive in ClipData, a single pick in getData; both are read
                // before the background work starts.
                ClipData clipData = data.getClipData();
                AsyncTask.execute(() -> {
                    try {

                        if (clipData != null && clipData.getItemCount() > 0) {
                            // One item gets the title editor, like a camera photo. Several items
                            // are added at once without titles, so each falls back to its file
                            // name. An exception such as the size limit stops the loop, and later
                            // items are not added.
                            if (clipData.getItemCount() == 1) {
                                imageUri = clipData.getItemAt(0).getUri();
                                startImageTitleEditActivity(imageUri);
                            } else {
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    addAttachmentWithTitle(clipData.getItemAt(i).getUri(), null);
                                }
                            }
                        } else if (data.getData() != null) {
                            imageUri = data.getData();
                            startImageTitleEditActivity(imageUri);
                        }
                    } catch (Exception e) {
                        String message = e.getMessage();
                        runOnUiThread(() -> {
                            Util.showToast(UploadHomeworkDetailActivity.this, message);
                        });
                    }
                });
            } else if (requestCode == REQUEST_IMAGE_TITLE_EDIT) {
                AsyncTask.execute(() -> {
                    try {
                        // Uses imageUri saved by the camera or single-pick branch, since the
                        // editor's result does not carry the Uri back here.
                        addAttachmentWithTitle(imageUri, data.getStringExtra("text"));
                    } catch (Exception e) {
                        String message = e.getMessage();
                        runOnUiThread(() -> {
                            Util.showToast(UploadHomeworkDetailActivity.this, message);
                        });
                    }
                });
            // video selected in VideoIdSelectorActivity
            } else if (requestCode == 547) {
                String videoSource = "youtube";
                String videoId = data.getStringExtra("video_id");
                String videoTitle = data.getStringExtra("video_title");
                addVideoReference(videoSource, videoId, videoTitle);
            }
        } else {
            imageUri = null;
        }
    }

    /**
     * A video attachment has no file or size, so it never counts toward totalSize; its link field
     * holds the video id.
     */
    private void addVideoReference(String videoSource, String videoId, String videoTitle) {

        AttachmentData attachmentData = new AttachmentData();
        attachmentData.setAttachment(null);
        attachmentData.setTitle(videoTitle);
        attachmentData.setSource(videoSource);
        attachmentData.setLink(videoId);
        attachmentData.setSubject_pk(subjectPk);

        // subjectPk still holds the value from the last open() call, so the link goes to the
        // subject whose attach button started the flow.
        if (subjectPk != null) {
            attachmentCompleted.onAttachmentUploaded(subjectPk, attachmentData);
        } else {
            attachmentViewAdapter.add(attachmentData);
            attachmentViewAdapter.notifyDataSetChanged();
            scrollView.post(() -> {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            });
        }

    }

    /**
     * Called from background threads, so only the activity launch is posted to the UI thread.
     */
    private void startImageTitleEditActivity(Uri uri) {
        Intent intent = new Intent(this, ImageWithEditTextActivity.class);
        intent.putExtra("image_uri", uri);
        runOnUiThread(() -> {
            startActivityForResult(intent, REQUEST_IMAGE_TITLE_EDIT);
        });
    }

    /**
     * Checks the inputs, then the size limit, before any UI change. Example: with totalSize
     * 19,500,000 and size 600,000 the sum 20,100,000 passes MAX_SIZE, so totalSize is restored to
     * 19,500,000 and the exception becomes a toast in onActivityResult.
     */
    private void addAttachment(final File file, final Uri uri, final long size, String fileName, String mimeType, String title) throws Exception {
        if (file == null) {
            throw new NullPointerException("File Cannot be Decoded");
        }
        if (mimeType == null || fileName == null) {
            throw new NullPointerException("Error: \nMime Type " + mimeType + "\n" + "File Name " + fileName);
        }
        totalSize += size;
        if (totalSize > MAX_SIZE) {
            totalSize -= size;
            throw new Exception("The files you are trying to send exceed the " + Util.getFormattedShortSize(this, MAX_SIZE) + " total attachment limit");
        }

        // Built on the UI thread because adding to either list helper rebuilds views.
        runOnUiThread(() -> {
            AttachmentData data = new AttachmentData();
            data.setAttachment(null);
            data.setTitle(title);
            data.setImageUri(uri);
            data.setSize(size);
            // A null or empty title falls back to the file name, which is why a null fileName is
            // rejected above.
            data.setTitle(TextUtils.isEmpty(title) ? fileName : title);
            data.setMimeType(mimeType);
            data.setFilePath(file);
            data.setSubject_pk(subjectPk);

            if (subjectPk != null) {
                attachmentCompleted.onAttachmentUploaded(subjectPk, data);
            } else {
                attachmentViewAdapter.add(data);
                attachmentViewAdapter.notifyDataSetChanged();
                scrollView.post(() -> {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                });

            }

        });

    }

    /**
     * Gets size, MIME type, a local File and a display name from the Uri; if no display name is
     * found, the File's own name is used.
     */
    private void addAttachmentWithTitle(Uri uri, String title) throws Exception {
        long size = Util.getFileSizeFromURI(this, uri);
        String mimeType = getContentResolver().getType(uri);
        File file = Util.getRealFileFromUri(this, uri, mimeType);
        String fileName = Util.getFileNameFromURI(this, uri);

        if (fileName == null && file != null) {
            fileName = file.getName();
        }
        addAttachment(file, uri, size, fileName, mimeType, title);
    }


    /**
     * Only attachments not yet on the server are sent as parts or video entries; subject text,
     * deletions and metadata travel as one JSON part.
     */
    private void uploadData(int sectionPk, String date) {


        List<HomeworkSubject> subjects = homeworkViewAdapter.getHomeworkSubjects();

        Gson gson = new GsonBuilder().create();

        JsonObject fileDetails = new JsonObject();

        Map<String, RequestBody> fileList = new HashMap<>();

        // Copied into a new list so adding every subject's attachments does not change the
        // class-level helper's list.
        List<AttachmentData> attachments = new ArrayList<>(attachmentViewAdapter.getObjects());

        for (HomeworkSubject subject : subjects) {
            attachments.addAll(subject.getAttachments());
        }

        List<AttachmentData> fileAttachments = new ArrayList<>();

        JsonArray jsonVideos = new JsonArray();

        for (AttachmentData data : attachments) {
            // A pk of zero or less marks an attachment added in this session; saved ones are
            // already on the server and are skipped.
            if (data.getPk() <= 0) {

                // YouTube entries go into the "videos" JSON array; everything else becomes a
                // multipart file.
                if (data.getSource() != null && data.getSource().equalsIgnoreCase("youtube")) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("source", data.getSource());
                    jsonObject.addProperty("link", data.getLink());
                    jsonObject.addProperty("title", data.getTitle());

                    if (data.getSubject_pk() != null) {
                        jsonObject.addProperty("subject_pk", data.getSubject_pk());
                    }
                    jsonVideos.add(jsonObject);
                } else {
                    fileAttachments.add(data);
                }


            }
        }

        // One compressor is built and reused for every image in the loop.
        Compressor compressor = Util.getCompressor(590, 750, 90, this);

        for (int i = 0; i < fileAttachments.size(); i++) {
            AttachmentData data = fileAttachments.get(i);
            File file = data.getFilePath();

            // Only images over 200 KB are compressed. For example, 300,000 bytes / 1024 ≈ 293 KB,
            // so it is compressed. If compression throws, the original file is sent.
            if (data.getMimeType() != null && data.getMimeType().contains("image") && file.length() / 1024.0 > 200) {
                try {
                    file = compressor.compressToFile(file);
                } catch (Throwable e) {
                    Log.e("UploadHomework", "error compressing file");
                    e.printStackTrace();
                }
            }

            RequestBody file_body = RequestBody.create(MediaType.parse(data.getMimeType()), file);
            // The key smuggles a filename into the part header, so "file_0\";
            // filename=\"photo.jpg" yields name="file_0" with that filename. The name comes from
            // the stored file, not the compressed copy.
            fileList.put("file_" + i + "\"; filename=\"" + data.getFilePath().getName(), file_body);

            JsonObject file_detail = new JsonObject();
            // The index ties each file_detail entry to its "file_i" part. subject_pk is written
            // only when the title is non-blank.
            file_detail.addProperty("index", i);
            if (data.getTitle() != null && data.getTitle().trim().length() > 0) {
                file_detail.addProperty("title", data.getTitle().trim());

                if (data.getSubject_pk() != null) {
                    file_detail.addProperty("subject_pk", data.getSubject_pk());
                }
            }
            fileDetails.add("file_" + i, file_detail);
        }

        // Subjects are serialized whole, including each one's homework text and attachments list.
        JsonElement data = gson.toJsonTree(subjects);
        JsonArray homeworks = data.getAsJsonArray();

        // Removed saved attachments from the class-level list and from every subject are merged
        // into one "deleted_attachments" array of pk maps.
        List<Map<String, Long>> deletedAttachments = new ArrayList<>(attachmentViewAdapter.getDeletedAttachments());
        deletedAttachments.addAll(homeworkViewAdapter.getDeletedAttachments());
        Log.e("deletedAttachments", String.valueOf(deletedAttachments.size()));

        data = gson.toJsonTree(deletedAttachments);
        JsonArray deletedAttachmentsJson = data.getAsJsonArray();

        JsonObject jsonData = new JsonObject();
        jsonData.add("file_detail", fileDetails);
        jsonData.addProperty("file_count", fileList.size());
        jsonData.addProperty("section_pk", sectionPk);
        jsonData.addProperty("date", date);
        jsonData.add("data", homeworks);
        jsonData.add("videos", jsonVideos);
        jsonData.add("deleted_attachments", deletedAttachmentsJson);

        AppService service = ServiceLoader.createService(AppService.class);
        User user = Util.getUser(getBaseContext());
        // The JSON is sent as a text/plain part next to the file parts.
        Call<JsonObject> call = getUploadServiceCall(service, user, fileList, RequestBody.create(MediaType.parse("text/plain"), jsonData.toString()));
        showProgress(true);
        call.enqueue(new DataCallback<JsonObject>(this, true) {
            @Override
            protected void failure(Throwable t) {
                showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                showProgress(false);
                Toast.makeText(getBaseContext(), "Uploading Failed", Toast.LENGTH_LONG).show();
            }

            // Only success sets RESULT_OK and closes the screen; a failure leaves everything in
            // place so the user can retry.
            @Override
            protected void success(Response<JsonObject> response) {
                showProgress(false);
                Toast.makeText(getBaseContext(), "Uploaded Successfully", Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_attach:

                // The toolbar attach passes no subject and no callback, so results go to the
                // class-level list.
                this.open(this.findViewById(R.id.menu_attach), null, null);
                break;
            case R.id.menu_save:
                this.uploadData(pk, date);
                break;
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void open(View view, Long subjectPk, SubjectAttachmentCompleted attachmentCompleted) {
        try {
            View focusedView = this.getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                new Handler().postDelayed(() -> showPopupWindow(view), 200);
            } else {
                showPopupWindow(view);
            }
        } catch (Exception e) {
        }
        this.subjectPk = subjectPk;
        this.attachmentCompleted = attachmentCompleted;
    }

    /**
     * Asks the media scanner to index the captured photo at imageUri.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        runOnUiThread(() -> this.sendBroadcast(mediaScanIntent));
    }

    @Override
    public void takePicture() {
        // The target Uri is created before the camera opens and kept in imageUri for the result
        // branch.
        imageUri = FileUtility.createNewImageUri(this);
        FileUtility.pickFromCamera(this, imageUri);
    }

    @Override
    public void pickFromGallery() {
        FileUtility.pickFromGallery(this);
    }

    @Override
    public void selectDocument() {
        FileUtility.pickFile(this);
    }

    /**
     * Shows a popup with four sources; each click starts that source and dismisses the popup.
     */
    public void showPopupWindow(View view) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_file_chooser_homework, (ViewGroup) view.getParent(), false);

        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Closes the popup window when touch outside of it - when looses focus

        View pickFromCamera = popupView.findViewById(R.id.pick_from_camera);
        pickFromCamera.setOnClickListener(v -> {
            this.takePicture();
            popupWindow.dismiss();
        });

        View pickFromGallery = popupView.findViewById(R.id.pick_from_gallery);
        pickFromGallery.setOnClickListener(v -> {
            this.pickFromGallery();
            popupWindow.dismiss();
        });

        View pickDocument = popupView.findViewById(R.id.pick_file);
        pickDocument.setOnClickListener(v -> {
            this.selectDocument();
            popupWindow.dismiss();
        });

        View youtubeVideo = popupView.findViewById(R.id.youtube_video);
        youtubeVideo.setOnClickListener(v -> {
            this.selectYoutubeVideo();
            popupWindow.dismiss();
        });

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setIsLaidOutInScreen(true);
        }

        // The popup opens below the anchor unless anchor top + 200 dp + anchor height passes the
        // scroll view's bottom. Example: with y 1500, height 100 and 500 px of popup, 2100 exceeds
        // a bottom of 1800, so it is shifted up by the popup height.
        Rect r = new Rect();
        scrollView.getHitRect(r);

        int popupHeight = 200;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];

        int dpToPx = Util.dpToPx(this, popupHeight);

        // Show anchored to the view, above it when there is no room below
        if (r.bottom < y + dpToPx + view.getHeight()) {
            PopupWindowCompat.showAsDropDown(popupWindow, view, 0, -dpToPx, 0);
        } else {
            PopupWindowCompat.showAsDropDown(popupWindow, view, 0, 0, Gravity.BOTTOM);
        }
    }

    @Override
    public void selectYoutubeVideo() {
        Intent intent = new Intent(this, VideoIdSelectorActivity.class);
        startActivityForResult(intent, 547);
    }

    /**
     * Receives an attachment picked for a specific subject, so the subject row can add and redraw
     * it.
     */
    public interface SubjectAttachmentCompleted {
        void onAttachmentUploaded(Long subjectPk, AttachmentData attachmentData);
    }

    /**
     * Single-method callback carrying an attachment that was removed.
     */
    public interface AttachmentDeleted {
        void onAttachmentDeleted(AttachmentData attachmentData);
    }
}
