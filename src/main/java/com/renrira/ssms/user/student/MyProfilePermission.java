/*
 * Gson fills these flags from a nested JSON object that controls a student's own profile and photo
 * edits, and Lombok generates the getters, setters and toString.
 */
package com.renrira.ssms.user.student;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class MyProfilePermission {
    /**
     * Inside this nested object, the key "my_profile" is read as a boolean, while the parent
     * permissions object uses the same key for the whole object.
     */
    @SerializedName("my_profile")
    private boolean enable;

    @SerializedName("edit_my_profile")
    private boolean myProfileEditEnabled;

    @SerializedName("edit_my_profile_pic")
    private boolean myPhotoChangeEnable;

    @SerializedName("edit_my_guardian_pic")
    private boolean guardianPhotoChangeEnable;
}
