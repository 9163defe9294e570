/*
 * A selectable subject with a pk and a name that can pass between Android components as a
 * Parcelable. checked is its one mutable field and holds whether the subject is selected.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Subject implements Parcelable {
    private int pk;
    private String name;
    private boolean checked;

    public Subject() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: pk, name, then checked as a
     * byte. A change to one side must be mirrored on the other.
     */
    protected Subject(Parcel in) {
        pk = in.readInt();
        name = in.readString();
        checked = in.readByte() != 0;
    }

    public int getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pk);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };
}
