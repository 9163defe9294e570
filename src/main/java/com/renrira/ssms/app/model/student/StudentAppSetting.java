/*
 * Root object for a student user's settings: each field holds one settings group, and its
 * @SerializedName gives the top-level JSON key it is read from. The communication and general
 * groups satisfy the AppSetting interface, and the other six can be reached only through this
 * concrete type. Any group whose key is absent stays null, so readers must check before use.
 * Several group classes are shared: StaffAppSetting also reads AttendanceSetting, FeeSetting and
 * TransportSetting under different keys, and CommunicationSetting and GeneralSetting also back
 * GuestAppSetting.
 */
package com.renrira.ssms.app.model.student;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.user.helper.AppSetting;

public class StudentAppSetting implements AppSetting {

    @SerializedName("communication")
    private CommunicationSetting communicationSetting;

    @SerializedName("student_settings")
    private GeneralSetting generalSetting;

    @SerializedName("leave_requests")
    private LeaveSetting leaveSetting;

    @SerializedName("attendance")
    private AttendanceSetting attendanceSetting;

    /**
     * Read from "transport" here, whereas StaffAppSetting fills the same class from
     * "live_tracking".
     */
    @SerializedName("transport")
    private TransportSetting transportSetting;

    @SerializedName("pay_fee_online")
    private PayFeeSetting payFeeSetting;

    /**
     * FeeSetting ("fees") and PayFeeSetting ("pay_fee_online") are separate groups with separate
     * classes; StaffAppSetting also reads this one, from "student_fee_ledger".
     */
    @SerializedName("fees")
    private FeeSetting feeSetting;

    @SerializedName("assignments")
    private AssignmentSetting assignmentSetting;

    public void setAssignmentSetting(AssignmentSetting assignmentSetting) {
        this.assignmentSetting = assignmentSetting;
    }

    public void setAttendanceSetting(AttendanceSetting attendanceSetting) {
        this.attendanceSetting = attendanceSetting;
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

    public void setLeaveSetting(LeaveSetting leaveSetting) {
        this.leaveSetting = leaveSetting;
    }

    public void setPayFeeSetting(PayFeeSetting payFeeSetting) {
        this.payFeeSetting = payFeeSetting;
    }

    public void setTransportSetting(TransportSetting transportSetting) {
        this.transportSetting = transportSetting;
    }

    /**
     * Prints every group through its toString, and a null group shows as "null" through string
     * concatenation rather than throwing.
     */
    @Override
    public String toString() {
        return "StudentAppSetting(communicationSetting=" + this.getCommunicationSetting() + ", generalSetting=" + this.getGeneralSetting() + ", leaveSetting=" + this.getLeaveSetting() + ", attendanceSetting=" + this.getAttendanceSetting() + ", transportSetting=" + this.getTransportSetting() + ", payFeeSetting=" + this.getPayFeeSetting() + ", feeSetting=" + this.getFeeSetting() + ", assignmentSetting=" + this.getAssignmentSetting() + ")";
    }

    @Override
    public CommunicationSetting getCommunicationSetting() {
        return this.communicationSetting;
    }

    @Override
    public GeneralSetting getGeneralSetting() {
        return this.generalSetting;
    }

    public LeaveSetting getLeaveSetting() {
        return this.leaveSetting;
    }

    public AttendanceSetting getAttendanceSetting() {
        return this.attendanceSetting;
    }

    public TransportSetting getTransportSetting() {
        return this.transportSetting;
    }

    public PayFeeSetting getPayFeeSetting() {
        return this.payFeeSetting;
    }

    public FeeSetting getFeeSetting() {
        return this.feeSetting;
    }

    public AssignmentSetting getAssignmentSetting() {
        return this.assignmentSetting;
    }
}
