/*
 * Two leave-request flags for staff, read by StaffAppSetting from "my_leave_requests";
 * @SerializedName maps the snake_case keys onto camelCase fields, and each flag is false when its
 * key is absent.
 */
package com.renrira.ssms.app.model.staff;

import com.google.gson.annotations.SerializedName;

public class MyLeaveRequestSetting {
    /**
     * The annotation, not the field name, decides which key is read, so the field can be renamed
     * without changing the JSON it maps to.
     */
    @SerializedName("can_change_leave_type")
    private boolean canChangeLeaveType;
    @SerializedName("show_leave_type")
    private boolean showLeaveType;

    public void setCanChangeLeaveType(boolean canChangeLeaveType) {
        this.canChangeLeaveType = canChangeLeaveType;
    }

    public void setShowLeaveType(boolean showLeaveType) {
        this.showLeaveType = showLeaveType;
    }

    @Override
    public String toString() {
        return "MyLeaveRequestSetting(showLeaveType=" + this.isShowLeaveType() + ", canChangeLeaveType=" + this.isCanChangeLeaveType() + ")";
    }

    public boolean isShowLeaveType() {
        return this.showLeaveType;
    }

    public boolean isCanChangeLeaveType() {
        return this.canChangeLeaveType;
    }
}
