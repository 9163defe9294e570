/*
 * Holds lecture permission flags parsed by Gson from the JSON keys in each SerializedName, with
 * Lombok adding getters, setters, toString and a no-argument constructor.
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
public class LecturePermission {

    @SerializedName(value = "lectures")
    private boolean enable;

    @SerializedName(value = "new_lecture")
    private boolean addAllowed;

    @SerializedName(value = "delete_lecture")
    private boolean deleteAllowed;

    @SerializedName(value = "edit_lecture")
    private boolean editAllowed;


    /**
     * The list, the summary and the single-lecture view each have their own key, so the JSON can
     * grant one without the others.
     */
    @SerializedName(value = "lectures_list")
    private boolean enableList;

    @SerializedName(value = "lecture_summary")
    private boolean enableSummary;

    @SerializedName(value = "show_lecture")
    private boolean show;
}
