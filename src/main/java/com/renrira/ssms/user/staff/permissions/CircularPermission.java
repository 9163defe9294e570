/*
 * Holds a staff member's seven circular rights, deserialized by Gson under the keys named in the
 * annotations. The section flag, the two listing scopes, the add, edit and delete actions and the
 * import right are independent booleans. Setters and getters touch only their own field, and
 * nothing combines or checks them here.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

public class CircularPermission {
    /**
     * Each field is a primitive that defaults to false, so a key missing from the JSON denies that
     * right.
     */
    @SerializedName("circulars")
    private boolean enable;
    /**
     * Both scope flags are stored separately, so the JSON can set one, both or neither. This class
     * does not decide how they combine.
     */
    @SerializedName("my_class_circulars")
    private boolean showOnlyForMyClass;
    @SerializedName("my_circulars")
    private boolean showMyCirculars;
    @SerializedName("add_circular")
    private boolean addAllowed;
    @SerializedName("edit_circular")
    private boolean editAllowed;
    @SerializedName("delete_circular")
    private boolean deleteAllowed;
    /**
     * Import is kept apart from addAllowed, so a staff member can import circulars without being
     * allowed to add single ones, or the other way round.
     */
    @SerializedName("import_circulars")
    private boolean allowImportCircular;

    @Override
    public String toString() {
        // The output uses field names, not JSON keys. A reader matching log lines against the JSON
        // must map, for example, allowImportCircular back to "import_circulars".
        return "CircularPermission(enable=" + this.isEnable() + ", showOnlyForMyClass=" + this.isShowOnlyForMyClass() + ", showMyCirculars=" + this.isShowMyCirculars() + ", addAllowed=" + this.isAddAllowed() + ", editAllowed=" + this.isEditAllowed() + ", deleteAllowed=" + this.isDeleteAllowed() + ", allowImportCircular=" + this.isAllowImportCircular() + ")";
    }

    public void setAddAllowed(boolean addAllowed) {
        this.addAllowed = addAllowed;
    }

    public void setAllowImportCircular(boolean allowImportCircular) {
        this.allowImportCircular = allowImportCircular;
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

    public void setShowMyCirculars(boolean showMyCirculars) {
        this.showMyCirculars = showMyCirculars;
    }

    public void setShowOnlyForMyClass(boolean showOnlyForMyClass) {
        this.showOnlyForMyClass = showOnlyForMyClass;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isShowOnlyForMyClass() {
        return this.showOnlyForMyClass;
    }

    public boolean isShowMyCirculars() {
        return this.showMyCirculars;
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

    public boolean isAllowImportCircular() {
        return this.allowImportCircular;
    }
}
