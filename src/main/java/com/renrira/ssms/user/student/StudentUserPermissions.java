/*
 * Gson builds this permission set from a JSON object of named switches, mostly one boolean per app
 * module, plus one nested object for profile rights. Gson matches each JSON key to the string in
 * the field's SerializedName and ignores the Java field name. Lombok generates the getters,
 * setters and toString used through the UserPermissions type. Any key missing from the JSON leaves
 * its field at the Java default: false for the booleans and null for the nested object.
 */
package com.renrira.ssms.user.student;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.user.model.UserPermissions;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class StudentUserPermissions implements UserPermissions {

    /**
     * This is the only field that is an object rather than a flag, so it is null when the JSON has
     * no "my_profile" key. Callers must check it before reading the profile rights.
     */
    @SerializedName("my_profile")
    private MyProfilePermission myProfile;

    @SerializedName("mark_attendance")
    private boolean markAttendance;

    @SerializedName("fee_challan")
    private boolean feeChallanEnable;

    @SerializedName("group_downloads")
    private boolean groupDownloadsEnabled;

    @SerializedName("lectures")
    private boolean lectureEnabled;

    @SerializedName("assignments")
    private boolean assignmentsEnabled;

    @SerializedName("my_classmates")
    private boolean showMyClassmates;

    @SerializedName("attendance")
    private boolean attendanceEnable;

    @SerializedName("leave_requests")
    private boolean leaveRequestsEnable;

    @SerializedName("communication")
    private boolean communicationEnable;

    @SerializedName("class_tests")
    private boolean classTestEnable;

    @SerializedName("online_test")
    private boolean onlineTestEnable;

    /**
     * The fee-related switches here, fee_challan, pay_fee_online and pay_fee_head_wise, are read
     * as separate flags, and nothing in this class makes one depend on another.
     */
    @SerializedName("fees")
    private boolean feeModuleEnable;

    @SerializedName("staff_on_leave")
    private boolean staffOnLeaveEnable;

    @SerializedName("pay_fee_online")
    private boolean onlineFeePaymentEnable;

    @SerializedName("pay_fee_head_wise")
    private boolean payFeeOnlineHeadwiseEnable;

    @SerializedName("time_table")
    private boolean timeTableEnable;

    @SerializedName("image_gallery")
    private boolean galleryEnable;

    /**
     * The key string is matched character for character with the JSON, so renaming the field is
     * harmless but changing this text stops the flag from loading.
     */
    @SerializedName("event_calender")
    private boolean eventCalendarEnable;

    @SerializedName("circulars")
    private boolean circularsEnable;

    @SerializedName("news")
    private boolean newsEnable;

    @SerializedName("media_gallery")
    private boolean mediaGalleryEnable;

    @SerializedName("homework")
    private boolean homeworkEnable;

    @SerializedName("classwork")
    private boolean classworkEnable;

    @SerializedName("learn_with_fun")
    private boolean learnWithFunEnable;

    @SerializedName("today_thoughts")
    private boolean todayThoughtEnable;

    @SerializedName("exam_result")
    private boolean examResultEnable;

    @SerializedName("transport")
    private boolean transportEnable;

    @SerializedName("ledger")
    private boolean ledgerEnable;

    @SerializedName("gate_pass")
    private boolean gatePassEnable;

    @SerializedName("sms_inbox")
    private boolean smsInboxEnable;

    @SerializedName("bus_location")
    private boolean busLocationEnable;

    @SerializedName("bus_tracking")
    private boolean busTrackingEnable;

    @SerializedName("exam_report_card")
    private boolean examReportCardEnable;

    @SerializedName("video_gallery")
    private boolean videoGalleryEnable;

    /**
     * The JSON key "trophy" maps to a field named for achievements, so search by the key, not the
     * field name, when tracing this flag.
     */
    @SerializedName("trophy")
    private boolean achievementsEnable;

    @SerializedName("downloads")
    private boolean downloadsEnable;

    @SerializedName("help_desk")
    private boolean helpDeskEnable;

    @SerializedName("website")
    private boolean websiteEnable;

    @SerializedName("facebook")
    private boolean facebookEnable;

    @SerializedName("instagram")
    private boolean instagramEnable;

    @SerializedName("library")
    private boolean libraryEnable;

}
