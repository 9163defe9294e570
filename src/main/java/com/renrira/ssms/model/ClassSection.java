/*
 * Class-section record with an isChecked flag, usable as both Parcelable and Serializable.
 * toString returns the name, so views that show an object's toString show that name.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClassSection implements Parcelable, Serializable {

    private int pk;
    private String name;
    private String classname;
    private String section;
    private boolean isChecked;

    public ClassSection() {
    }

    public ClassSection(String name) {
        this.name = name;
    }

    /**
     * Reads pk, the checked byte, then the three strings, matching writeToParcel; a byte of 0
     * means false and any other value true.
     */
    protected ClassSection(Parcel in) {
        pk = in.readInt();
        isChecked = in.readByte() != 0;
        name = in.readString();
        classname = in.readString();
        section = in.readString();
    }

    public static final Creator<ClassSection> CREATOR = new Creator<ClassSection>() {
        @Override
        public ClassSection createFromParcel(Parcel in) {
            return new ClassSection(in);
        }

        @Override
        public ClassSection[] newArray(int size) {
            return new ClassSection[size];
        }
    };

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    public String toString() {
        // Returns null when no name was set, for example after the no-argument constructor.
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(pk);
        // The boolean goes into the parcel as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeString(name);
        parcel.writeString(classname);
        parcel.writeString(section);
    }

    @Override
    public int hashCode() {
        // A positive pk is the hash itself, so pk 42 hashes to 42; a pk of 0 or below falls back
        // to Object's identity hash, which differs per instance.
        if (pk > 0) {
            return pk;
        } else {
            return super.hashCode();
        }
    }
}
