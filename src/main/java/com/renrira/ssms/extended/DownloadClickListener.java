/*
 * Gives a view a click listener that hands one server file to DownloadFileAsync, passing its name,
 * type, pk, target folder, URL and whether to fetch it afresh. A public constructor takes the pk
 * either as a number or as text, and both reach one private constructor. Each click derives a
 * notification id from the pk and the file name and starts a new download task.
 */
package com.renrira.ssms.extended;

import android.content.Context;
import android.view.View;

import com.renrira.ssms.util.DownloadFileAsync;

/**
 * Downloads a server file into the app's download folder (showing progress) and opens it; a copy
 * downloaded before is opened straight away unless the file must always be downloaded afresh
 * (e.g. a receipt generated on request).
 */
public class DownloadClickListener implements View.OnClickListener {

    private final Context context;
    private final String fileName;
    private final String fileType;
    private final long filePk;
    private final String folder;
    private final String url;
    private final boolean alwaysDownload;

    /**
     * For a numeric pk, alwaysDownload is false.
     */
    public DownloadClickListener(Context context, String fileName, String fileType, long filePk,
                                 String folder, String url) {
        this(context, fileName, fileType, filePk, folder, url, false);
    }

    /**
     * For a pk held as text; it is parsed by parsePk.
     */
    public DownloadClickListener(Context context, String fileName, String fileType, String filePk,
                                 String folder, String url, boolean alwaysDownload) {
        this(context, fileName, fileType, parsePk(filePk), folder, url, alwaysDownload);
    }

    private DownloadClickListener(Context context, String fileName, String fileType, long filePk,
                                  String folder, String url, boolean alwaysDownload) {
        this.context = context;
        this.fileName = fileName;
        this.fileType = fileType;
        this.filePk = filePk;
        this.folder = folder;
        this.url = url;
        this.alwaysDownload = alwaysDownload;
    }

    @Override
    public void onClick(View view) {
        // Folds the 64-bit pk into an int by XOR-ing its high and low halves, then XORs in the
        // name's hash. For example, pk 5 gives 5 ^ "a.pdf".hashCode(). A null name hashes as
        // "null", so it never throws here.
        int notificationId = (int) (filePk ^ (filePk >>> 32)) ^ String.valueOf(fileName).hashCode();
        new DownloadFileAsync(context, fileName, fileType, notificationId, filePk, folder, fileName,
                alwaysDownload, true).execute(url);
    }

    /**
     * Non-numeric or null text does not throw; it falls back to -4.
     */
    private static long parsePk(String pk) {
        try {
            return Long.parseLong(pk);
        } catch (NumberFormatException | NullPointerException e) {
            return -4;
        }
    }
}
