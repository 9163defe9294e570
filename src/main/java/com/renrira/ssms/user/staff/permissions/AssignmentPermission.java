/*
 * Carries six assignment flags for a staff member, bound to JSON keys through Gson annotations.
 * Four flags gate the section and its add, delete and edit actions, and two decide which
 * assignments are listed. Nothing here makes the flags depend on each other, so callers must
 * combine them.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

public class AssignmentPermission {
    /**
     * Every field starts false, so any key absent from the JSON reads as denied.
     */
    @SerializedName("assignments")
    private boolean enable;
    @SerializedName("new_assignment")
    private boolean addAllowed;
    @SerializedName("delete_assignment")
    private boolean deleteAllowed;
    @SerializedName("edit_assignment")
    private boolean editAllowed;
    /**
     * The JSON key has no "Only" in it, but the annotation string alone decides the mapping, so
     * the field name and its accessors can differ from the key.
     */
    @SerializedName("my_assignments")
    private boolean showOnlyMyAssignments;
    /**
     * This is a separate flag from the one above, so both can be true at once. Which one wins is
     * left to the caller.
     */
    @SerializedName("my_class_assignments")
    private boolean showMyClassAssignments;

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

    public void setShowMyClassAssignments(boolean showMyClassAssignments) {
        this.showMyClassAssignments = showMyClassAssignments;
    }

    public void setShowOnlyMyAssignments(boolean showOnlyMyAssignments) {
        this.showOnlyMyAssignments = showOnlyMyAssignments;
    }

    @Override
    public String toString() {
        // Labels use Java field names rather than JSON keys, in declaration order. A fresh
        // instance prints "AssignmentPermission(enable=false, addAllowed=false, ...)" with all six
        // flags false.
        return "AssignmentPermission(enable=" + this.isEnable() + ", addAllowed=" + this.isAddAllowed() + ", deleteAllowed=" + this.isDeleteAllowed() + ", editAllowed=" + this.isEditAllowed() + ", showOnlyMyAssignments=" + this.isShowOnlyMyAssignments() + ", showMyClassAssignments=" + this.isShowMyClassAssignments() + ")";
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isAddAllowed() {
        return this.addAllowed;
    }

    public boolean isDeleteAllowed() {
        return this.deleteAllowed;
    }

    public boolean isEditAllowed() {
        return this.editAllowed;
    }

    public boolean isShowOnlyMyAssignments() {
        return this.showOnlyMyAssignments;
    }

    public boolean isShowMyClassAssignments() {
        return this.showMyClassAssignments;
    }
}
