/*
 * Four Gson-mapped flags for the student list, named like those of the staff list but read from
 * student keys, with Lombok getters, setters and toString.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class StudentListPermission {

    @SerializedName(value = "student_list")
    private boolean enable;

    @SerializedName(value = "edit_student")
    private boolean editAllowed;

    /**
     * Read from the plural key student_credentials, unlike the staff list's staff_credential.
     */
    @SerializedName(value = "student_credentials")
    private boolean showCredential;

    @SerializedName(value = "show_contact")
    private boolean showContact;
}
