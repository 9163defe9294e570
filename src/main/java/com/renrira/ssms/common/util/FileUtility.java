/*
 * Starts system pickers and viewers for files: camera capture into a URI made by
 * createNewImageUri, multi-select pickers for images or for any file type, and viewing a URI
 * either in PdfViewerActivity or in an external app chosen by MIME type. Every start is wrapped so
 * that a missing handler app becomes a toast instead of a crash. The PDF choice depends on the
 * signed-in user's module settings, which are read on each call.
 */
package com.renrira.ssms.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.renrira.ssms.common.PdfViewerActivity;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.helper.ContentUriUtils;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * Choosing files to attach (camera, gallery, documents) and opening files for viewing.
 * Results come back to the activity with request code 2 (camera) or 224 (gallery and files).
 */
public class FileUtility {

    public static final int REQUEST_CAMERA = 2;
    /**
     * Gallery and file picking share this code, so onActivityResult cannot tell them apart by
     * request code alone.
     */
    public static final int REQUEST_PICK_FILES = 224;

    /** A content URI for a new, empty picture file that the camera can write into. */
    public static Uri createNewImageUri(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the cache
        // directory is used instead.
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (directory == null) {
            directory = context.getCacheDir();
        }
        // mkdirs creates the folder on first use and does nothing when it already exists.
        directory.mkdirs();
        File image = new File(directory, Util.appendTimestamp("IMG") + ".jpg");
        try {
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return getFileUri(context, image);
    }

    public static Uri getFileUri(Context context, File file) {
        return ContentUriUtils.getUriForFile(context, file);
    }

    public static void pickFromCamera(Activity activity, Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera store the full image at outputUri, so the caller must keep
        // that URI to find the picture afterwards.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // The grants let the camera app write to and read the content URI, which it could not
        // otherwise access.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(activity, intent, REQUEST_CAMERA);
    }

    public static void pickFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // CATEGORY_OPENABLE limits results to URIs that can be opened as streams;
        // EXTRA_ALLOW_MULTIPLE lets the user return several at once.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(activity, Intent.createChooser(intent, "Select Pictures"), REQUEST_PICK_FILES);
    }

    public static void pickFile(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(activity, Intent.createChooser(intent, "Select Files"), REQUEST_PICK_FILES);
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Util.showToast(activity, "No app found for this action");
        }
    }

    /** Opens a file in a viewer (see {@link #getIntentToViewFile}). */
    public static void open(Context context, Uri uri, String mimeType, String title) {
        if (uri == null) {
            Util.showToast(context, "File not found");
            return;
        }
        openIntent(context, getIntentToViewFile(context, uri, mimeType, title));
    }

    /**
     * The intent that shows a file: PDFs go to the app's own viewer when the institute's setting
     * "pdf_viewer" is "default", everything else to whichever app views the file's type.
     */
    public static Intent getIntentToViewFile(Context context, Uri uri, String mimeType, String title) {
        // When getPdfViewer returns null (no user, or no settings), the comparison fails and the
        // PDF goes to an external viewer.
        if ("application/pdf".equals(mimeType) && "default".equals(getPdfViewer(context))) {
            Intent intent = new Intent(context, PdfViewerActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("file_type", mimeType);
            intent.putExtra("title", title);
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void openIntent(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Util.showToast(context, "File is downloaded but viewer not found");
        }
    }

    private static String getPdfViewer(Context context) {
        User user = Util.getUser(context);
        if (user == null) {
            return null;
        }
        AppSetting settings = AppContextHelper.getModuleSettings(context, user.getRole());
        if (settings != null && settings.getGeneralSetting() != null) {
            return settings.getGeneralSetting().getPdf_viewer();
        }
        return null;
    }
}
