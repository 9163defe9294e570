/*
 * Photo album list for staff, which enables editing when the staff user's image gallery permission
 * allows it.
 */
package com.renrira.ssms.gallery.image;

import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.ImageGalleryPermission;

import java.util.Optional;

public class PhotoGalleryForStaffAlbumsActivity extends PhotoAlbumsActivity {
    @Override
    protected void initialisePermissions(User user) {
        // The raw Optional is cast to StaffUserPermissions, so the permissions returned for this
        // user must be of that type. When there are no permissions or no image gallery entry,
        // editable keeps its default of false.
        Optional permissionsOptional = AppContextHelper.getUserPermissions(this, user);
        ImageGalleryPermission imageGalleryPermission = null;
        if (permissionsOptional.isPresent()) {
            StaffUserPermissions staffPermissions = (StaffUserPermissions) permissionsOptional.get();
            imageGalleryPermission = staffPermissions.getImageGallery();
        }
        if (imageGalleryPermission != null) {
            editable = imageGalleryPermission.isEditAllowed();
        }
    }
}
