/*
 * Photo album record that carries its data between screens as a Parcelable and holds static
 * helpers for the remote gallery service. Each helper gets a GalleryService from ServiceLoader,
 * builds a call with the literal "mobile" and the caller's token, and passes it to callService
 * with the class the response is parsed into. The helpers cover deleting an album image, paging
 * albums, saving an album from multipart bodies and fetching a single album. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.renrira.ssms.gallery.image.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.gallery.GalleryService;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class PhotoAlbum extends Entity implements Parcelable {
    private long pk;
    private String image;
    private String title;
    private String date;
    private String description;
    private int count;
    private boolean show_in_website;
    /**
     * May be null; the parcel code writes a null list and reads it back as null.
     */
    private List<AlbumPhoto> images;

    public static void deleteAlbumImage(Context context, String token, long pk, Callback<CallResponse> callback) {
        callService(context, callback, getService().deleteAlbumImage("mobile", token, pk), true, CallResponse.class);
    }

    /**
     * offset and pageSize select one page of albums; the response is parsed into a
     * PhotoAlbumListModel wrapping that page.
     */
    public static void album(Context context, String token, Long galleryCategoryPk, int offset, int pageSize, Callback<PhotoAlbumListModel> callback) {
        callService(context, callback, getService().album("mobile", token, galleryCategoryPk, offset, pageSize), true, PhotoAlbumListModel.class);
    }

    /**
     * map carries the named multipart fields and parts the extra request body, both passed
     * unchanged to the service.
     */
    public static void saveAlbum(Context context, String token, Map<String, RequestBody> map, RequestBody parts, Callback<CallResponse> callback) {
        callService(context, callback, getService().saveAlbum("mobile", token, map, parts), true, CallResponse.class);
    }

    public static void photoAlbumView(Context context, String token, long pk, Callback<PhotoAlbum> callback) {
        callService(context, callback, getService().photoAlbumView("mobile", token, pk), true, PhotoAlbum.class);
    }

    /**
     * Asks ServiceLoader for a GalleryService on every helper call; no instance is kept in this
     * class.
     */
    private static GalleryService getService(){
        return ServiceLoader.createService(GalleryService.class);
    }
    public PhotoAlbum() {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public List<AlbumPhoto> getImages() {
        return images;
    }

    public void setImages(List<AlbumPhoto> images) {
        this.images = images;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: pk, image, title, date,
     * description, count, the flag byte, then images. Changing one side without the other misreads
     * every later field.
     */
    protected PhotoAlbum(Parcel in) {
        pk = in.readLong();
        image = in.readString();
        title = in.readString();
        date = in.readString();
        description = in.readString();
        count = in.readInt();
        // The boolean comes back from a byte, so any nonzero value reads as true.
        show_in_website = in.readByte() != 0;
        // Rebuilds each element through AlbumPhoto.CREATOR, so AlbumPhoto must be Parcelable as
        // well.
        images = in.createTypedArrayList(AlbumPhoto.CREATOR);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isShow_in_website() {
        return show_in_website;
    }

    public void setShow_in_website(boolean show_in_website) {
        this.show_in_website = show_in_website;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeInt(count);
        // Parcel has no boolean write here, so true is stored as 1 and false as 0.
        dest.writeByte((byte) (show_in_website ? 1 : 0));
        // Writes the element count and then each element, or -1 for a null list.
        dest.writeTypedList(images);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild the album from a Parcel, e.g. when the album-photos
     * screen reads the "album" extra.
     */
    public static final Creator<PhotoAlbum> CREATOR = new Creator<PhotoAlbum>() {
        @Override
        public PhotoAlbum createFromParcel(Parcel in) {
            return new PhotoAlbum(in);
        }

        @Override
        public PhotoAlbum[] newArray(int size) {
            return new PhotoAlbum[size];
        }
    };
}
