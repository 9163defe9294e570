/*
 * Streams a file to OkHttp as a request body and reports upload percentage to a listener on the
 * main thread. contentType and contentLength come from the given MIME string and the file size.
 * writeTo copies the file into the sink in 2048-byte chunks, and after each chunk posts a
 * ProgressUpdater holding a snapshot of bytes sent and the total.
 */
package com.renrira.ssms.service;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final File mFile;
    private final String contentMimeType;
    private String mPath;
    private final UploadCallbacks mListener;

    public ProgressRequestBody(final File file, String contentMimeType, final UploadCallbacks listener) {
        mFile = file;
        this.contentMimeType = contentMimeType;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentMimeType);
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        // The stream is closed in the finally block, even when writing to the sink throws.
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {

                sink.write(buffer, 0, read);
                uploaded += read;
                // Posting to the main looper lets the listener touch views, whichever thread
                // OkHttp uses to run writeTo.
                handler.post(new ProgressUpdater(uploaded, fileLength));
            }
        } finally {
            in.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        private final long mUploaded;
        private final long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            // Multiplying before dividing keeps integer precision: 1024 of 4096 bytes gives 100 *
            // 1024 / 4096 = 25.
            mListener.onProgressUpdate((int) (100 * mUploaded / mTotal));
        }
    }

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

}
