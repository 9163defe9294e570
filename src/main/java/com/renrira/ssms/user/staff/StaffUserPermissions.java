/*
 * Permission set whose JSON keys each name a module and map to a per-module permission object,
 * with two modules reduced to plain on/off flags. Gson's @SerializedName binds the snake_case keys
 * to the camelCase fields. Fields without the annotation, such as assignments, lectures, circulars
 * and achievements, match keys of their own names. Lombok generates a getter and setter for every
 * field and a toString that lists them all.
 */
package com.renrira.ssms.user.staff;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.user.model.UserPermissions;
import com.renrira.ssms.user.staff.permissions.AchievementPermission;
import com.renrira.ssms.user.staff.permissions.AssignmentPermission;
import com.renrira.ssms.user.staff.permissions.CircularPermission;
import com.renrira.ssms.user.staff.permissions.ClassAttendancePermission;
import com.renrira.ssms.user.staff.permissions.ClassTestPermission;
import com.renrira.ssms.user.staff.permissions.ClassworkPermission;
import com.renrira.ssms.user.staff.permissions.CommunicationPermission;
import com.renrira.ssms.user.staff.permissions.CompetitionTestPermission;
import com.renrira.ssms.user.staff.permissions.EnquiryPermission;
import com.renrira.ssms.user.staff.permissions.EventPermission;
import com.renrira.ssms.user.staff.permissions.FeeReceiptRegisterPermission;
import com.renrira.ssms.user.staff.permissions.HomeworkPermission;
import com.renrira.ssms.user.staff.permissions.ImageGalleryPermission;
import com.renrira.ssms.user.staff.permissions.LecturePermission;
import com.renrira.ssms.user.staff.permissions.MediaGalleryPermission;
import com.renrira.ssms.user.staff.permissions.MyProfilePermission;
import com.renrira.ssms.user.staff.permissions.SmsPermission;
import com.renrira.ssms.user.staff.permissions.StaffLeaveRequestPermission;
import com.renrira.ssms.user.staff.permissions.StaffListPermission;
import com.renrira.ssms.user.staff.permissions.StudentLeaveRequestPermission;
import com.renrira.ssms.user.staff.permissions.StudentListPermission;
import com.renrira.ssms.user.staff.permissions.VideoGalleryPermission;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class StaffUserPermissions implements UserPermissions {

    /**
     * Object-typed permissions stay null when their key is absent from the JSON, so a getter
     * returns null for any module the response omits.
     */
    @Setter
    @Getter
    private AssignmentPermission assignments;
    @Setter
    @Getter
    private LecturePermission lectures;
    @Setter
    @Getter
    @SerializedName("my_profile")
    private MyProfilePermission myProfile;
    /**
     * The JSON key is sms_outbox while the field is sms. Renaming the field keeps the mapping
     * intact, but changing the annotation value breaks it.
     */
    @Setter
    @Getter
    @SerializedName("sms_outbox")
    private SmsPermission sms;
    @Setter
    @Getter
    @SerializedName("media_gallery")
    private MediaGalleryPermission mediaGallery;
    @Setter
    @Getter
    @SerializedName("video_gallery")
    private VideoGalleryPermission videoGallery;
    /**
     * photo_gallery maps to imageGallery, so "image" here and "photo" in the JSON refer to the
     * same entry.
     */
    @Setter
    @Getter
    @SerializedName("photo_gallery")
    private ImageGalleryPermission imageGallery;
    @Setter
    @Getter
    private CircularPermission circulars;
    @Setter
    @Getter
    private AchievementPermission achievements;
    /**
     * events_list binds to events. Without the annotation, Gson would look for a key named events.
     */
    @Setter
    @Getter
    @SerializedName("events_list")
    private EventPermission events;

    @Setter
    @Getter
    @SerializedName("class_attendance")
    private ClassAttendancePermission classAttendance;
    /**
     * Unlike most fields, these two names end in Permission, so their accessors are
     * getStaffListPermission and getStudentListPermission.
     */
    @Setter
    @Getter
    @SerializedName("staff_list")
    private StaffListPermission staffListPermission;
    @Setter
    @Getter
    @SerializedName("student_list")
    private StudentListPermission studentListPermission;
    @Setter
    @Getter
    @SerializedName("daily_staff_leave_requests")
    private StaffLeaveRequestPermission staffLeaveRequest;
    @Setter
    @Getter
    @SerializedName("class_test")
    private ClassTestPermission classTest;
    /**
     * The annotation value equals the field name, so it only keeps the key fixed if the field is
     * renamed.
     */
    @Setter
    @Getter
    @SerializedName("homework")
    private HomeworkPermission homework;
    @Setter
    @Getter
    @SerializedName("classwork")
    private ClassworkPermission classwork;
    @Setter
    @Getter
    @SerializedName("student_leave_requests")
    private StudentLeaveRequestPermission studentLeaveRequest;
    @Setter
    @Getter
    @SerializedName("fee_receipt_register")
    private FeeReceiptRegisterPermission feeReceiptRegister;
    @Setter
    @Getter
    @SerializedName("my_communication_inbox")
    private CommunicationPermission communicationPermission;
    @Setter
    @Getter
    @SerializedName("enquiry_register")
    private EnquiryPermission enquiryPermission;
    @Setter
    @Getter
    @SerializedName("competition_test")
    private CompetitionTestPermission competitionTestPermission;


    /**
     * This is a primitive boolean, so a missing my_leave_requests key leaves it false. Lombok
     * names its getter isMyLeaveRequestEnabled.
     */
    @Setter
    @Getter
    @SerializedName("my_leave_requests")
    private boolean myLeaveRequestEnabled;
    /**
     * This flag also defaults to false when fee_ledger_transaction is absent, and its getter is
     * isShowFeeLedgerTransactions.
     */
    @Setter
    @Getter
    @SerializedName("fee_ledger_transaction")
    private boolean showFeeLedgerTransactions;

}
