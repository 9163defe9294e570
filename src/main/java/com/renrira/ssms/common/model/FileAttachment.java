package com.renrira.ssms.common.model;

import android.net.Uri;

import java.io.File;

/**
 * A file the user attached to a message before sending it: the local file (temp when the app
 * made it, e.g. a voice recording, and deletes it afterwards), its name, path, MIME type,
 * kind ("audio", "image" or the MIME type) and the URI it was picked from.
 */
public class FileAttachment {

    private File file;
    private String fileName;
    private String filePath;
    private String mimeType;
    private String type;
    private Uri uri;
    private boolean temp;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }
}
