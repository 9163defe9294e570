/*
 * One class (weekly) test of a subject: its name, description, maximum marks as text (e.g.
 * "20.00"), its date split into day, month name ("MMM") and year as text, its status
 * ("Scheduled", "Result Declared" or "Cancelled") and the class section it is held for. It travels
 * between screens as a Parcelable, so the parcel constructor and writeToParcel keep the same order.
 */
package com.renrira.ssms.class_test.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeeklyTest implements Parcelable {
    private int pk;
    private String name;
    private String description;
    private String max_marks;
    private String day;
    private String month;
    private String year;
    private String status;
    private int section_pk;

    public WeeklyTest() {
    }

    protected WeeklyTest(Parcel in) {
        pk = in.readInt();
        name = in.readString();
        description = in.readString();
        max_marks = in.readString();
        day = in.readString();
        month = in.readString();
        year = in.readString();
        status = in.readString();
        section_pk = in.readInt();
    }

    public static final Creator<WeeklyTest> CREATOR = new Creator<WeeklyTest>() {
        @Override
        public WeeklyTest createFromParcel(Parcel in) {
            return new WeeklyTest(in);
        }

        @Override
        public WeeklyTest[] newArray(int size) {
            return new WeeklyTest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pk);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(max_marks);
        dest.writeString(day);
        dest.writeString(month);
        dest.writeString(year);
        dest.writeString(status);
        dest.writeInt(section_pk);
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSection_pk() {
        return section_pk;
    }

    public void setSection_pk(int section_pk) {
        this.section_pk = section_pk;
    }
}
