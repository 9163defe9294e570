/*
 * Gives one leave type's pk, name and remaining balance, and can pass through an Android Parcel.
 * The balance is a double, which allows fractional values such as 1.5.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveType implements Parcelable {
    private long leave_type_pk;
    private String leave_type_name;
    private double leave_balance;

    public LeaveType() {
    }

    protected LeaveType(Parcel in) {
        leave_type_pk = in.readLong();
        leave_type_name = in.readString();
        // Reads the long, the string and the double in the order writeToParcel writes them; a
        // mismatch would misread every field after it.
        leave_balance = in.readDouble();
    }

    public long getLeave_type_pk() {
        return leave_type_pk;
    }

    public String getLeave_type_name() {
        return leave_type_name;
    }

    public double getLeave_balance() {
        return leave_balance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(leave_type_pk);
        dest.writeString(leave_type_name);
        dest.writeDouble(leave_balance);
    }

    /**
     * CREATOR lets Parcel, and Leaves through createTypedArray, rebuild LeaveType instances and
     * arrays.
     */
    public static final Creator<LeaveType> CREATOR = new Creator<LeaveType>() {
        @Override
        public LeaveType createFromParcel(Parcel in) {
            return new LeaveType(in);
        }

        @Override
        public LeaveType[] newArray(int size) {
            return new LeaveType[size];
        }
    };
}
