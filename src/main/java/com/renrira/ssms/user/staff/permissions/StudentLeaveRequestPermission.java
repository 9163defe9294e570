/*
 * Holds student leave request flags mapped by Gson from the JSON keys in each SerializedName.
 * Lombok generates accessors, toString and a no-argument constructor, and a missing key leaves its
 * flag false.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@RequiredArgsConstructor
@Setter
@Getter
@ToString
public class StudentLeaveRequestPermission {

    @SerializedName(value = "student_leave_requests")
    private boolean enable;

    @SerializedName(value = "my_class_leave_requests")
    private boolean showOnlyMyClassLeaves;

    /**
     * Sanctioning a leave and viewing leave history have separate keys, so each can be granted on
     * its own.
     */
    @SerializedName(value = "sanction_student_leave")
    private boolean canSanctionStudentLeave;

    @SerializedName(value = "student_leave_request_history")
    private boolean leaveHistoryEnable;
}
