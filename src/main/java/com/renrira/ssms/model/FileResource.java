/*
 * Describes a stored file as text fields (content type, name, URL, serving URL and size) plus a
 * nullable Long key, and lets it pass between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must read and write the fields in the same order. The nullable pk is
 * framed with a presence byte so that null survives the round trip. The no-argument constructor
 * leaves every field null for the setters to fill.
 */
package com.renrira.ssms.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

public class FileResource implements Parcelable {
    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild instances. It
     * delegates to the protected Parcel constructor and sizes plain arrays.
     */
    public static final Creator<FileResource> CREATOR = new Creator<FileResource>() {
        @Override
        public FileResource createFromParcel(Parcel in) {
            return new FileResource(in);
        }

        @Override
        public FileResource[] newArray(int size) {
            return new FileResource[size];
        }
    };
    private String ctype;
    private Long pk;
    private String original_file_name;
    private String url;
    /**
     * The size is kept as text, not a number, so any comparison or arithmetic needs parsing by the
     * caller.
     */
    private String size;
    private String serving_url;

    public FileResource() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later field. A flag byte of 0 means pk was null and no long follows.
     */
    @SuppressLint("ParcelClassLoader")
    protected FileResource(Parcel in) {
        ctype = in.readString();
        if (in.readByte() == 0) {
            pk = null;
        } else {
            pk = in.readLong();
        }
        original_file_name = in.readString();
        url = in.readString();
        size = in.readString();
        serving_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ctype);
        // Presence byte for the key: 0 is written alone for a null pk, and 1 is followed by the
        // long. Writing the Long directly would fail on unboxing when it is null.
        if (pk == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(pk);
        }
        dest.writeString(original_file_name);
        dest.writeString(url);
        dest.writeString(size);
        dest.writeString(serving_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public String getOriginal_file_name() {
        return original_file_name;
    }

    public void setOriginal_file_name(String fileName) {
        this.original_file_name = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getServing_url() {
        return serving_url;
    }

    public void setServing_url(String serving_url) {
        this.serving_url = serving_url;
    }
}
