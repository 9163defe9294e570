/*
 * Supplies list rows for an array of menu groups, inflating a fresh row for each position that
 * shows the group's label and an icon. The icon is looked up from the user's role and the group's
 * id, and a check icon is used when the lookup finds nothing.
 */
package com.renrira.ssms.dashboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.renrira.ssms.R;
import com.renrira.ssms.app.MenuGroup;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.AppMenuGroup;

public class MenuGroupAdapter extends BaseAdapter {

	private Context context;

	private MenuGroup[] menuGroups;

	private String userRole;

	public MenuGroupAdapter(Context context, MenuGroup[] menuGroups, String userRole) {
		this.context = context;
		this.menuGroups = menuGroups;
		this.userRole = userRole;
	}

	@Override
	public int getCount() {
		// A null array reads as an empty list, but getItem and getView index the array directly
		// and rely on positions below this count.
		return menuGroups == null ? 0 : menuGroups.length;
	}

	@Override
	public MenuGroup getItem(int position) {
		return menuGroups[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(R.layout.staff_menu_group_item, parent, false);

		TextView textView = convertView.findViewById(R.id.title);
		ImageView imageView = convertView.findViewById(R.id.icon);

		MenuGroup menuGroup = menuGroups[position];

		textView.setText(menuGroup.getLabel());

		// The role and the group id together select the matching app menu group, which supplies
		// the icon resource.
		AppMenuGroup appMenuGroup = AppContextHelper.getAppMenuGroup(userRole, menuGroup.getId());

		// ic_check stays in place when the helper returns null, so every row still gets an icon.
		@DrawableRes int drawableRes = R.drawable.ic_check;
		if (appMenuGroup != null) drawableRes = appMenuGroup.getIconDrawable();
		imageView.setImageDrawable(AppCompatResources.getDrawable(context, drawableRes));

		return convertView;
	}
}
