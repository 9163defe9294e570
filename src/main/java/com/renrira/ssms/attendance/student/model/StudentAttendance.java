/*
 * Holds one student's attendance row, with a status and a separate updated_status, and carries it
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must read
 * and write the fields in exactly the same order. Each nullable Long is preceded by a presence
 * byte. A static helper requests the absent-student report by from days, offset and page size, and
 * hands the result to a callback through the inherited callService.
 */
package com.renrira.ssms.attendance.student.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.attendance.student.StudentAttendanceService;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import retrofit2.Call;

public class StudentAttendance extends Entity implements Parcelable {

    private Long pk;

    private String name;

    private String image;

    private String status;

    private String remarks;

    private String roll_no;

    private String updated_status;

    private Long student_pk;

    private String reg_no;

    private String father_name;

    /**
     * Reads the layout produced by writeToParcel. Byte 0 means a null pk; otherwise the long
     * follows. The same scheme applies to student_pk, which sits between updated_status and
     * reg_no. Adding a field means changing both methods at the same position, or every later
     * field is read shifted.
     */
    protected StudentAttendance(Parcel in) {
        if (in.readByte() == 0) {
            pk = null;
        } else {
            pk = in.readLong();
        }
        name = in.readString();
        image = in.readString();
        status = in.readString();
        remarks = in.readString();
        roll_no = in.readString();
        updated_status = in.readString();
        if (in.readByte() == 0) {
            student_pk = null;
        } else {
            student_pk = in.readLong();
        }
        reg_no = in.readString();
        father_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A marker byte precedes each nullable Long because Parcel.writeLong takes a primitive;
        // unboxing a null pk without this check would throw a NullPointerException.
        if (pk == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(pk);
        }
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(status);
        dest.writeString(remarks);
        dest.writeString(roll_no);
        dest.writeString(updated_status);
        if (student_pk == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(student_pk);
        }
        dest.writeString(reg_no);
        dest.writeString(father_name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android looks up this static field by the name CREATOR
     * when rebuilding objects from a parcel.
     */
    public static final Creator<StudentAttendance> CREATOR = new Creator<StudentAttendance>() {
        @Override
        public StudentAttendance createFromParcel(Parcel in) {
            return new StudentAttendance(in);
        }

        @Override
        public StudentAttendance[] newArray(int size) {
            return new StudentAttendance[size];
        }
    };

    public String getReg_no() {
        return reg_no;
    }

    public void setReg_no(String reg_no) {
        this.reg_no = reg_no;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUpdated_status() {
        return updated_status;
    }

    public void setUpdated_status(String updated_status) {
        this.updated_status = updated_status;
    }

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public Long getStudent_pk() {
        return student_pk;
    }

    public void setStudent_pk(Long student_pk) {
        this.student_pk = student_pk;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    /**
     * Defaults a missing updated_status to "Present"; any value already set, even one equal to
     * status, is left unchanged.
     */
    public void updateUpdatedStatus() {
        if (updated_status == null) {
            updated_status = "Present";
        }
    }

    /**
     * Builds the report call from the client tag "mobile", the caller's token and the from days, offset and page size.
     * It then delegates to the inherited callService with AbsentStudent[] as the target type, so
     * the callback receives that array type. The context is passed through unchanged.
     */
    public static void absentStudentReport(Context context, String token, int fromDays, int offset, int pageSize,
                                           Callback<AbsentStudent[]> callback) {

        StudentAttendanceService service = ServiceLoader.createService(StudentAttendanceService.class);

        Call<ZResponse> call = service.absentStudentReport("mobile", token,
                fromDays, offset, pageSize);

        callService(context, callback, call, false, AbsentStudent[].class);
    }
}
