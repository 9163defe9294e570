/*
 * Shows a staff member's photo and, when the launching intent marks it editable, lets the user
 * replace it by picking from the gallery or camera, cropping with uCrop and uploading the result.
 * Control runs through onActivityResult in three hops: the gallery or camera result starts the
 * crop, the crop result is copied into a Downloads folder, and that copy is uploaded as multipart
 * form data. The cameraUri field carries the capture target from pickFromCamera to the camera
 * result, and the size fields are read each time a crop starts. On success it either updates the
 * cached current user and restarts the main screen, or returns a result to the caller and
 * finishes.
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
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.DataCallback;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class UpdateStaffImageActivity extends BaseActivity {
    private static final String TAG = "UpdateStaffImage";

    /**
     * Base name of the crop output in the cache directory; because it is fixed, every crop
     * overwrites the previous output file.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    private static final int REQUEST_PICK_FROM_CAMERA = 0x02;
    /**
     * JPEG quality passed to uCrop, on the 0 to 100 scale of Bitmap.compress; 100 keeps the most
     * detail.
     */
    private static final int DEFAULT_COMPRESSION_QUALITY = 100;

    /**
     * Crop output limits applied by basisConfig; the result is scaled to fit within 432 by 506
     * pixels unless enableMaxSize is turned off.
     */
    private boolean enableMaxSize = true;
    private int maxWidth = 432;
    private int maxHeight = 506;

    /**
     * Content URI of the file the camera app writes to, kept here because onActivityResult crops
     * from this field rather than from the returned intent.
     */
    private Uri cameraUri;
    /**
     * Read from the intent in onCreate; when false the pick buttons are hidden, so no crop or
     * upload can start.
     */
    private boolean editable;
    private ImageView imageView;
    /**
     * When true, a successful upload updates the cached signed-in user and restarts the app
     * instead of returning a result to the caller.
     */
    private boolean updateForCurrentStaff = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_student_image);
        setupToolbar("Update Image", null, true);

        // Both extras default to false, so a caller must opt in to editing and to updating the
        // current user.
        editable = getIntent().getBooleanExtra("editable", false);
        updateForCurrentStaff = getIntent().getBooleanExtra("update_for_current_staff", false);

        setupUI();
    }

    /**
     * Routes each finished activity: a successful gallery pick crops the returned URI, a camera
     * capture crops cameraUri, and a successful crop goes on to copy and upload. A crop error
     * arrives with its own result code, checked apart from RESULT_OK so it is reported whatever
     * the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                // The gallery intent returns the chosen image's URI as its data.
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

    /**
     * Loads the current photo from the staff_image extra, showing the default staff drawable while
     * loading or when there is none.
     */
    private void setupUI() {
        imageView = findViewById(R.id.image);

        String imageUrl = getIntent().getStringExtra("staff_image");
        String staffName = getIntent().getStringExtra("staff_name");

        Glide.with(getApplicationContext())
                .load(imageUrl)
                .placeholder(R.drawable.default_staff)
                .into(imageView);

        // Full-size viewing is offered only for a non-blank URL; a null or whitespace-only value
        // leaves the image without a click action.
        if (imageUrl != null && imageUrl.trim().length() > 0) {
            imageView.setOnClickListener(view -> {
                Intent intent = new Intent(UpdateStaffImageActivity.this, ProfilePictureActivity.class);
                intent.putExtra("image", imageUrl);
                intent.putExtra("imageInfo", staffName);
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

        // Cancel finishes without calling setResult, so the caller sees the default cancelled
        // result.
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
    }

    /**
     * Asks for any openable image through a chooser; the pick comes back under
     * REQUEST_SELECT_PICTURE.
     */
    private void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent intentChooser = Intent.createChooser(intent, getString(R.string.label_select_picture));
        startActivityForResult(intentChooser, REQUEST_SELECT_PICTURE);
    }

    /**
     * Starts uCrop from the picked or captured image into the fixed cache file, applying the size
     * limit first and then the output and colour options; the crop comes back under
     * UCrop.REQUEST_CROP.
     */
    private void startCropActivity(@NonNull Uri uri) {
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + ".jpg";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = basisConfig(uCrop);
        uCrop = advancedConfig(uCrop);
        uCrop.start(UpdateStaffImageActivity.this);
    }

    @NonNull
    private UCrop basisConfig(@NonNull UCrop uCrop) {
        // With the defaults the cropped image is scaled to fit within 432 by 506; turning the flag
        // off keeps the crop at its own size.
        if (enableMaxSize) {
            uCrop = uCrop.withMaxResultSize(maxWidth, maxHeight);
        }
        return uCrop;
    }

    @NonNull
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // JPEG at the highest quality, with the bottom controls shown and the crop frame freely
        // resizable rather than locked to an aspect ratio.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(DEFAULT_COMPRESSION_QUALITY);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        // Toolbar and status bar colours come from theme attributes so the crop screen follows the
        // app theme.
        options.setToolbarColor(Util.getAttrColor(this, R.attr.colorSurface));
        options.setStatusBarColor(Util.getAttrColor(this, R.attr.colorPrimaryDark));
        options.setToolbarWidgetColor(Util.getAttributeColor(this, R.attr.colorOnSurface));

        return uCrop.withOptions(options);
    }

    /**
     * A null output URI means uCrop returned no file, so the user is told and nothing is uploaded.
     */
    private void handleCropResult(@NonNull Intent result) {
        android.net.Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            saveCroppedImage(resultUri);
        } else {
            Toast.makeText(UpdateStaffImageActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void saveCroppedImage(@NonNull Uri resultUri) {
        // Only a file URI is handled, because copyFileToDownloads opens the crop output through
        // its path; any other scheme gets a generic error toast.
        if (resultUri != null && resultUri.getScheme().equals("file")) {
            try {
                copyFileToDownloads(resultUri);
            } catch (Exception e) {
                // The copy may fail after showProgress has run, so the progress indicator is
                // hidden before the error message is shown.
                hideProgress();
                Toast.makeText(UpdateStaffImageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e(TAG, resultUri.toString(), e);
            }
        } else {
            Toast.makeText(UpdateStaffImageActivity.this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the crop output to a new, time-stamped file in a Downloads folder and uploads that
     * copy, leaving the cache file for the next crop to overwrite.
     */
    private void copyFileToDownloads(Uri croppedFileUri) throws Exception {
        showProgress("Cropping Image.");
        String downloadsDirectoryPath;
        // From Android 10 on, the app's own external Downloads folder is used; older versions
        // write to the shared public Downloads folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadsDirectoryPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            downloadsDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        // The name joins the current time in milliseconds and the crop's file name, so a crop
        // finished at 123 ms becomes 123_SampleCropImage.jpg and copies made at different moments
        // get different names.
        String filename = String.format(Util.getDefaultLocale(), "%d_%s", Calendar.getInstance().getTimeInMillis(), croppedFileUri.getLastPathSegment());
        Uri destinationFileUri = Uri.fromFile(new File(downloadsDirectoryPath, filename));

        // try-with-resources closes both streams even if the transfer throws; the explicit close
        // calls below run only when it succeeds.
        try (FileInputStream inStream = new FileInputStream(new File(croppedFileUri.getPath()));
             FileOutputStream outStream = new FileOutputStream(new File(destinationFileUri.getPath()))) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // Transfers the whole source, from position 0 for its full size, straight into the
            // destination channel.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inStream.close();
            outStream.close();
        }

        // The copy is deleted in each upload callback except a success whose body lacks a url.
        uploadFile(new File(destinationFileUri.getPath()));
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(UpdateStaffImageActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(UpdateStaffImageActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new time-stamped file in the app's external Downloads folder, wraps it as a
     * content URI through FileProvider so the camera app can write to it, and remembers it in
     * cameraUri for onActivityResult.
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
     * Both size setters affect only crops started afterwards, since basisConfig reads the fields
     * when startCropActivity runs.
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

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the file as the multipart part named file with type image/jpg, together with the staff
     * user id as plain text, using the cached user's token.
     */
    private void uploadFile(File file) {
        User user = Util.getUser(this);
        AppService appService = ServiceLoader.createService(AppService.class);
        RequestBody requestBodyFile = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBodyFile);

        // A missing staff_user_pk extra sends 0 as the id.
        long userId = getIntent().getLongExtra("staff_user_pk", 0);
        // Progress stays up until a callback hides it.
        showProgress("Uploading Image.");
        appService.uploadStaffImage(
                "mobile",
                user.getToken(),
                body,
                RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId))
        ).enqueue(new DataCallback<JsonObject>(this) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject apiResponse = response.body();
                UpdateStaffImageActivity.this.hideProgress();
                // A missing body or url hides the progress and returns early, so the screen stays
                // open and the copied file is kept.
                if (apiResponse == null || !apiResponse.has("url")) return;
                String url = apiResponse.get("url").getAsString();
                // Deletion runs inside try with the result handling in finally, so the screen is
                // closed or the app restarted even if deleting throws.
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // For the signed-in staff member, the new photo URL is written into the cached
                    // user and the role's main screen is started in a cleared task, discarding
                    // this and earlier screens.
                    if (UpdateStaffImageActivity.this.updateForCurrentStaff) {
                        user.setPhoto(url);
                        CacheHelper.cacheUser(getBaseContext(), user, false, false);
                        // Restart Application
                        Intent intent = new Intent(UpdateStaffImageActivity.this, AppContextHelper.getMainActivity(user.getRole()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // Result code 1 tells the caller the upload succeeded; no data intent is
                        // attached.
                        UpdateStaffImageActivity.this.setResult(1);
                        UpdateStaffImageActivity.this.finish();
                    }
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                // Server-side and network failures both delete the copy, return RESULT_CANCELED
                // and close the screen.
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    UpdateStaffImageActivity.this.setResult(RESULT_CANCELED);
                    UpdateStaffImageActivity.this.finish();
                    UpdateStaffImageActivity.this.hideProgress();
                }
            }

            @Override
            protected void failure(Throwable t) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    UpdateStaffImageActivity.this.setResult(RESULT_CANCELED);
                    UpdateStaffImageActivity.this.finish();
                    UpdateStaffImageActivity.this.hideProgress();
                }
            }
        });
    }
}
