/*
 * Describes one video album as mapped from JSON and carries the static calls that fetch, list,
 * save and delete albums on the gallery service. Every call asks ServiceLoader for a
 * GalleryService, passes "mobile" and the caller's token, and hands the resulting call to
 * Entity.callService along with the class the reply is read as. Results arrive through the
 * supplied Callback, so callers act inside it rather than on return.
 */
package com.renrira.ssms.gallery.video.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.gallery.GalleryService;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.model.ClassSection;
import com.renrira.ssms.model.VideoGalleryCategory;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

@ToString
public class VideoAlbum extends Entity {

    @Getter
    private long pk;
    @Getter
    private String id;
    @Getter
    private String title;
    @Getter
    private String type;
    @Getter
    private int count;
    @Getter
    private Date date;
    @Getter
    private String formatted_date;
    @Getter
    private VideoGalleryCategory category;
    /**
     * Several fields map to JSON keys that differ from their Java names. "public" is a Java
     * keyword and so cannot be a field name, which is why it maps to showPublic.
     */
    @Getter
    @SerializedName("gallery_for")
    private String galleryFor;
    @Getter
    @SerializedName("classes")
    private List<ClassSection> galleryClasses;
    @Getter
    @SerializedName("public")
    private boolean showPublic;
    /**
     * New instances start with "Notification" until setAlert replaces it.
     */
    @Getter
    private String alert = "Notification";
    @Getter
    private List<AlbumVideo> albumVideos;

    public void setAlbumVideos(List<AlbumVideo> albumVideos) {
        this.albumVideos = albumVideos;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setCategory(VideoGalleryCategory category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setFormatted_date(String formatted_date) {
        this.formatted_date = formatted_date;
    }

    public void setGalleryClasses(List<ClassSection> galleryClasses) {
        this.galleryClasses = galleryClasses;
    }

    public void setGalleryFor(String galleryFor) {
        this.galleryFor = galleryFor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public void setShowPublic(boolean showPublic) {
        this.showPublic = showPublic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Loads one album by pk; the reply is read as a single VideoAlbum.
     */
    public static void fetchVideoGallery(Context context, String token, long gallery_pk, Callback<VideoAlbum> callback) {
        callService(context, callback, getService().fetchVideoGallery("mobile", token, gallery_pk), true, VideoAlbum.class);
    }

    /**
     * The album is sent as a ready-made data string; building that string is the caller's job.
     */
    public static void saveVideoGallery(Context context, String token, String data, Callback<CallResponse> callback) {
        callService(context, callback, getService().saveVideoGallery("mobile", token, data), true, CallResponse.class);
    }

    /**
     * Categories are read as an array, so the callback receives VideoGalleryCategory[].
     */
    public static void galleryCategories(Context context, String token, String categoryType, Callback<VideoGalleryCategory[]> callback) {
        callService(context, callback, getService().galleryCategories("mobile", token, categoryType), true, VideoGalleryCategory[].class);
    }

    /**
     * Deletes by pk and reports back a CallResponse, which the adapter checks for success before
     * removing its row.
     */
    public static void deleteVideoGallery(Context context, String token, long pk, Callback<CallResponse> callback) {
        callService(context, callback, getService().deleteVideoGallery("mobile", token, pk), true, CallResponse.class);
    }

    /**
     * Returns one page of albums, selected by offset and pageSize, wrapped in VideoAlbumListModel.
     * The category pk is a boxed Long, so callers can pass null.
     */
    public static void videoAlbum(Context context, String token, Long galleryCategoryPk, int offset, int pageSize, Callback<VideoAlbumListModel> callback) {
        callService(context, callback, getService().videoAlbum("mobile", token, galleryCategoryPk, offset, pageSize), true, VideoAlbumListModel.class);
    }

    /**
     * Returns the album title together with its videos, read as VideoAlbumView.
     */
    public static void viewAlbumVideos(Context context, String token, long gallery_pk, Callback<VideoAlbumView> callback) {
        callService(context, callback, getService().viewAlbumVideos("mobile", token, gallery_pk), true, VideoAlbumView.class);
    }

    /**
     * Called afresh by every request method rather than held in a field.
     */
    private static GalleryService getService() {
        return ServiceLoader.createService(GalleryService.class);
    }
}
