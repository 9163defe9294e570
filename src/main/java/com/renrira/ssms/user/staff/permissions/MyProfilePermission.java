/*
 * Two Gson-mapped flags for the staff member's own profile, read from my_profile and
 * edit_my_profile, with Lombok accessors and toString.
 */
package com.renrira.ssms.user.staff.permissions;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@RequiredArgsConstructor
@Setter
@Getter
@ToString
public class MyProfilePermission {

    @SerializedName(value = "my_profile")
    private boolean enable;

    @SerializedName(value = "edit_my_profile")
    private boolean editable;
}
