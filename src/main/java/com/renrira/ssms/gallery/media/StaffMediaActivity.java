package com.renrira.ssms.gallery.media;

import com.renrira.ssms.user.model.UserPermissions;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.MediaGalleryPermission;

/**
 * The media gallery for staff (menu "Media Gallery"): the same list, with the button that adds
 * to the gallery when the staff's media gallery permission allows uploading.
 */
public class StaffMediaActivity extends MediaActivity {

    @Override
    protected boolean isUploadEnable(UserPermissions userPermissions) {
        if (!(userPermissions instanceof StaffUserPermissions)) {
            return false;
        }
        MediaGalleryPermission permission = ((StaffUserPermissions) userPermissions).getMediaGallery();
        return permission != null && permission.isAddAllowed();
    }
}
