/*
 * Staff-side general settings, read by StaffAppSetting from its "staff_settings" key; the one flag
 * here is parsed from "show_leave_history" and stays false when that key is absent.
 */
package com.renrira.ssms.app.model.staff;

import com.google.gson.annotations.SerializedName;
import com.renrira.ssms.app.model.AbstractGeneralSetting;

public class GeneralSetting extends AbstractGeneralSetting {
    @SerializedName("show_leave_history")
    private boolean showLeaveHistory;

    @Override
    public String toString() {
        return "GeneralSetting(showLeaveHistory=" + this.isShowLeaveHistory() + ")";
    }

    public void setShowLeaveHistory(boolean showLeaveHistory) {
        this.showLeaveHistory = showLeaveHistory;
    }

    public boolean isShowLeaveHistory() {
        return this.showLeaveHistory;
    }
}
