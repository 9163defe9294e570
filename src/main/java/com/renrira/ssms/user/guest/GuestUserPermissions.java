/*
 * Empty UserPermissions implementation that declares no fields or behaviour.
 */
package com.renrira.ssms.user.guest;

import com.renrira.ssms.user.model.UserPermissions;

public class GuestUserPermissions implements UserPermissions {

}
