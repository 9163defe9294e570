/*
 * Holds one downloadable item (ids, attachment, title, creation time, source, link) and moves it
 * between Android components as a Parcelable. The static methods build a DownloadService through
 * ServiceLoader and pass the call to the inherited callService, along with the class the reply is
 * parsed into. The Callback then receives a single Download, an array of Category, or a page of
 * Download.
 */
package com.renrira.ssms.downloads.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.downloads.service.DownloadService;
import com.renrira.ssms.model.Category;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

public class Download extends Entity implements Parcelable {

    private long pk;
    private String attachment;
    private String file_pk;
    private String title;
    private long created_on;
    private String source;
    private String link;

    /**
     * Reads fields in exactly the order writeToParcel writes them, with file_pk after created_on
     * rather than in declaration order. Changing one side without the other would shift every
     * later value.
     */
    protected Download(Parcel in) {
        pk = in.readLong();
        attachment = in.readString();
        title = in.readString();
        created_on = in.readLong();
        file_pk = in.readString();
        source = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(attachment);
        dest.writeString(title);
        dest.writeLong(created_on);
        dest.writeString(file_pk);
        dest.writeString(source);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract: Android looks up this static field by name to rebuild
     * Download instances and arrays from a Parcel.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };


    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getFile_pk() {
        return file_pk;
    }

    public void setFile_pk(String file_pk) {
        this.file_pk = file_pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreated_on() {
        return created_on;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getPk() {
        return pk;
    }

    //region MODEL METHODS
    public static void fetchDownload(Context context, String token, long pk, Callback<Download> callback) {
        // Every service call here passes "mobile" as the first argument and true to callService.
        // The last argument is the class the response body is parsed into.
        DownloadService service = ServiceLoader.createService(DownloadService.class);
        callService(context, callback, service.fetchDownload("mobile", token, pk), true, Download.class);
    }

    public static void allDownloads(Context context, String token, long parentPk, Callback<Category[]> callback) {
        DownloadService service = ServiceLoader.createService(DownloadService.class);
        callService(context, callback, service.allDownloads("mobile", token, parentPk), true, Category[].class);
    }

    /**
     * offset and size select one page of results. category is a boxed Long, so a caller can
     * pass null through to the service.
     */
    public static void downloadsByCategory(Context context, String token, int offset, int size, Long category, Callback<Download[]> callback) {
        DownloadService service = ServiceLoader.createService(DownloadService.class);
        callService(context, callback, service.downloadsByCategory("mobile", token, offset, size, category), true, Download[].class);
    }
    //endregion
}
