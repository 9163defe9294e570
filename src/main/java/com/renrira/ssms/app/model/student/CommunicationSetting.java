/*
 * Communication options used by GuestAppSetting, StudentAppSetting and StaffAppSetting, and the
 * type the AppSetting interface exposes for this group. No field has @SerializedName, so Gson's
 * default naming uses each field's own snake_case name as the JSON key. Missing keys leave both
 * flags false and default_reply_option null.
 */
package com.renrira.ssms.app.model.student;

public class CommunicationSetting {
    private boolean send_comm_attachment;
    private boolean communication_reply_confirmation;
    /**
     * Free text that is not checked against a fixed set of options; callers compare it exactly as
     * given.
     */
    private String default_reply_option;

    public void setCommunication_reply_confirmation(boolean communication_reply_confirmation) {
        this.communication_reply_confirmation = communication_reply_confirmation;
    }

    public void setDefault_reply_option(String default_reply_option) {
        this.default_reply_option = default_reply_option;
    }

    public void setSend_comm_attachment(boolean send_comm_attachment) {
        this.send_comm_attachment = send_comm_attachment;
    }

    @Override
    public String toString() {
        return "CommunicationSetting(send_comm_attachment=" + this.isSend_comm_attachment() + ", communication_reply_confirmation=" + this.isCommunication_reply_confirmation() + ", default_reply_option=" + this.getDefault_reply_option() + ")";
    }

    public boolean isSend_comm_attachment() {
        return this.send_comm_attachment;
    }

    public boolean isCommunication_reply_confirmation() {
        return this.communication_reply_confirmation;
    }

    public String getDefault_reply_option() {
        return this.default_reply_option;
    }
}
