/*
 * Holds one student's pick/drop record parsed by Gson, or, through the two-argument constructor, a
 * section header that carries only a pick point name and a section number. As a Parcelable it can
 * be passed between Android components. The Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them.
 */
package com.renrira.ssms.transport.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StudentTransportAttendance implements Parcelable {

    @SerializedName("student_pk")
    private Long studentPk;
    private Long pk;
    private String name;
    private String image;
    @SerializedName("father_name")
    private String fatherName;
    @SerializedName("pick_drop_point_name")
    private String pickPoint;
    private boolean status;
    @SerializedName("class_name")
    private String className;
    @SerializedName("gender")
    private String gender;

    /**
     * Not written to the parcel, so a parceled copy comes back with 0.
     */
    private int section;

    /**
     * Leaves name null, which PickDropTransportAttendanceAdapter uses to draw this entry as a
     * header row.
     */
    public StudentTransportAttendance(String pickPoint, int section) {
        this.pickPoint = pickPoint;
        this.section = section;
    }

    protected StudentTransportAttendance(Parcel in) {
        // A marker byte comes before each nullable Long: 0 means null, anything else means the
        // long value follows.
        if (in.readByte() == 0) {
            studentPk = null;
        } else {
            studentPk = in.readLong();
        }
        if (in.readByte() == 0) {
            pk = null;
        } else {
            pk = in.readLong();
        }
        name = in.readString();
        image = in.readString();
        fatherName = in.readString();
        pickPoint = in.readString();
        // Status takes one byte, and any nonzero value reads back as true.
        status = in.readByte() != 0;
        className = in.readString();
        gender = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the null marker first so the reader knows whether a long follows.
        if (studentPk == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(studentPk);
        }
        if (pk == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(pk);
        }
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(fatherName);
        dest.writeString(pickPoint);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(className);
        dest.writeString(gender);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<StudentTransportAttendance> CREATOR = new Creator<StudentTransportAttendance>() {
        @Override
        public StudentTransportAttendance createFromParcel(Parcel in) {
            return new StudentTransportAttendance(in);
        }

        @Override
        public StudentTransportAttendance[] newArray(int size) {
            return new StudentTransportAttendance[size];
        }
    };

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public Long getStudentPk() {
        return studentPk;
    }

    public void setStudentPk(Long studentPk) {
        this.studentPk = studentPk;
    }

    /**
     * Flipped by the pick/drop adapter each time a student card is tapped.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getPickPoint() {
        return pickPoint;
    }

    public void setPickPoint(String pickPoint) {
        this.pickPoint = pickPoint;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
