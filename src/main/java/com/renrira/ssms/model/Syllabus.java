/*
 * A syllabus entry: title, description, class name, start and end date fields, and a file
 * reference with an attachment flag. It implements Parcelable, so it can be put in an Intent or
 * Bundle. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Syllabus implements Parcelable {
    private String title;
    private String description;
    private String class_name;
    private String start_date;
    private String end_date;
    private String start_day;
    private String start_month;
    private String file;
    private String file_pk;
    /**
     * Written as a single byte, 1 or 0; reading treats any nonzero byte as true.
     */
    private boolean attachment;

    public Syllabus() {
    }

    /**
     * Restores nine strings and then the attachment byte, in the order writeToParcel writes them.
     * Reading out of order would shift every later field.
     */
    protected Syllabus(Parcel in) {
        title = in.readString();
        description = in.readString();
        class_name = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        start_day = in.readString();
        start_month = in.readString();
        file = in.readString();
        file_pk = in.readString();
        attachment = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getStart_day() {
        return start_day;
    }

    public String getStart_month() {
        return start_month;
    }

    public String getFile() {
        return file;
    }

    public String getFile_pk() {
        return file_pk;
    }

    public boolean isAttachment() {
        return attachment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(class_name);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(start_day);
        dest.writeString(start_month);
        dest.writeString(file);
        dest.writeString(file_pk);
        dest.writeByte((byte) (attachment ? 1 : 0));
    }

    /**
     * CREATOR is the static field the Parcelable contract requires; Android looks it up by name to
     * rebuild Syllabus objects and arrays.
     */
    public static final Creator<Syllabus> CREATOR = new Creator<Syllabus>() {
        @Override
        public Syllabus createFromParcel(Parcel in) {
            return new Syllabus(in);
        }

        @Override
        public Syllabus[] newArray(int size) {
            return new Syllabus[size];
        }
    };
}
