/*
 * Student-side general settings, which StudentAppSetting reads from "student_settings" and
 * GuestAppSetting also holds; it adds one flag to AbstractGeneralSetting, and that flag is false
 * unless set.
 */
package com.renrira.ssms.app.model.student;

import com.renrira.ssms.app.model.AbstractGeneralSetting;

public class GeneralSetting extends AbstractGeneralSetting {
    private boolean show_affiliation_no_main_page;

    public void setShow_affiliation_no_main_page(boolean show_affiliation_no_main_page) {
        this.show_affiliation_no_main_page = show_affiliation_no_main_page;
    }

    @Override
    public String toString() {
        return "GeneralSetting(show_affiliation_no_main_page=" + this.isShow_affiliation_no_main_page() + ")";
    }

    public boolean isShow_affiliation_no_main_page() {
        return this.show_affiliation_no_main_page;
    }
}
