package com.renrira.ssms.gallery.image.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.model.FileResource;

/**
 * A photo of an album (or any image shown in the scrollable photo viewer): its pk (0 for a photo
 * picked on the device and not saved yet), title, position among the album's photos and the
 * file itself.
 */
public class AlbumPhoto implements Parcelable {

    private long pk;
    private String title;
    private int index;
    private FileResource photo;

    public AlbumPhoto() {
    }

    protected AlbumPhoto(Parcel in) {
        pk = in.readLong();
        title = in.readString();
        index = in.readInt();
        photo = in.readParcelable(FileResource.class.getClassLoader());
    }

    public static final Creator<AlbumPhoto> CREATOR = new Creator<AlbumPhoto>() {
        @Override
        public AlbumPhoto createFromParcel(Parcel in) {
            return new AlbumPhoto(in);
        }

        @Override
        public AlbumPhoto[] newArray(int size) {
            return new AlbumPhoto[size];
        }
    };

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public FileResource getPhoto() {
        return photo;
    }

    public void setPhoto(FileResource photo) {
        this.photo = photo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(title);
        dest.writeInt(index);
        dest.writeParcelable(photo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
