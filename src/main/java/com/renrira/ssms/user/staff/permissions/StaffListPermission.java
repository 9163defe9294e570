/*
 * Four Gson-mapped flags for the staff list, with Lombok getters, setters and toString; Gson
 * builds instances through Java's implicit no-argument constructor.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class StaffListPermission {

    @SerializedName(value = "staff_list")
    private boolean enable;

    @SerializedName(value = "edit_staff")
    private boolean editAllowed;

    /**
     * Filled from staff_credential, while showContact below comes from show_staff_contact.
     */
    @SerializedName(value = "staff_credential")
    private boolean showCredential;

    @SerializedName(value = "show_staff_contact")
    private boolean showContact;
}
