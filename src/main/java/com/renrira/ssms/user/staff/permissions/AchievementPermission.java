/*
 * Holds one staff member's four on/off rights for achievements, and Gson fills it from JSON keys
 * that differ from the Java field names. Each flag has its own setter and is-getter with no checks
 * between them, so an add flag can be true while the section flag is false.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

public class AchievementPermission {
    /**
     * The annotation fixes the JSON key in both directions, so the field can be renamed freely. A
     * key missing from the input leaves the primitive at false.
     */
    @SerializedName("achievements")
    private boolean enable;
    @SerializedName("add_achievement")
    private boolean addAllowed;
    @SerializedName("edit_achievement")
    private boolean editAllowed;
    @SerializedName("delete_achievement")
    private boolean deleteAllowed;

    public void setAddAllowed(boolean addAllowed) {
        this.addAllowed = addAllowed;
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

    @Override
    public String toString() {
        return "AchievementPermission(enable=" + this.isEnable() + ", addAllowed=" + this.isAddAllowed() + ", editAllowed=" + this.isEditAllowed() + ", deleteAllowed=" + this.isDeleteAllowed() + ")";
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isAddAllowed() {
        return this.addAllowed;
    }

    public boolean isEditAllowed() {
        return this.editAllowed;
    }

    public boolean isDeleteAllowed() {
        return this.deleteAllowed;
    }
}
