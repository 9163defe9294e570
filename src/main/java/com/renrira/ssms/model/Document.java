/*
 * Describes a submitted document by name, type, image string and submission date, and can cross an
 * Android Parcel. writeToParcel and the Parcel constructor handle the three strings and then the
 * date, in the same order.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Document implements Parcelable {
    private String documentName;
    private String documentType;
    private String documentImage;
    private Date submittedDate;

    public Document() {
    }

    protected Document(Parcel in) {
        documentName = in.readString();
        documentType = in.readString();
        documentImage = in.readString();
        long submittedDateTime = in.readLong();
        // A missing date is written as -1 and read back as null. Any other value becomes a Date
        // that many milliseconds from the epoch, so a date exactly -1 ms before the epoch also
        // comes back as null.
        submittedDate = submittedDateTime == -1 ? null : new Date(submittedDateTime);
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getDocumentImage() {
        return documentImage;
    }

    public Date getSubmittedDate() {
        return submittedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentName);
        dest.writeString(documentType);
        dest.writeString(documentImage);
        dest.writeLong(submittedDate == null ? -1 : submittedDate.getTime());
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
