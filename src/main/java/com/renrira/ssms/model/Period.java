/*
 * One timetable slot (start and end times, subject, class name, teacher and a break flag) that can
 * be parcelled between Android components. The Parcel constructor and writeToParcel share a fixed
 * order in which teacher comes before class_name, unlike the field declarations, so both must
 * change together. The only constructor takes a Parcel. toObjects turns a Parcelable[] back into a
 * typed Period[].
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Period implements Parcelable {
    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel in) {
            return new Period(in);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };
    private String start_time;
    private String end_time;
    private String subject;
    private String class_name;
    private String teacher;
    private boolean isBreak;

    /**
     * Must mirror writeToParcel, reading teacher before class_name. The break flag is one byte,
     * and any nonzero value reads as true.
     */
    protected Period(Parcel in) {
        start_time = in.readString();
        end_time = in.readString();
        subject = in.readString();
        teacher = in.readString();
        class_name = in.readString();
        isBreak = in.readByte() != 0;
    }

    /**
     * A Parcelable[] cannot be cast straight to Period[], so System.arraycopy copies the elements
     * into a new array with a runtime type check. An element that is not a Period throws
     * ArrayStoreException, null elements copy as null, a null input throws NullPointerException,
     * and an empty input gives an empty array.
     */
    public static Period[] toObjects(Parcelable[] parcelables) {
        Period[] periods = new Period[parcelables.length];
        System.arraycopy(parcelables, 0, periods, 0, parcelables.length);
        return periods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(start_time);
        parcel.writeString(end_time);
        parcel.writeString(subject);
        parcel.writeString(teacher);
        parcel.writeString(class_name);
        // The boolean goes out as byte 1 or 0, matching the nonzero test on read.
        parcel.writeByte((byte) (isBreak ? 1 : 0));
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public boolean isBreak() {
        return isBreak;
    }

    public void setBreak(boolean aBreak) {
        isBreak = aBreak;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
