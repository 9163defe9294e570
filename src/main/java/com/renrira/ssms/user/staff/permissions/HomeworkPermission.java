/*
 * Carries a staff member's homework permission flags, read by Gson from the JSON key given in each
 * SerializedName. Lombok generates is/set accessors and toString, and because no field is final
 * its required-args constructor takes no arguments. A key missing from the JSON leaves its flag
 * false.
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
public class HomeworkPermission {

    @SerializedName(value = "homework")
    private boolean enable;

    @SerializedName(value = "my_class_homework")
    private boolean showOnlyForMyClass;

    @SerializedName(value = "my_subject_homework")
    private boolean showOnlyForMySubjects;

    @SerializedName(value = "upload_homework")
    private boolean uploadAllowed;

    @SerializedName(value = "edit_homework")
    private boolean editAllowed;

    @SerializedName(value = "delete_homework")
    private boolean deleteAllowed;

    @SerializedName(value = "resend_homework_notification")
    private boolean canResendHomeworkNotification;

    @SerializedName(value = "assign_class_homework")
    private boolean canAssignClassHomework;

    @SerializedName(value = "back_date_homework_entry")
    private boolean backDateEntryAllowed;
}
