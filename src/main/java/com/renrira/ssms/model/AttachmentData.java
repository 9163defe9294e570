/*
 * Holds one attachment on top of ResourceAttachment: where it came from, its local Uri, File or
 * Bitmap, mime type, size, the FileResource and a subject pk. Nothing here checks that these
 * sources agree with each other.
 */
package com.renrira.ssms.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;

import java.io.File;

public class AttachmentData extends ResourceAttachment {
    /**
     * Two separate flags, so both or neither may be true; nothing here keeps them exclusive.
     */
    private boolean isFromCamera;
    private boolean isFromGallery;
    private Uri imageUri;
    private File filePath;
    private Bitmap bitmapImage;
    private String mimeType;
    private long size;
    private FileResource file;
    /**
     * Boxed, so it starts null and getSubject_pk can return null; unboxing that into a long throws
     * NullPointerException.
     */
    private Long subject_pk;

    public AttachmentData() {
        super();
    }

    /**
     * Only the superclass reads from the parcel here; the fields declared in this class keep their
     * defaults (false, null, 0) after this constructor runs.
     */
    protected AttachmentData(Parcel in) {
        super(in);
    }

    public boolean isFromCamera() {
        return isFromCamera;
    }

    public void setFromCamera(boolean fromCamera) {
        isFromCamera = fromCamera;
    }

    public boolean isFromGallery() {
        return isFromGallery;
    }

    public void setFromGallery(boolean fromGallery) {
        isFromGallery = fromGallery;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Bitmap getBitmapImage() {
        return bitmapImage;
    }

    public void setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = bitmapImage;
    }

    public File getFilePath() {
        return filePath;
    }

    public void setFilePath(File filePath) {
        this.filePath = filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public FileResource getFile() {
        return file;
    }

    public void setFile(FileResource file) {
        this.file = file;
    }

    public Long getSubject_pk() {
        return subject_pk;
    }

    public void setSubject_pk(Long subject_pk) {
        this.subject_pk = subject_pk;
    }
}
