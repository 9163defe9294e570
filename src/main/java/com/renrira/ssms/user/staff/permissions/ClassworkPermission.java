/*
 * Carries six classwork rights for a staff member, filled by Gson from the annotated JSON keys.
 * There is a section flag, two listing scopes (own class, own subjects) and the upload, edit and
 * delete actions. Each flag is stored and returned as is, with no defaults beyond false and no
 * checks between flags.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

public class ClassworkPermission {
    /**
     * A key absent from the JSON leaves the field false, because primitives start at false and
     * Gson only writes keys it finds.
     */
    @SerializedName("classwork")
    private boolean enable;
    /**
     * This scope and the subject scope below are read separately, so the JSON may set both.
     * Combining them is left to callers.
     */
    @SerializedName("my_class_classwork")
    private boolean showOnlyForMyClass;
    @SerializedName("my_subject_classwork")
    private boolean showOnlyForMySubjects;
    /**
     * Adding classwork is called upload here, unlike the other permission classes that use
     * addAllowed.
     */
    @SerializedName("upload_classwork")
    private boolean uploadAllowed;
    @SerializedName("edit_classwork")
    private boolean editAllowed;
    @SerializedName("delete_classwork")
    private boolean deleteAllowed;

    @Override
    public String toString() {
        // Labels are the Java field names in declaration order, not the JSON keys.
        return "ClassworkPermission(enable=" + this.isEnable() + ", showOnlyForMyClass=" + this.isShowOnlyForMyClass() + ", showOnlyForMySubjects=" + this.isShowOnlyForMySubjects() + ", uploadAllowed=" + this.isUploadAllowed() + ", editAllowed=" + this.isEditAllowed() + ", deleteAllowed=" + this.isDeleteAllowed() + ")";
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

    public void setShowOnlyForMyClass(boolean showOnlyForMyClass) {
        this.showOnlyForMyClass = showOnlyForMyClass;
    }

    public void setShowOnlyForMySubjects(boolean showOnlyForMySubjects) {
        this.showOnlyForMySubjects = showOnlyForMySubjects;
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

    public boolean isShowOnlyForMySubjects() {
        return this.showOnlyForMySubjects;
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
}
