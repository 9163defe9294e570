package com.renrira.ssms.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * File names and the app's files in the shared directories. A file lives in a shared directory
 * (e.g. Downloads) under a relative folder path; from Android 10 on it is a MediaStore entry with
 * that display name and relative path, before that a plain file. {@link com.renrira.ssms.util.FileFinder}
 * looks the files up the same way.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** Joins path segments with "/", skipping empty ones: ("a", "b", "c.jpg") gives "a/b/c.jpg". */
    public static String appendPathSegmentsToPath(String path, String... segments) {
        StringBuilder builder = new StringBuilder(path == null ? "" : path);
        for (String segment : segments) {
            if (TextUtils.isEmpty(segment)) {
                continue;
            }
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) != File.separatorChar) {
                builder.append(File.separatorChar);
            }
            builder.append(segment.startsWith(File.separator) ? segment.substring(1) : segment);
        }
        return builder.toString();
    }

    /**
     * Puts text before a file name's extension: ("notes.pdf", "_12", ...) gives "notes_12.pdf". A
     * name without an extension gets the one of the MIME type, when it has one.
     */
    public static String appendingBeforeExtension(String fileName, String append, String mimeType) {
        if (fileName == null) {
            fileName = "";
        }
        if (append == null) {
            append = "";
        }
        String extension = extractExtension(fileName);
        if (TextUtils.isEmpty(extension)) {
            String mimeExtension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            return fileName + append + (TextUtils.isEmpty(mimeExtension) ? "" : "." + mimeExtension);
        }
        String baseName = fileName.substring(0, fileName.length() - extension.length() - 1);
        return baseName + append + "." + extension;
    }

    /** The extension of a file name without the dot, or an empty text when there is none. */
    public static String extractExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int separator = fileName.lastIndexOf(File.separatorChar);
        if (dot < 0 || dot < separator || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /**
     * An empty file (an existing one is reused, and its writer truncates it) named fileName in
     * folderPath of the shared directory; its content URI, or null when it cannot be made.
     */
    public static Uri createEmptyFileInDir(Context context, String directory, String fileName, String folderPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri existing = findInMediaStore(context, directory, fileName, folderPath);
            if (existing != null) {
                return existing;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extractExtension(fileName).toLowerCase());
            if (mimeType != null) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            }
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath(directory, folderPath));
            try {
                return context.getContentResolver().insert(collection(directory), values);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(directory), folderPath == null ? "" : folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return ContentUriUtils.getUriForFile(context, file);
    }

    /** Deletes the file named fileName in folderPath of the shared directory, if there is one. */
    public static void deleteFileInDir(Context context, String directory, String fileName, String folderPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = findInMediaStore(context, directory, fileName, folderPath);
            if (uri != null) {
                try {
                    context.getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(directory), folderPath == null ? "" : folderPath), fileName);
        if (file.exists()) {
            // noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    private static Uri findInMediaStore(Context context, String directory, String fileName, String folderPath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        Uri collection = collection(directory);
        ContentResolver resolver = context.getContentResolver();
        String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
        try (Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID}, selection,
                new String[]{fileName, relativePath(directory, folderPath)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String relativePath(String directory, String folderPath) {
        String relativePath = appendPathSegmentsToPath(directory, folderPath);
        return relativePath.endsWith(File.separator) ? relativePath : relativePath + File.separator;
    }

    private static Uri collection(String directory) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return MediaStore.Files.getContentUri("external");
        }
        if (Environment.DIRECTORY_DOWNLOADS.equals(directory)) {
            return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        }
        if (Environment.DIRECTORY_PICTURES.equals(directory) || Environment.DIRECTORY_DCIM.equals(directory)) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        return MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }
}
