/*
 * Attendance summary for one class section on one date. It holds present, absent and leave counts
 * as strings, the unmarked count as an int, a holiday flag, per-student StudentAttendance records
 * and two int type codes. It is Parcelable: the Parcel constructor and writeToParcel follow one
 * fixed order, with absent before leave unlike the field declarations, and both sides must keep
 * it. The student array is written with writeTypedArray and rebuilt through
 * StudentAttendance.CREATOR, so each element's own parcel format must also match on both sides.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.attendance.student.model.StudentAttendance;

public class SectionAttendance implements Parcelable {
    public static final Creator<SectionAttendance> CREATOR = new Creator<SectionAttendance>() {
        @Override
        public SectionAttendance createFromParcel(Parcel in) {
            return new SectionAttendance(in);
        }

        @Override
        public SectionAttendance[] newArray(int size) {
            return new SectionAttendance[size];
        }
    };
    /**
     * A primitive long, so an unset section key is 0 rather than null.
     */
    private long section_pk;
    private String class_name;
    /**
     * The present, leave and absent counts are text, while unmarked_count below is an int. Callers
     * must parse the first three before adding them to it.
     */
    private String present_count;
    private String leave_count;
    private String absent_count;
    private boolean holiday;
    private String date;
    private int unmarked_count;
    private int notification_type;
    private int sms_type;
    /**
     * May be null. writeTypedArray records a null array and createTypedArray then returns null, so
     * readers must check before iterating.
     */
    private StudentAttendance[] attendance;

    /**
     * The order must mirror writeToParcel exactly, with absent_count read before leave_count and
     * the holiday byte read as true for any nonzero value.
     */
    protected SectionAttendance(Parcel in) {
        section_pk = in.readLong();
        class_name = in.readString();
        present_count = in.readString();
        absent_count = in.readString();
        leave_count = in.readString();
        unmarked_count = in.readInt();
        holiday = in.readByte() != 0;
        date = in.readString();
        // The array sits between date and the two int codes, so its length and elements must be
        // consumed completely before notification_type can be read correctly.
        attendance = in.createTypedArray(StudentAttendance.CREATOR);
        notification_type = in.readInt();
        sms_type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(section_pk);
        parcel.writeString(class_name);
        parcel.writeString(present_count);
        parcel.writeString(absent_count);
        parcel.writeString(leave_count);
        parcel.writeInt(unmarked_count);
        parcel.writeByte((byte) (holiday ? 1 : 0));
        parcel.writeString(date);
        // The flags argument i is forwarded to each element's writeToParcel.
        parcel.writeTypedArray(attendance, i);
        parcel.writeInt(notification_type);
        parcel.writeInt(sms_type);
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getPresent_count() {
        return present_count;
    }

    public void setPresent_count(String present_count) {
        this.present_count = present_count;
    }

    public String getAbsent_count() {
        return absent_count;
    }

    public void setAbsent_count(String absent_count) {
        this.absent_count = absent_count;
    }

    public String getLeave_count() {
        return leave_count;
    }

    public void setLeave_count(String leave_count) {
        this.leave_count = leave_count;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public StudentAttendance[] getAttendance() {
        return attendance;
    }

    public void setAttendance(StudentAttendance[] attendance) {
        this.attendance = attendance;
    }

    public int getUnmarked_count() {
        return unmarked_count;
    }

    public void setUnmarked_count(int unmarked_count) {
        this.unmarked_count = unmarked_count;
    }

    public int getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(int notification_type) {
        this.notification_type = notification_type;
    }

    public int getSms_type() {
        return sms_type;
    }

    public void setSms_type(int sms_type) {
        this.sms_type = sms_type;
    }

    public long getSection_pk() {
        return section_pk;
    }

    public void setSection_pk(long section_pk) {
        this.section_pk = section_pk;
    }

}
