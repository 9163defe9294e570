/*
 * Models seven competition test rights for a staff member, deserialized by Gson under the
 * annotated keys. A section flag, an own-class listing scope and the schedule, upload, edit,
 * delete and publish actions are stored as independent booleans. The setters and getters read and
 * write one field each, and nothing here enforces an order such as upload before publish.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

public class CompetitionTestPermission {
    /**
     * Fields are primitives that start false, so any key missing from the JSON reads as not
     * allowed.
     */
    @SerializedName("competition_test")
    private boolean enable;
    @SerializedName("my_class_competition_test")
    private boolean showOnlyForMyClass;
    /**
     * This class names the scheduling right scheduleEnabled, while the class test class uses
     * scheduleAllowed. The annotation key, not the name, sets the JSON binding.
     */
    @SerializedName("schedule_competition_test")
    private boolean scheduleEnabled;
    /**
     * uploadAllowed maps to result upload ("upload_competition_test_result"), not to adding a
     * test.
     */
    @SerializedName("upload_competition_test_result")
    private boolean uploadAllowed;
    @SerializedName("edit_competition_test")
    private boolean editAllowed;
    @SerializedName("delete_competition_test")
    private boolean deleteAllowed;
    /**
     * Publishing is its own flag, independent of upload. For example, upload true and publish
     * false is a valid state here.
     */
    @SerializedName("publish_competition_test")
    private boolean canPublish;

    @Override
    public String toString() {
        // Prints Java field names in declaration order. A fresh instance yields all seven flags as
        // false.
        return "CompetitionTestPermission(enable=" + this.isEnable() + ", showOnlyForMyClass=" + this.isShowOnlyForMyClass() + ", scheduleEnabled=" + this.isScheduleEnabled() + ", uploadAllowed=" + this.isUploadAllowed() + ", editAllowed=" + this.isEditAllowed() + ", deleteAllowed=" + this.isDeleteAllowed() + ", canPublish=" + this.isCanPublish() + ")";
    }

    public void setCanPublish(boolean canPublish) {
        this.canPublish = canPublish;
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

    public void setScheduleEnabled(boolean scheduleEnabled) {
        this.scheduleEnabled = scheduleEnabled;
    }

    public void setShowOnlyForMyClass(boolean showOnlyForMyClass) {
        this.showOnlyForMyClass = showOnlyForMyClass;
    }

    public void setUploadAllowed(boolean uploadAllowed) {
        this.uploadAllowed = uploadAllowed;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isShowOnlyForMyClass() {
        return this.showOnlyForMyClass;
    }

    public boolean isScheduleEnabled() {
        return this.scheduleEnabled;
    }

    public boolean isUploadAllowed() {
        return this.uploadAllowed;
    }

    public boolean isEditAllowed() {
        return this.editAllowed;
    }

    public boolean isDeleteAllowed() {
        return this.deleteAllowed;
    }

    public boolean isCanPublish() {
        return this.canPublish;
    }
}
