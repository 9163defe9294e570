/*
 * Holds twelve class test rights for a staff member, read by Gson from the JSON keys in the
 * annotations. They cover the section switch, two listing scopes, the cancel, edit, delete and
 * schedule actions, result upload and publishing, two alert channels and a performance view. Each
 * is a bare boolean with a direct setter and getter. No method here ties one flag to another, so
 * calling code must check the section flag itself before acting on the others.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

public class ClassTestPermission {
    /**
     * Like every field here, this is a primitive that starts false, so a JSON object missing the
     * key leaves the right denied.
     */
    @SerializedName("class_test")
    private boolean enable;
    @SerializedName("cancel_class_test")
    private boolean cancelAllowed;
    @SerializedName("edit_class_test")
    private boolean editAllowed;
    @SerializedName("delete_class_test")
    private boolean deleteAllowed;
    /**
     * The class scope and the subject scope come from different keys and can both be true. This
     * class has no rule for which one applies.
     */
    @SerializedName("my_class_test")
    private boolean showOnlyForMyClass;
    @SerializedName("my_subject_test")
    private boolean showOnlyForMySubjects;
    @SerializedName("schedule_class_test")
    private boolean scheduleAllowed;
    /**
     * Uploading results and publishing them are separate flags. A member may hold one without the
     * other, for example upload true with publish false.
     */
    @SerializedName("upload_class_test_result")
    private boolean uploadResultAllowed;
    @SerializedName("publish_class_test")
    private boolean canPublish;
    /**
     * SMS and notification each have their own key, so turning off one alert channel does not
     * affect the other.
     */
    @SerializedName("send_sms_of_class_test")
    private boolean smsEnable;
    @SerializedName("send_notification_of_class_test")
    private boolean notificationEnable;
    /**
     * The performance view flag is read from "class_test_performance" and is not linked to the
     * upload or publish flags.
     */
    @SerializedName("class_test_performance")
    private boolean showPerformance;

    /**
     * Setters are listed alphabetically, not in field order. They store the value with no side
     * effects on the other flags.
     */
    public void setCanPublish(boolean canPublish) {
        this.canPublish = canPublish;
    }

    public void setCancelAllowed(boolean cancelAllowed) {
        this.cancelAllowed = cancelAllowed;
    }

    public void setDeleteAllowed(boolean deleteAllowed) {
        this.deleteAllowed = deleteAllowed;
    }

    public void setEditAllowed(boolean editAllowed) {
        this.editAllowed = editAllowed;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        this.notificationEnable = notificationEnable;
    }

    public void setScheduleAllowed(boolean scheduleAllowed) {
        this.scheduleAllowed = scheduleAllowed;
    }

    public void setShowOnlyForMyClass(boolean showOnlyForMyClass) {
        this.showOnlyForMyClass = showOnlyForMyClass;
    }

    public void setShowOnlyForMySubjects(boolean showOnlyForMySubjects) {
        this.showOnlyForMySubjects = showOnlyForMySubjects;
    }

    public void setShowPerformance(boolean showPerformance) {
        this.showPerformance = showPerformance;
    }

    public void setSmsEnable(boolean smsEnable) {
        this.smsEnable = smsEnable;
    }

    public void setUploadResultAllowed(boolean uploadResultAllowed) {
        this.uploadResultAllowed = uploadResultAllowed;
    }

    @Override
    public String toString() {
        // This prints all twelve flags in declaration order using their Java names. A fresh
        // instance starts "ClassTestPermission(enable=false, cancelAllowed=false," and ends
        // "showPerformance=false)".
        return "ClassTestPermission(enable=" + this.isEnable() + ", cancelAllowed=" + this.isCancelAllowed() + ", editAllowed=" + this.isEditAllowed() + ", deleteAllowed=" + this.isDeleteAllowed() + ", showOnlyForMyClass=" + this.isShowOnlyForMyClass() + ", showOnlyForMySubjects=" + this.isShowOnlyForMySubjects() + ", scheduleAllowed=" + this.isScheduleAllowed() + ", uploadResultAllowed=" + this.isUploadResultAllowed() + ", canPublish=" + this.isCanPublish() + ", smsEnable=" + this.isSmsEnable() + ", notificationEnable=" + this.isNotificationEnable() + ", showPerformance=" + this.isShowPerformance() + ")";
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isCancelAllowed() {
        return this.cancelAllowed;
    }

    public boolean isEditAllowed() {
        return this.editAllowed;
    }

    public boolean isDeleteAllowed() {
        return this.deleteAllowed;
    }

    public boolean isShowOnlyForMyClass() {
        return this.showOnlyForMyClass;
    }

    public boolean isShowOnlyForMySubjects() {
        return this.showOnlyForMySubjects;
    }

    public boolean isScheduleAllowed() {
        return this.scheduleAllowed;
    }

    public boolean isUploadResultAllowed() {
        return this.uploadResultAllowed;
    }

    public boolean isCanPublish() {
        return this.canPublish;
    }

    public boolean isSmsEnable() {
        return this.smsEnable;
    }

    public boolean isNotificationEnable() {
        return this.notificationEnable;
    }

    public boolean isShowPerformance() {
        return this.showPerformance;
    }
}
