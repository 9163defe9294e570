package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DepartmentCat implements Parcelable {
    private long pk;
    private String name;
    private boolean checked;

    public DepartmentCat() {
    }

    protected DepartmentCat(Parcel in) {
        pk = in.readLong();
        name = in.readString();
        checked = in.readByte() != 0;
    }

    public long getPk() {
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Creator<DepartmentCat> CREATOR = new Creator<DepartmentCat>() {
        @Override
        public DepartmentCat createFromParcel(Parcel in) {
            return new DepartmentCat(in);
        }

        @Override
        public DepartmentCat[] newArray(int size) {
            return new DepartmentCat[size];
        }
    };

    /** The name, as Department's: the circular screen shows the picked categories by it. */
    @Override
    public String toString() {
        return name;
    }

    /** The pk, as ClassSection's: the circular screen sends a picked list as the hash codes of its items. */
    @Override
    public int hashCode() {
        return pk > 0 ? (int) pk : super.hashCode();
    }
}
