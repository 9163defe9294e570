/*
 * Static helpers for content URIs: reading one metadata column of a content URI through a
 * ContentResolver query, opening a read-only file descriptor, and building a FileProvider URI for
 * a local file. The four column getters all go through query, which returns null when the cursor
 * is null or any exception occurs.
 */
package com.renrira.ssms.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class ContentUriUtils {

    /**
     * Reads the MediaStore DATA column; the result is null whenever query fails.
     */
    public static String getPath( Context context, Uri uri ) {
        return query( context, uri, MediaStore.Images.Media.DATA );
    }

    public static String getMimeType( Context context, Uri uri ) {
        return query( context, uri, MediaStore.Images.Media.MIME_TYPE );
    }

    public static String getName( Context context, Uri uri ) {
        return query( context, uri, MediaStore.Images.Media.DISPLAY_NAME );
    }

    /**
     * Returns the SIZE column as text, so callers must parse it themselves.
     */
    public static String getSize( Context context, Uri uri ) {
        return query( context, uri, MediaStore.Images.Media.SIZE );
    }

    /**
     * The resolver's null result becomes a NullPointerException, so a non-null descriptor is
     * guaranteed on return; the caller must close it.
     */
    public static ParcelFileDescriptor openFileOrThrow( Context context, Uri uri ) throws NullPointerException, IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                context.getApplicationContext().getContentResolver().openFileDescriptor( uri, "r" );
        return Objects.requireNonNull( parcelFileDescriptor );
    }

    /**
     * Swallows every exception and returns null instead, so callers must null-check the result.
     */
    public static ParcelFileDescriptor openFile( Context context, Uri uri ) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = openFileOrThrow( context, uri );
        } catch ( Exception ex ) {
            // null signals that the file could not be opened
        }
        return parcelFileDescriptor;
    }

    public static Uri getUriForFile( Context context, File file ) {
        // The authority must match a FileProvider declared in the app manifest, or FileProvider
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile( context, "com.renrira.eduCare.dissardulgarh.fileprovider", file );
    }

    private static String query( Context context, Uri uri, String column ) {
        String value = null;
        String[] projection = { column };
        // try-with-resources closes the cursor on every path, including the early returns; a null
        // cursor is simply not closed.
        try ( Cursor cursor = context.getApplicationContext().getContentResolver()
                .query( uri, projection, null, null, null ) ) {
            if ( cursor == null )
                return null;
            int columnIndex = cursor.getColumnIndexOrThrow( column );
            // Only the first row is read; on an empty cursor getString throws, and the catch turns
            // that into null.
            cursor.moveToFirst();
            value = cursor.getString( columnIndex );
        } catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }
        return value;
    }
}
