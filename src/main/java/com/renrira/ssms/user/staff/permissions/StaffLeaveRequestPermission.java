/*
 * Two Gson-mapped flags for staff leave requests, with Lombok adding accessors, toString and an
 * empty constructor.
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
public class StaffLeaveRequestPermission {

    @SerializedName(value = "daily_staff_leave_requests")
    private boolean enable;

    /**
     * Gson fills editAllowed from the key my_department_staff_leave_requests, not from a key named
     * after the field.
     */
    @SerializedName(value = "my_department_staff_leave_requests")
    private boolean editAllowed;
}
