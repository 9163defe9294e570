/*
 * Holds three inbox rights for a staff member, bound by Gson to JSON keys. They are inbox access,
 * composing a message and composing a group message, and each is an independent boolean with a
 * direct setter and getter.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

public class CommunicationPermission {
    /**
     * The section flag is named enable in Java but comes from "my_communication_inbox" in JSON. A
     * missing key leaves it false.
     */
    @SerializedName("my_communication_inbox")
    private boolean enable;
    @SerializedName("new_communication")
    private boolean composeAllowed;
    /**
     * Group compose is read separately from single compose, so either can be allowed alone.
     */
    @SerializedName("new_group_communication")
    private boolean groupComposeAllowed;

    public void setComposeAllowed(boolean composeAllowed) {
        this.composeAllowed = composeAllowed;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setGroupComposeAllowed(boolean groupComposeAllowed) {
        this.groupComposeAllowed = groupComposeAllowed;
    }

    @Override
    public String toString() {
        return "CommunicationPermission(enable=" + this.isEnable() + ", composeAllowed=" + this.isComposeAllowed() + ", groupComposeAllowed=" + this.isGroupComposeAllowed() + ")";
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isComposeAllowed() {
        return this.composeAllowed;
    }

    public boolean isGroupComposeAllowed() {
        return this.groupComposeAllowed;
    }
}
