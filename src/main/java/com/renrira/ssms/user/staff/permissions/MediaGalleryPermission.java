/*
 * Maps media gallery permission keys from JSON onto four boolean flags through Gson. Lombok
 * generates accessors, toString and a no-argument constructor, and an absent key leaves its flag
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
public class MediaGalleryPermission {

    @SerializedName(value = "media_gallery")
    private boolean enable;

    @SerializedName(value = "upload_media_gallery")
    private boolean addAllowed;

    @SerializedName(value = "edit_media_gallery")
    private boolean editAllowed;

    @SerializedName(value = "delete_media_gallery")
    private boolean deleteAllowed;
}
