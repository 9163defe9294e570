/*
 * Root object for a staff user's settings: each field is one settings group, and its
 * @SerializedName gives the top-level JSON key it is read from. It combines the staff package's
 * GeneralSetting, ClassAttendanceSetting, LectureSetting and MyLeaveRequestSetting with the
 * student package's AttendanceSetting, CommunicationSetting, FeeSetting and TransportSetting, so
 * editing those shared student classes also changes how staff settings parse. Any group whose key
 * is missing stays null, and callers must check a group before reading it. Only the general and
 * communication groups can be reached through the AppSetting interface; the rest need this
 * concrete type.
 */
package com.renrira.ssms.app.model.staff;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.app.model.student.AttendanceSetting;
import com.renrira.ssms.app.model.student.CommunicationSetting;
import com.renrira.ssms.app.model.student.FeeSetting;
import com.renrira.ssms.app.model.student.TransportSetting;
import com.renrira.ssms.user.helper.AppSetting;

public class StaffAppSetting implements AppSetting {
    /**
     * Staff communication settings are read from "my_communication_inbox", while StudentAppSetting
     * reads the same class from "communication".
     */
    @SerializedName("my_communication_inbox")
    private CommunicationSetting communicationSetting;
    @SerializedName(value = "staff_settings")
    private GeneralSetting generalSetting;
    /**
     * The student TransportSetting is filled here from "live_tracking", not from "transport" as in
     * StudentAppSetting.
     */
    @SerializedName("live_tracking")
    private TransportSetting transportSetting;
    @SerializedName("class_attendance")
    private ClassAttendanceSetting classAttendanceSetting;
    @SerializedName("lectures")
    private LectureSetting lectureSetting;
    @SerializedName("my_leave_requests")
    private MyLeaveRequestSetting myLeaveRequestSetting;
    /**
     * Uses the same AttendanceSetting class as the student side, read here from "my_attendance";
     * the separate ClassAttendanceSetting group covers "class_attendance".
     */
    @SerializedName("my_attendance")
    private AttendanceSetting attendanceSetting;
    @SerializedName(value = "student_fee_ledger")
    private FeeSetting feeSetting;

    @Override
    public String toString() {
        return "StaffAppSetting(generalSetting=" + this.getGeneralSetting() + ", communicationSetting=" + this.getCommunicationSetting() + ", transportSetting=" + this.getTransportSetting() + ", classAttendanceSetting=" + this.getClassAttendanceSetting() + ", lectureSetting=" + this.getLectureSetting() + ", attendanceSetting=" + this.getAttendanceSetting() + ", feeSetting=" + this.getFeeSetting() + ", myLeaveRequestSetting=" + this.getMyLeaveRequestSetting() + ")";
    }

    public void setAttendanceSetting(AttendanceSetting attendanceSetting) {
        this.attendanceSetting = attendanceSetting;
    }

    public void setClassAttendanceSetting(ClassAttendanceSetting classAttendanceSetting) {
        this.classAttendanceSetting = classAttendanceSetting;
    }

    public void setCommunicationSetting(CommunicationSetting communicationSetting) {
        this.communicationSetting = communicationSetting;
    }

    public void setFeeSetting(FeeSetting feeSetting) {
        this.feeSetting = feeSetting;
    }

    public void setGeneralSetting(GeneralSetting generalSetting) {
        this.generalSetting = generalSetting;
    }

    public void setLectureSetting(LectureSetting lectureSetting) {
        this.lectureSetting = lectureSetting;
    }

    public void setMyLeaveRequestSetting(MyLeaveRequestSetting myLeaveRequestSetting) {
        this.myLeaveRequestSetting = myLeaveRequestSetting;
    }

    public void setTransportSetting(TransportSetting transportSetting) {
        this.transportSetting = transportSetting;
    }

    /**
     * Narrows the AppSetting return type to the staff GeneralSetting, which is a different class
     * from the student one of the same simple name.
     */
    @Override
    public GeneralSetting getGeneralSetting() {
        return this.generalSetting;
    }

    @Override
    public CommunicationSetting getCommunicationSetting() {
        return this.communicationSetting;
    }

    public TransportSetting getTransportSetting() {
        return this.transportSetting;
    }

    public ClassAttendanceSetting getClassAttendanceSetting() {
        return this.classAttendanceSetting;
    }

    public LectureSetting getLectureSetting() {
        return this.lectureSetting;
    }

    public MyLeaveRequestSetting getMyLeaveRequestSetting() {
        return this.myLeaveRequestSetting;
    }

    public AttendanceSetting getAttendanceSetting() {
        return this.attendanceSetting;
    }

    public FeeSetting getFeeSetting() {
        return this.feeSetting;
    }
}
