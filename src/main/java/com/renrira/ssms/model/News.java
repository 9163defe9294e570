/*
 * Carries one news item's subject, description, date and attachment as plain strings, and is
 * Parcelable so it can be passed between Android components.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class News implements Parcelable {
    private String subject;
    private String description;
    private String date;
    private String attachment;

    public News() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them. A null field was written
     * as null and reads back as null.
     */
    protected News(Parcel in) {
        subject = in.readString();
        description = in.readString();
        date = in.readString();
        attachment = in.readString();
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getAttachment() {
        return attachment;
    }

    @Override
    public int describeContents() {
        // Zero declares that the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(attachment);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
