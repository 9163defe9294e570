/*
 * Records a status entry: the staff member, the staff_des value, the status name and when it was
 * updated, all as strings. It is Parcelable so it can be passed between Android components.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Status implements Parcelable {
    private String staff;
    private String staff_des;
    private String status_name;
    private String updated_on;

    public Status() {
    }

    /**
     * Reads the four strings in the order writeToParcel writes them, so both methods must change
     * together.
     */
    protected Status(Parcel in) {
        staff = in.readString();
        staff_des = in.readString();
        status_name = in.readString();
        updated_on = in.readString();
    }

    public String getStaff() {
        return staff;
    }

    public String getStaff_des() {
        return staff_des;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(staff);
        dest.writeString(staff_des);
        dest.writeString(status_name);
        dest.writeString(updated_on);
    }

    /**
     * Android finds this field by its exact name to rebuild Status objects and arrays of them.
     */
    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
