/*
 * Models the class attendance rights of a staff member as six booleans that Gson maps from JSON
 * keys. Taking, publishing and the two alert channels are separate flags. A narrowing flag limits
 * attendance to the member's own class. Each setter and getter reads or writes one field directly,
 * with no checks between flags.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

public class ClassAttendancePermission {
    /**
     * Gson binds by field and annotation, so the names of the getters and setters play no part in
     * the JSON mapping.
     */
    @SerializedName("class_attendance")
    private boolean enable;
    /**
     * The field name starts with "is" but its setter drops it. Only the annotation string matters
     * to Gson, and the toString label shows the field name as written.
     */
    @SerializedName("my_class_attendance")
    private boolean isCanTakeAttendanceForMyClassOnly;
    @SerializedName("take_class_attendance")
    private boolean canTakeAttendance;
    /**
     * Publishing is independent of taking attendance. The JSON can grant either one without the
     * other.
     */
    @SerializedName("publish_student_attendance")
    private boolean canPublishAttendance;
    /**
     * SMS and notification sending are two flags read from two keys, so either channel can be on
     * while the other is off.
     */
    @SerializedName("send_sms_on_class_attendance")
    private boolean smsEnable;
    @SerializedName("send_notification_on_class_attendance")
    private boolean notificationEnable;

    @Override
    public String toString() {
        // Labels follow the field names, so this one prints "isCanTakeAttendanceForMyClassOnly="
        // rather than the JSON key.
        return "ClassAttendancePermission(enable=" + this.isEnable() + ", isCanTakeAttendanceForMyClassOnly=" + this.isCanTakeAttendanceForMyClassOnly() + ", canTakeAttendance=" + this.isCanTakeAttendance() + ", canPublishAttendance=" + this.isCanPublishAttendance() + ", smsEnable=" + this.isSmsEnable() + ", notificationEnable=" + this.isNotificationEnable() + ")";
    }

    public void setCanPublishAttendance(boolean canPublishAttendance) {
        this.canPublishAttendance = canPublishAttendance;
    }

    public void setCanTakeAttendance(boolean canTakeAttendance) {
        this.canTakeAttendance = canTakeAttendance;
    }

    public void setCanTakeAttendanceForMyClassOnly(boolean isCanTakeAttendanceForMyClassOnly) {
        this.isCanTakeAttendanceForMyClassOnly = isCanTakeAttendanceForMyClassOnly;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        this.notificationEnable = notificationEnable;
    }

    public void setSmsEnable(boolean smsEnable) {
        this.smsEnable = smsEnable;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isCanTakeAttendanceForMyClassOnly() {
        return this.isCanTakeAttendanceForMyClassOnly;
    }

    public boolean isCanTakeAttendance() {
        return this.canTakeAttendance;
    }

    public boolean isCanPublishAttendance() {
        return this.canPublishAttendance;
    }

    public boolean isSmsEnable() {
        return this.smsEnable;
    }

    public boolean isNotificationEnable() {
        return this.notificationEnable;
    }
}
