/*
 * Circulars for a staff user: the circular list of CircularActivity, where adding and editing
 * circulars and deleting them follow the staff user's CircularPermission.
 */
package com.renrira.ssms.circulars;

import com.renrira.ssms.user.model.UserPermissions;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.CircularPermission;

public class StaffCircularActivity extends CircularActivity {

    private static CircularPermission circularPermission(UserPermissions permissions) {
        return permissions instanceof StaffUserPermissions ? ((StaffUserPermissions) permissions).getCirculars() : null;
    }

    @Override
    protected boolean isEditable(UserPermissions permissions) {
        CircularPermission permission = circularPermission(permissions);
        return permission != null && (permission.isAddAllowed() || permission.isEditAllowed());
    }

    @Override
    protected boolean isDeleteAllowed(UserPermissions permissions) {
        CircularPermission permission = circularPermission(permissions);
        return permission != null && permission.isDeleteAllowed();
    }
}
