/*
 * Describes one staff leave application: pk, staff, department and father names, gender, from and
 * to dates with their status strings, leave date, reason, overall status, leave balances, and an
 * array of Status entries in leave_approval. Every field has a setter. The whole object can pass
 * through an Android Parcel as the pk, eleven strings and then two typed arrays.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Leaves implements Parcelable {
    private long pk;
    private String staff_name;
    private String department_name;
    private String father_name;
    private String gender;
    private String from_date;
    private String to_date;
    private String from_status;
    private String to_status;
    private String leave_date;
    private String reason;
    private String status;
    /**
     * leave_bal reuses LeaveType, so each balance entry carries a leave type pk, a name and a
     * double balance.
     */
    private LeaveType[] leave_bal;
    /**
     * Status must provide a CREATOR, which the Parcel constructor uses to rebuild this array.
     */
    private Status[] leave_approval;

    public Leaves() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so a new field must be added at
     * the same position on both sides.
     */
    protected Leaves(Parcel in) {
        pk = in.readLong();
        staff_name = in.readString();
        department_name = in.readString();
        father_name = in.readString();
        gender = in.readString();
        from_date = in.readString();
        to_date = in.readString();
        from_status = in.readString();
        to_status = in.readString();
        leave_date = in.readString();
        reason = in.readString();
        status = in.readString();
        // createTypedArray returns null when a null array was written, so a missing balance or
        // approval list stays null after the round trip.
        leave_bal = in.createTypedArray(LeaveType.CREATOR);
        leave_approval = in.createTypedArray(Status.CREATOR);
    }

    public long getPk() {
        return pk;
    }

    /**
     * Setters let code build or change a Leaves locally before parcelling it; none of them
     * validate their input.
     */
    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getFrom_status() {
        return from_status;
    }

    public void setFrom_status(String from_status) {
        this.from_status = from_status;
    }

    public String getTo_status() {
        return to_status;
    }

    public void setTo_status(String to_status) {
        this.to_status = to_status;
    }

    public String getLeave_date() {
        return leave_date;
    }

    public void setLeave_date(String leave_date) {
        this.leave_date = leave_date;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LeaveType[] getLeave_bal() {
        return leave_bal;
    }

    public void setLeave_bal(LeaveType[] leave_bal) {
        this.leave_bal = leave_bal;
    }

    public Status[] getLeave_approval() {
        return leave_approval;
    }

    public void setLeave_approval(Status[] leave_approval) {
        this.leave_approval = leave_approval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pk);
        dest.writeString(staff_name);
        dest.writeString(department_name);
        dest.writeString(father_name);
        dest.writeString(gender);
        dest.writeString(from_date);
        dest.writeString(to_date);
        dest.writeString(from_status);
        dest.writeString(to_status);
        dest.writeString(leave_date);
        dest.writeString(reason);
        dest.writeString(status);
        // writeTypedArray records the array length, -1 for null, then writes each element through
        // its own writeToParcel, passing flags along.
        dest.writeTypedArray(leave_bal, flags);
        dest.writeTypedArray(leave_approval, flags);
    }

    /**
     * CREATOR rebuilds a Leaves from a Parcel and sizes arrays of it, as Android requires for
     * Parcelable types.
     */
    public static final Creator<Leaves> CREATOR = new Creator<Leaves>() {
        @Override
        public Leaves createFromParcel(Parcel in) {
            return new Leaves(in);
        }

        @Override
        public Leaves[] newArray(int size) {
            return new Leaves[size];
        }
    };
}
