/*
 * Lets staff users add achievements only when their permissions load and grant adding
 * achievements; a missing permission set or a missing achievement permission means false.
 * AchievementActivity reads this once in onCreate to decide whether to show the add button.
 */
package com.renrira.ssms.achievements;

import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.AchievementPermission;
import com.renrira.ssms.util.Util;

import java.util.Optional;

public class StaffAchievementsActivity extends AchievementActivity
{
	
	@Override
	protected boolean isAddAllowed()
	{
		User user = Util.getUser(this);
		AchievementPermission achievementPermission = null;
		Optional<StaffUserPermissions> optionalPermissions = AppContextHelper.getUserPermissions(this, user);
		if (optionalPermissions.isPresent())
		{
			StaffUserPermissions permissions = optionalPermissions.get();
			achievementPermission = permissions.getAchievements();
		}
		if (achievementPermission != null)
		{
			return achievementPermission.isAddAllowed();
		}
		return false;
	}
}
