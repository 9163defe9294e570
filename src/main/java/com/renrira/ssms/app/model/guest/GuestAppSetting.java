/*
 * Carries only the two groups that the AppSetting interface requires, communication and general
 * settings, both typed with the student package's classes; each stays null until its setter is
 * called.
 */
package com.renrira.ssms.app.model.guest;

import com.renrira.ssms.app.model.student.CommunicationSetting;
import com.renrira.ssms.app.model.student.GeneralSetting;
import com.renrira.ssms.user.helper.AppSetting;

public class GuestAppSetting implements AppSetting {
    private CommunicationSetting communicationSetting;
    private GeneralSetting generalSetting;

    @Override
    public String toString() {
        return "GuestAppSetting(generalSetting=" + this.getGeneralSetting() + ", communicationSetting=" + this.getCommunicationSetting() + ")";
    }

    public void setCommunicationSetting(CommunicationSetting communicationSetting) {
        this.communicationSetting = communicationSetting;
    }

    public void setGeneralSetting(GeneralSetting generalSetting) {
        this.generalSetting = generalSetting;
    }

    /**
     * StaffAppSetting overrides this same interface method with the staff GeneralSetting, so the
     * interface's declared return type must be a supertype of both GeneralSetting classes.
     */
    @Override
    public GeneralSetting getGeneralSetting() {
        return this.generalSetting;
    }

    @Override
    public CommunicationSetting getCommunicationSetting() {
        return this.communicationSetting;
    }
}
