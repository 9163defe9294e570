/*
 * Maps photo gallery permission keys from JSON onto boolean fields through Gson, with Lombok
 * supplying accessors, toString and an empty constructor.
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
public class ImageGalleryPermission {

    @SerializedName(value = "photo_gallery")
    private boolean enable;

    @SerializedName(value = "upload_photo_gallery")
    private boolean addAllowed;

    @SerializedName(value = "edit_photo_gallery")
    private boolean editAllowed;

    @SerializedName(value = "delete_photo_gallery")
    private boolean deleteAllowed;

    /**
     * Filled from upload_my_class_photo_gallery, kept apart from addAllowed, which Gson fills from
     * upload_photo_gallery.
     */
    @SerializedName(value = "upload_my_class_photo_gallery")
    private boolean uploadForMyClassOnly;
}
