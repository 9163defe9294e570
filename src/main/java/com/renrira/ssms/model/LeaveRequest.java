/*
 * Describes one student's leave request: pk, student, father and class names, gender, from, to and
 * leave dates, reason and status. It can pass through an Android Parcel. writeToParcel writes the
 * pk and then nine strings, and the Parcel constructor reads them back in exactly that order, so
 * reordering one side alone would shift every later field.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveRequest implements Parcelable {
    private long pk;
    private String student_name;
    private String father_name;
    private String class_name;
    private String gender;
    private String from_date;
    private String to_date;
    private String leave_date;
    private String reason;
    private String status;

    /**
     * The empty constructor leaves pk at 0 and all strings null. There are no setters, so the
     * Parcel constructor is the only way shown here to fill them.
     */
    public LeaveRequest() {
    }

    protected LeaveRequest(Parcel in) {
        pk = in.readLong();
        student_name = in.readString();
        father_name = in.readString();
        class_name = in.readString();
        gender = in.readString();
        from_date = in.readString();
        to_date = in.readString();
        leave_date = in.readString();
        reason = in.readString();
        status = in.readString();
    }

    public long getPk() {
        return pk;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getFather_name() {
        return father_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getGender() {
        return gender;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getLeave_date() {
        return leave_date;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Dates travel as plain strings, so whatever format they hold survives the round trip
        // unchanged.
        dest.writeLong(pk);
        dest.writeString(student_name);
        dest.writeString(father_name);
        dest.writeString(class_name);
        dest.writeString(gender);
        dest.writeString(from_date);
        dest.writeString(to_date);
        dest.writeString(leave_date);
        dest.writeString(reason);
        dest.writeString(status);
    }

    public static final Creator<LeaveRequest> CREATOR = new Creator<LeaveRequest>() {
        @Override
        public LeaveRequest createFromParcel(Parcel in) {
            return new LeaveRequest(in);
        }

        @Override
        public LeaveRequest[] newArray(int size) {
            return new LeaveRequest[size];
        }
    };
}
