/*
 * Holds one media gallery album and fetches albums from the gallery service. Each of the two
 * static calls gets a GalleryService from ServiceLoader and passes the request to callService,
 * which delivers either a MediaListModel page or a single Media to the callback. Instances move
 * between screens as Parcelables, so writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, with the photo list last.
 */
package com.renrira.ssms.gallery.media.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.gallery.GalleryService;
import com.renrira.ssms.gallery.image.model.AlbumPhoto;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import java.util.List;

/**
 * An album of the media (press) gallery: a news item with its headline, source, date,
 * description, cover image and photos.
 */
public class Media extends Entity implements Parcelable {

    private long pk;
    private String headline;
    private String source;
    private String date;
    private String description;
    private String image;
    /**
     * May be null: writeTypedList writes a null marker for a null list and createTypedArrayList
     * reads it back as null, so a null list survives the parcel round trip.
     */
    private List<AlbumPhoto> images;

    /**
     * Every request passes the literal "mobile" first, then the token, offset and page size as
     * given; the reply is parsed as MediaListModel.
     */
    public static void mediaGallery(Context context, String token, int offset, int pageSize, Callback<MediaListModel> callback) {
        callService(context, callback, getService().mediaGallery("mobile", token, offset, pageSize), true, MediaListModel.class);
    }

    public static void mediaAlbumView(Context context, String token, long albumPk, Callback<Media> callback) {
        callService(context, callback, getService().mediaAlbumView("mobile", token, albumPk), true, Media.class);
    }

    /**
     * Called anew for each request; this class keeps no service instance.
     */
    private static GalleryService getService() {
        return ServiceLoader.createService(GalleryService.class);
    }

    public Media() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the parcel carries no field
     * names, so swapping two readString calls would put, say, the source into the headline with no
     * error.
     */
    protected Media(Parcel in) {
        pk = in.readLong();
        headline = in.readString();
        source = in.readString();
        date = in.readString();
        description = in.readString();
        image = in.readString();
        images = in.createTypedArrayList(AlbumPhoto.CREATOR);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<AlbumPhoto> getImages() {
        return images;
    }

    public void setImages(List<AlbumPhoto> images) {
        this.images = images;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(headline);
        dest.writeString(source);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }
}
