/*
 * Describes one resource entry by pk, title, source, link and attachment, and is Parcelable so it
 * can be handed between Android components. Every string field has a setter, so the object is
 * mutable. pk has no setter, so within this class it is set only by the Parcel constructor and
 * otherwise stays 0.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceAttachment implements Parcelable {
    private long pk;
    private String title;
    private String source;
    private String link;
    private String attachment;

    public ResourceAttachment() {
    }

    /**
     * Field order here must mirror writeToParcel: the long pk first, then the four strings.
     */
    protected ResourceAttachment(Parcel in) {
        pk = in.readLong();
        title = in.readString();
        source = in.readString();
        link = in.readString();
        attachment = in.readString();
    }

    public long getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters change the object in place. A copy already written to a Parcel keeps the old values.
     */
    public void setTitle(String title) {
        this.title = title;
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

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(link);
        dest.writeString(attachment);
    }

    public static final Creator<ResourceAttachment> CREATOR = new Creator<ResourceAttachment>() {
        @Override
        public ResourceAttachment createFromParcel(Parcel in) {
            return new ResourceAttachment(in);
        }

        @Override
        public ResourceAttachment[] newArray(int size) {
            return new ResourceAttachment[size];
        }
    };
}
