/*
 * A student record that extends Entity and can be parcelled. It holds two keys, name, image,
 * family phone numbers, class, admission data and a checked flag. The full constructor, the Parcel
 * constructor and writeToParcel all use the same field order. toString returns the name, so any
 * widget that renders objects through toString shows it. hashCode uses pk when it is positive and
 * falls back to the inherited hash otherwise; equals is not overridden here.
 */
package com.renrira.ssms.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.renrira.ssms.user.model.Entity;

public class Student extends Entity implements Parcelable {
    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
    private long pk;
    private long student_profile_pk;
    private String image;
    private String name;
    private String father_name;
    private String gender;
    private String ledger_no;
    private String father_phone;
    private String mother_phone;
    private String className;
    private boolean newAdmission;
    private String admissionNo;
    private String mobile;
    /**
     * isChecked travels through the full constructor and the parcel like the record data, so a
     * parcelled copy keeps its checked state.
     */
    private boolean isChecked;

    /**
     * Assigns every field directly with no validation; null strings are kept as null.
     */
    public Student(long pk, long student_profile_pk, String image, String name, String father_name, String gender, String ledger_no, String father_phone, String mother_phone, String className, boolean newAdmission, String admissionNo, String mobile, boolean isChecked) {
        this.pk = pk;
        this.student_profile_pk = student_profile_pk;
        this.image = image;
        this.name = name;
        this.father_name = father_name;
        this.gender = gender;
        this.ledger_no = ledger_no;
        this.father_phone = father_phone;
        this.mother_phone = mother_phone;
        this.className = className;
        this.newAdmission = newAdmission;
        this.admissionNo = admissionNo;
        this.mobile = mobile;
        this.isChecked = isChecked;
    }

    /**
     * The profile argument is stored in image, both keys are 0, both booleans are false and every
     * other field is null. Because pk is 0, hashCode falls back to super.hashCode for these
     * entries.
     */
    public Student(String profile, String name) {
        this(0, 0, profile, name, null, null, null, null, null, null, false, null, null, false);
    }

    /**
     * Reads in the same order as writeToParcel. Both booleans come back from single bytes, and any
     * nonzero byte means true.
     */
    protected Student(Parcel in) {
        pk = in.readLong();
        student_profile_pk = in.readLong();
        image = in.readString();
        name = in.readString();
        father_name = in.readString();
        gender = in.readString();
        ledger_no = in.readString();
        father_phone = in.readString();
        mother_phone = in.readString();
        className = in.readString();
        newAdmission = in.readByte() != 0;
        admissionNo = in.readString();
        mobile = in.readString();
        isChecked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the fields declared in this class are written; nothing is passed to or read from the
     * superclass.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(pk);
        parcel.writeLong(student_profile_pk);
        parcel.writeString(image);
        parcel.writeString(name);
        parcel.writeString(father_name);
        parcel.writeString(gender);
        parcel.writeString(ledger_no);
        parcel.writeString(father_phone);
        parcel.writeString(mother_phone);
        parcel.writeString(className);
        parcel.writeByte((byte) (newAdmission ? 1 : 0));
        parcel.writeString(admissionNo);
        parcel.writeString(mobile);
        parcel.writeByte((byte) (isChecked ? 1 : 0));
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNewAdmission() {
        return newAdmission;
    }

    public void setNewAdmission(boolean newAdmission) {
        this.newAdmission = newAdmission;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getLedger_no() {
        return ledger_no;
    }

    public void setLedger_no(String ledger_no) {
        this.ledger_no = ledger_no;
    }

    public long getStudent_profile_pk() {
        return student_profile_pk;
    }

    public void setStudent_profile_pk(long student_profile_pk) {
        this.student_profile_pk = student_profile_pk;
    }

    public String getFather_phone() {
        return father_phone;
    }

    public void setFather_phone(String father_phone) {
        this.father_phone = father_phone;
    }

    public String getMother_phone() {
        return mother_phone;
    }

    public void setMother_phone(String mother_phone) {
        this.mother_phone = mother_phone;
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }

    /**
     * A positive pk becomes the hash, e.g. 42 gives 42, while 0 or a negative pk uses
     * super.hashCode. The int cast keeps only the low 32 bits, so pk 4294967297 hashes to 1.
     */
    @Override
    public int hashCode() {
        if (pk > 0) {
            return (int) pk;
        } else {
            return super.hashCode();
        }
    }
}
