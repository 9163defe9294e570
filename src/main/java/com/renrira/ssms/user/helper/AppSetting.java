package com.renrira.ssms.user.helper;

import com.renrira.ssms.app.model.AbstractGeneralSetting;
import com.renrira.ssms.app.model.student.CommunicationSetting;

/**
 * The institute's settings for one module (staff, student or guest), as sent by the server when
 * the user's context is initialised. Every module has general and communication settings.
 */
public interface AppSetting {

    AbstractGeneralSetting getGeneralSetting();

    CommunicationSetting getCommunicationSetting();
}
