package com.renrira.ssms.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.renrira.ssms.R;
import com.renrira.ssms.helper.ContentUriUtils;
import com.renrira.ssms.helper.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks for a copy of a server file that {@link DownloadFileAsync} saved before. Downloads are
 * kept in the shared Downloads directory, under the app's folder ({@link #getAppSpecificPath})
 * and the given sub-folder, named after the original file with "_<pk>" before the extension
 * (no suffix for pk -4), as {@link FileUtils#createEmptyFileInDir} writes them.
 * <p>
 * Keys for {@link #set}: "file_name", "file_mime_type", "file_pk" and "file_folder".
 */
public class FileFinder {

    private final Context context;
    private final Map<String, Object> values = new HashMap<>();
    private Uri file;

    private FileFinder(Context context) {
        this.context = context;
    }

    public static FileFinder from(Context context) {
        return new FileFinder(context);
    }

    public FileFinder set(String key, Object value) {
        values.put(key, value);
        file = null;
        return this;
    }

    /** True when a saved copy of the file exists; {@link #getFile()} then gives its URI. */
    public boolean find() {
        file = locate();
        return file != null;
    }

    /** The URI of the saved copy, or null when there is none. */
    public Uri getFile() {
        if (file == null) {
            file = locate();
        }
        return file;
    }

    public static boolean findFile(Context context, String fileName, String mimeType, long filePk, String folder) {
        return from(context)
                .set("file_name", fileName)
                .set("file_mime_type", mimeType)
                .set("file_pk", filePk)
                .set("file_folder", folder)
                .find();
    }

    /** The app's own folder inside the shared directories, named after the app. */
    public static String getAppSpecificPath(Context context) {
        return context.getString(R.string.app_name).replaceAll("[^A-Za-z0-9 _-]", "").trim();
    }

    private Uri locate() {
        Object name = values.get("file_name");
        if (name == null) {
            return null;
        }
        long pk = toLong(values.get("file_pk"));
        Object mimeType = values.get("file_mime_type");
        Object folder = values.get("file_folder");

        String fileName = FileUtils.appendingBeforeExtension(name.toString(), pk == Constants.PK_NULL ? "" : "_" + pk,
                mimeType == null ? null : mimeType.toString());
        String folderPath = FileUtils.appendPathSegmentsToPath(getAppSpecificPath(context),
                folder == null ? "" : folder.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = queryDownloads(fileName, folderPath);
            if (uri != null) {
                return uri;
            }
        }
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File saved = new File(new File(downloads, folderPath), fileName);
        if (saved.exists()) {
            return ContentUriUtils.getUriForFile(context, saved);
        }
        return null;
    }

    private Uri queryDownloads(String fileName, String folderPath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        String relativePath = Environment.DIRECTORY_DOWNLOADS + File.separator + folderPath;
        if (!relativePath.endsWith(File.separator)) {
            relativePath += File.separator;
        }
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns._ID};
        String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
        try (Cursor cursor = context.getContentResolver().query(collection, projection, selection,
                new String[]{fileName, relativePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }
}
