/*
 * Represents a department with a pk, a name and a checked flag that setters can change. It can be
 * written to and read back from an Android Parcel.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Department implements Parcelable {
    private long pk;
    private String name;
    private boolean checked;

    public Department() {
    }

    protected Department(Parcel in) {
        pk = in.readLong();
        name = in.readString();
        // checked is sent as one byte, 1 for true and 0 for false, matching writeToParcel.
        checked = in.readByte() != 0;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        dest.writeLong(pk);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };

    /** The pk, as ClassSection's: the circular screen sends a picked list as the hash codes of its items. */
    @Override
    public int hashCode() {
        // For pk 42 this returns 42. For a pk of 0 or below it falls back to Object's identity
        // hash, and a pk beyond the int range keeps only its low 32 bits.
        return pk > 0 ? (int) pk : super.hashCode();
    }
}
