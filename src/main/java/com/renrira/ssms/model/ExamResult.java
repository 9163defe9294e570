/*
 * One student's result row for an exam: identifiers, name, marks, status and a validity flag,
 * passed between Android components as a Parcelable. setStatus ties status to marks by clearing
 * the marks for Absent or Leave.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamResult implements Parcelable {

    /**
     * Identifiers such as reg_no, roll_no and admission_no are Strings, while student_pk and pk
     * are longs.
     */
    private String reg_no;
    private String father_name;
    private String roll_no;
    private String name;
    private long student_pk;
    private long pk;
    private String marks;
    private String status;
    private String admission_no;

    private boolean isValid;

    /**
     * The only constructor; it reads in the order writeToParcel writes: four strings, two longs,
     * three strings, then one byte. A mismatch would shift values into the wrong fields.
     */
    protected ExamResult(Parcel in) {
        reg_no = in.readString();
        father_name = in.readString();
        roll_no = in.readString();
        name = in.readString();
        student_pk = in.readLong();
        pk = in.readLong();
        marks = in.readString();
        status = in.readString();
        admission_no = in.readString();
        // The final byte decides isValid: 0 gives false and any other value true.
        isValid = in.readByte() != 0;
    }

    public String getAdmission_no() {
        return admission_no;
    }

    public void setAdmission_no(String admission_no) {
        this.admission_no = admission_no;
    }

    public String getReg_no() {
        return reg_no;
    }

    public void setReg_no(String reg_no) {
        this.reg_no = reg_no;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String fathar_name) {
        this.father_name = fathar_name;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStudent_pk() {
        return student_pk;
    }

    public void setStudent_pk(long student_pk) {
        this.student_pk = student_pk;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        // Absent and Leave empty the marks before the status is stored, so setting Absent on a
        // result with marks 45 leaves marks as an empty string. Other values, such as Present,
        // leave the marks unchanged, and the match is case-sensitive.
        switch (status) {
            case "Absent":
            case "Leave":
                setMarks("");
                break;
        }

        this.status = status;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    /**
     * Android calls this to rebuild ExamResult objects from a Parcel and to create arrays of them.
     */
    public static final Creator<ExamResult> CREATOR = new Creator<ExamResult>() {
        @Override
        public ExamResult createFromParcel(Parcel in) {
            return new ExamResult(in);
        }

        @Override
        public ExamResult[] newArray(int size) {
            return new ExamResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reg_no);
        dest.writeString(father_name);
        dest.writeString(roll_no);
        dest.writeString(name);
        dest.writeLong(student_pk);
        dest.writeLong(pk);
        dest.writeString(marks);
        dest.writeString(status);
        dest.writeString(admission_no);
        dest.writeByte((byte) 1);
    }
}
