/*
 * Carries seven event rights for a staff member, read by Gson from the annotated JSON keys. They
 * are the list switch, two listing scopes (own class, own events), the add, edit and delete
 * actions and import. Each is an independent boolean with a direct setter and getter, and nothing
 * here relates the flags to one another.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

public class EventPermission {
    /**
     * Each field starts false, so keys missing from the JSON leave the right denied.
     */
    @SerializedName("events_list")
    private boolean enable;
    /**
     * The class scope and the own-events scope come from separate keys. Both may be true, and this
     * class does not pick between them.
     */
    @SerializedName("my_class_event_list")
    private boolean showOnlyForMyClass;
    @SerializedName("my_event_list")
    private boolean showMyEvents;
    @SerializedName("add_event")
    private boolean addAllowed;
    @SerializedName("edit_event")
    private boolean editAllowed;
    @SerializedName("delete_event")
    private boolean deleteAllowed;
    /**
     * Gson fills this from "import_events". The getter and setter keep the field's name, so
     * callers read this event import right through isAllowImportCircular.
     */
    @SerializedName("import_events")
    private boolean allowImportCircular;

    @Override
    public String toString() {
        // Labels follow the Java field names, so this import flag prints as "allowImportCircular="
        // even though its JSON key is "import_events".
        return "EventPermission(enable=" + this.isEnable() + ", showOnlyForMyClass=" + this.isShowOnlyForMyClass() + ", showMyEvents=" + this.isShowMyEvents() + ", addAllowed=" + this.isAddAllowed() + ", editAllowed=" + this.isEditAllowed() + ", deleteAllowed=" + this.isDeleteAllowed() + ", allowImportCircular=" + this.isAllowImportCircular() + ")";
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

    public void setShowMyEvents(boolean showMyEvents) {
        this.showMyEvents = showMyEvents;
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

    public boolean isShowMyEvents() {
        return this.showMyEvents;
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
