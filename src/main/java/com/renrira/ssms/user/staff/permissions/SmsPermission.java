/*
 * Holds SMS permission flags read by Gson from the JSON keys in each SerializedName. Lombok
 * supplies getters and setters, Gson builds instances through the implicit no-argument
 * constructor, and toString is written by hand.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class SmsPermission {

    @SerializedName(value = "sms_outbox")
    private boolean enable;

    @SerializedName(value = "compose_sms")
    private boolean composeAllowed;

    /**
     * This class does not tie the recipient flags to composeAllowed; each is set only from its own
     * key.
     */
    @SerializedName(value = "sms_to_class")
    private boolean composeToClassAllowed;

    @SerializedName(value = "sms_to_students")
    private boolean composeToStudentsAllowed;

    @SerializedName(value = "sms_to_staff")
    private boolean composeToStaffAllowed;

    @SerializedName(value = "sms_to_mobile")
    private boolean composeToMobileAllowed;

    @SerializedName(value = "sms_balance")
    private boolean showSmsBalance;

    @SerializedName(value = "sms_templates")
    private boolean allowSmsTemplates;

    @Override
    public String toString() {
        // Prints all eight flags in declaration order as name=value pairs inside
        // SmsPermission(...), the same shape Lombok's ToString gives, so a new field must be added
        // here by hand or it is left out of the text.
        return "SmsPermission(" +
                "enable=" + enable +
                ", composeAllowed=" + composeAllowed +
                ", composeToClassAllowed=" + composeToClassAllowed +
                ", composeToStudentsAllowed=" + composeToStudentsAllowed +
                ", composeToStaffAllowed=" + composeToStaffAllowed +
                ", composeToMobileAllowed=" + composeToMobileAllowed +
                ", showSmsBalance=" + showSmsBalance +
                ", allowSmsTemplates=" + allowSmsTemplates +
                ")";
    }
}
