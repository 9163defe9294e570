/*
 * Holds one class-attendance flag, which StaffAppSetting fills from its "class_attendance" key; it
 * stays false when the key is absent or the setter is never called.
 */
package com.renrira.ssms.app.model.staff;

public class ClassAttendanceSetting {
    private boolean show_reg_no_first;

    public void setShow_reg_no_first(boolean show_reg_no_first) {
        this.show_reg_no_first = show_reg_no_first;
    }

    @Override
    public String toString() {
        return "ClassAttendanceSetting(show_reg_no_first=" + this.isShow_reg_no_first() + ")";
    }

    public boolean isShow_reg_no_first() {
        return this.show_reg_no_first;
    }
}
