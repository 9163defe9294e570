/*
 * Shows a student's or guardian's photo and, unless the intent disables editing, replaces it by
 * picking from the gallery or camera, cropping with uCrop and uploading the result.
 * onActivityResult chains the steps: the gallery or camera result starts the crop, the crop result
 * is compressed when large, and the file is uploaded either as the student's image or, when a
 * parent_name extra is present, as the father's or mother's image. The cameraUri field carries the
 * capture target to the camera result, and the size fields are read each time a crop starts.
 * Success returns result code 207 with the image URL and student_pk; failures return
 * RESULT_CANCELED.
 */
package com.renrira.ssms.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;
import com.renrira.ssms.ProfilePictureActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateStudentImageActivity extends BaseActivity {
    private static final String TAG = "UpdateStudentImage";

    /**
     * Fixed name of the crop output in the cache directory; each crop overwrites the last one.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Request codes by which onActivityResult tells a gallery pick from a camera capture.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    private static final int REQUEST_PICK_FROM_CAMERA = 0x02;
    /**
     * JPEG quality, 0 to 100, given to uCrop; the later compression of large files uses its own
     * quality of 75.
     */
    private static final int DEFAULT_COMPRESSION_QUALITY = 100;

    /**
     * Defaults to true in onCreate, so the pick buttons show unless the caller passes editable as
     * false.
     */
    private boolean editable;

    /**
     * Crop output limits used by basisConfig: by default the result is scaled to fit within 432 by
     * 506 pixels.
     */
    private boolean enableMaxSize = true;
    private int maxWidth = 432;
    private int maxHeight = 506;

    /**
     * Content URI the camera app writes to; onActivityResult crops from this field rather than
     * from the returned intent.
     */
    private Uri cameraUri;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_student_image);
        // A missing title extra falls back to the student default.
        String title = getIntent().getStringExtra("title");
        if (title == null) title = "Update Student Image";
        setupToolbar(title, null, true);

        editable = getIntent().getBooleanExtra("editable", true);

        setupUI();
    }

    /**
     * Gallery results crop the returned URI, camera results crop cameraUri, and a finished crop
     * goes on to compression and upload. UCrop.RESULT_ERROR is checked apart from RESULT_OK, so a
     * crop error is reported whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                startCropActivity(data.getData());
            } else if (requestCode == REQUEST_PICK_FROM_CAMERA) {
                startCropActivity(cameraUri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private void setupUI() {
        ImageView imageView = findViewById(R.id.image);

        // The image extra gives the current photo URL; the caption for the full-size view is the
        // student name, or the parent name when one is passed.
        String imageUrl = getIntent().getStringExtra("image");
        String studentName = getIntent().getStringExtra("student_name");
        String parentName = getIntent().getStringExtra("parent_name");
        if (parentName != null) {
            studentName = parentName;
        }

        final String imageInfo = studentName;

        Glide.with(getApplicationContext())
                .load(imageUrl)
                .placeholder(R.drawable.default_student)
                .into(imageView);

        // Tapping opens the full-size view only for a non-blank URL.
        if (imageUrl != null && imageUrl.trim().length() > 0) {
            imageView.setOnClickListener(view -> {
                Intent intent = new Intent(UpdateStudentImageActivity.this, ProfilePictureActivity.class);
                intent.putExtra("image", imageUrl);
                intent.putExtra("imageInfo", imageInfo);
                startActivity(intent);
            });
        }

        if (editable) {
            findViewById(R.id.button_crop).setOnClickListener((v) -> pickFromGallery());
            findViewById(R.id.button_camera_pick).setOnClickListener((v) -> pickFromCamera());
        } else {
            findViewById(R.id.button_camera_pick).setVisibility(View.GONE);
            findViewById(R.id.button_crop).setVisibility(View.GONE);
        }

        // Cancel finishes without setResult, so the caller receives the default cancelled result.
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
    }

    private void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent intentChooser = Intent.createChooser(intent, getString(R.string.label_select_picture));
        startActivityForResult(intentChooser, REQUEST_SELECT_PICTURE);
    }

    /**
     * Crops into the fixed cache file after applying the size limit and then the output and colour
     * options; the result comes back under UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + ".jpg";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = basisConfig(uCrop);
        uCrop = advancedConfig(uCrop);
        uCrop.start(UpdateStudentImageActivity.this);
    }

    @NonNull
    private UCrop basisConfig(@NonNull UCrop uCrop) {
        // Turning enableMaxSize off leaves the crop at its own size.
        if (enableMaxSize) {
            uCrop = uCrop.withMaxResultSize(maxWidth, maxHeight);
        }
        return uCrop;
    }

    @NonNull
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // JPEG at full quality, bottom controls visible and a freely resizable crop frame; colours
        // come from theme attributes.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(DEFAULT_COMPRESSION_QUALITY);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setToolbarColor(Util.getAttributeColor(this, R.attr.colorPrimary));
        options.setStatusBarColor(Util.getAttributeColor(this, R.attr.colorPrimaryDark));
        options.setToolbarWidgetColor(Util.getAttributeColor(this, R.attr.colorOnPrimary));

        return uCrop.withOptions(options);
    }

    /**
     * A null output URI means no crop file came back, so nothing is uploaded.
     */
    private void handleCropResult(@NonNull Intent result) {
        android.net.Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            saveCroppedImage(resultUri);
        } else {
            Toast.makeText(UpdateStudentImageActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_LONG).show();
        }
    }

    private void saveCroppedImage(@NonNull Uri resultUri) {
        // Only a file URI is processed, because compression and upload open it as a File; other
        // schemes get an error toast.
        if (resultUri.getScheme().equals("file")) {
            try {
                copyFileToDownloads(resultUri);
            } catch (Exception e) {
                // Hides the progress that copyFileToDownloads may already have shown before
                // reporting the error.
                hideProgress();
                Util.showToast(this, e.getMessage());
                Log.e(TAG, resultUri.toString(), e);
            }
        } else {
            Util.showToast(this, getString(R.string.toast_unexpected_error));
        }
    }

    /**
     * Uploads the crop output directly, or a compressed version written to a Downloads folder when
     * the file is over 300 KB; no plain copy is made.
     */
    private void copyFileToDownloads(Uri croppedFileUri) throws Exception {
        showProgress("Cropping Image.");
        String downloadsDirectoryPath;
        // From Android 10 on, the app's own external Downloads folder is used; older versions use
        // the shared public one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadsDirectoryPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            downloadsDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        // Name for the compressed file: millisecond time, an underscore and the crop file's name,
        // such as 123_SampleCropImage.jpg for a crop finished at 123 ms.
        String filename = String.format(Util.getDefaultLocale(), "%d_%s", Calendar.getInstance().getTimeInMillis(), croppedFileUri.getLastPathSegment());

        File outputFile = new File(croppedFileUri.getPath());
        Compressor compressor = new Compressor(this)
                .setQuality(75)
                .setDestinationDirectoryPath(downloadsDirectoryPath);

        // Only compress images larger than 300 KB
        if ((outputFile.length() / 1024.00) > 300.00) {
            // Example: a 460800-byte crop is 450 KB, above the limit, so it is re-encoded at
            // quality 75 into the Downloads folder under filename; a 204800-byte crop of 200 KB
            // skips this and is uploaded from the cache.
            outputFile = compressor.compressToFile(outputFile, filename);
        }

        // Whichever file is uploaded, compressed copy or cache crop, is deleted by the upload
        // callbacks.
        uploadFile(outputFile);
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(UpdateStudentImageActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(UpdateStudentImageActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a time-stamped target in the app's external Downloads folder and shares it with the
     * camera app as a FileProvider content URI, stored in cameraUri for onActivityResult.
     */
    private void pickFromCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriForFile throws unless the authority names a provider declared for this app that
        // shares this folder.
        cameraUri = FileProvider.getUriForFile(
                this,
                "com.renrira.eduCare.dissardulgarh.fileprovider",
                new File(
                        getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                        "nameOfFile" + System.currentTimeMillis() + ".jpg"
                )
        );
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        cameraIntent.putExtra("return data", true);

        startActivityForResult(cameraIntent, REQUEST_PICK_FROM_CAMERA);
    }

    /**
     * The size setters affect only crops started afterwards, as basisConfig reads the fields at
     * crop start.
     */
    public void setEnableMaxSize(boolean enableMaxSize) {
        this.enableMaxSize = enableMaxSize;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow acts as back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uploads the file as the multipart part named file, typed image/jpg, with the cached user's
     * token; ids missing from the intent are sent as 0.
     */
    private void uploadFile(final File file) {
        final User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        RequestBody requestBodyFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBodyFile);

        final long studentPk = getIntent().getLongExtra("student_pk", 0);
        long studentProfileId = getIntent().getLongExtra("student_profile_pk", 0);
        long studentUserId = getIntent().getLongExtra("student_user_pk", 0);
        showProgress("Uploading Image.");
        // The student upload is built first with the profile and user ids as the default; a
        // Retrofit Call does no network work until enqueued, so replacing it below sends nothing.
        Call<JsonObject> call = appService.upload(
                "mobile",
                user.getToken(),
                body,
                RequestBody.create(MediaType.parse("text/plain"), String.valueOf(studentProfileId)),
                RequestBody.create(MediaType.parse("text/plain"), String.valueOf(studentUserId))
        );
        // A parent_name extra switches to the guardian upload, which sends the profile id and
        // father or mother; an absent isFatherImage means mother.
        if (getIntent().hasExtra("parent_name")) {
            boolean isFather = getIntent().getBooleanExtra("isFatherImage", false);
            String parentType = isFather ? "father" : "mother";
            call = appService.uploadGuardianImage(
                    "mobile",
                    user.getToken(),
                    body,
                    RequestBody.create(MediaType.parse("text/plain"), String.valueOf(studentProfileId)),
                    RequestBody.create(MediaType.parse("text/plain"), parentType)
            );
        }
        call.enqueue(new DataCallback<JsonObject>(this) {
            @Override
            protected void success(Response<JsonObject> response) {
                // A body without url yields an empty string as the returned image.
                String image;
                if (response.body().has("url")) {
                    image = response.body().get("url").getAsString();
                } else image = "";
                // Deletion sits in try with the result in finally, so the caller gets its result
                // even if deleting throws.
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Intent intent = new Intent();
                    intent.putExtra("file", image);
                    intent.putExtra("student_pk", studentPk);
                    // Result code 207 passes back the new URL under file and the student_pk taken
                    // from the intent, which is not itself sent to the server.
                    UpdateStudentImageActivity.this.setResult(207, intent);
                    UpdateStudentImageActivity.this.finish();
                    UpdateStudentImageActivity.this.hideProgress();
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    UpdateStudentImageActivity.this.setResult(RESULT_CANCELED);
                    UpdateStudentImageActivity.this.finish();
                    UpdateStudentImageActivity.this.hideProgress();
                }
            }

            @Override
            protected void failure(Throwable t) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    UpdateStudentImageActivity.this.setResult(RESULT_CANCELED);
                    UpdateStudentImageActivity.this.finish();
                    UpdateStudentImageActivity.this.hideProgress();
                }
            }
        });
    }
}
