/*
 * Maps a MIME type string to a drawable resource id for an attachment icon, using a fixed table
 * filled once in a static initializer and falling back to a generic attachment icon when the type
 * is not in the table.
 */
package com.renrira.ssms.util;

import com.renrira.ssms.R;

import java.util.HashMap;

public class MimeTypeHelper {

    /**
     * Keys are matched exactly and case-sensitively, so a full type such as "image/png" does not
     * match the bare "image" key and gets the fallback icon.
     */
    private static HashMap<String, Integer> mMimeMap = new HashMap<String, Integer>();

    static {
        mMimeMap.put("application/pdf", R.drawable.ic_pdf);
        mMimeMap.put("application/vnd.ms-excel", R.drawable.ic_excel);
        mMimeMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.ic_excel);
        mMimeMap.put("application/msword", R.drawable.ic_word);
        mMimeMap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.ic_word);
        mMimeMap.put("application/x-gzip", R.drawable.ic_zip);
        mMimeMap.put("application/zip", R.drawable.ic_zip);
        mMimeMap.put("application/x-compressed-zip", R.drawable.ic_zip);
        mMimeMap.put("application/zip, application/x-compressed-zip", R.drawable.ic_zip);
        mMimeMap.put("application/vnd.ms-powerpoint", R.drawable.ic_powerpoint);
        mMimeMap.put("powerpoint", R.drawable.ic_powerpoint);
        mMimeMap.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.ic_powerpoint);
        mMimeMap.put("image", R.drawable.ic_picture);
    }

    public static int getMimeTypeIcon(String mimeType) {
        // A null mimeType also yields null here, since no null key is ever put, and so takes the
        // fallback.
        Integer iconId = mMimeMap.get(mimeType);
        if(iconId != null) {
            return iconId;
        }

        return R.drawable.ic_attach_file_black_24dp;
    }


}
