/*
 * Holds seven enquiry register rights for a staff member, filled by Gson from the annotated JSON
 * keys. The register switch, the add, edit and delete actions, print, export and SMS sending are
 * separate booleans. Each setter and getter touches one field only, so the flags can be set in any
 * order with no checks between them.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

public class EnquiryPermission {
    /**
     * Primitive fields start false, so a key absent from the JSON denies that right.
     */
    @SerializedName("enquiry_register")
    private boolean enable;
    @SerializedName("new_enquiry")
    private boolean addAllowed;
    @SerializedName("edit_enquiry")
    private boolean editAllowed;
    @SerializedName("delete_enquiry")
    private boolean deleteAllowed;
    /**
     * Print and export come from different keys, so a member may print enquiries without being
     * able to export them.
     */
    @SerializedName("print_enquiries")
    private boolean printAllowed;
    @SerializedName("export_enquiries")
    private boolean exportAllowed;
    /**
     * This field is named smsEnabled, while the attendance and class test classes use smsEnable.
     * Accessor names follow each field as written.
     */
    @SerializedName("sms_to_enquiry")
    private boolean smsEnabled;

    @Override
    public String toString() {
        // The output uses Java names in declaration order, for example
        // "EnquiryPermission(enable=false, addAllowed=false, ..., smsEnabled=false)" for a fresh
        // instance.
        return "EnquiryPermission(enable=" + this.isEnable() + ", addAllowed=" + this.isAddAllowed() + ", editAllowed=" + this.isEditAllowed() + ", deleteAllowed=" + this.isDeleteAllowed() + ", printAllowed=" + this.isPrintAllowed() + ", exportAllowed=" + this.isExportAllowed() + ", smsEnabled=" + this.isSmsEnabled() + ")";
    }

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

    public void setExportAllowed(boolean exportAllowed) {
        this.exportAllowed = exportAllowed;
    }

    public void setPrintAllowed(boolean printAllowed) {
        this.printAllowed = printAllowed;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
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

    public boolean isPrintAllowed() {
        return this.printAllowed;
    }

    public boolean isExportAllowed() {
        return this.exportAllowed;
    }

    public boolean isSmsEnabled() {
        return this.smsEnabled;
    }
}
