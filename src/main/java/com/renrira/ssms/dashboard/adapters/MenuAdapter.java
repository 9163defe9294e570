/*
 * Feeds a grid with one view per Menu in the list it is given, reusing recycled views and setting
 * each view's picture and label from that Menu.
 */
package com.renrira.ssms.dashboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.renrira.ssms.R;
import com.renrira.ssms.app.model.Menu;

import java.util.List;

/**
 * The student home's menu grid: each of the user's menus with its coloured picture and label.
 */
public class MenuAdapter extends BaseAdapter {

	private final Context context;

	private final List<Menu> menus;

	public MenuAdapter(Context context, List<Menu> menus) {
		this.context = context;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		// The list is held, not copied, so a change to it shows up here.
		return menus.size();
	}

	@Override
	public Menu getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; a new one is inflated only when the grid has none to
		// give.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, parent, false);
		}
		Menu menu = menus.get(position);

		TextView textView = convertView.findViewById(R.id.title);
		ImageView imageView = convertView.findViewById(R.id.icon);

		// The drawable resource comes from the menu's app menu, and AppCompatResources loads it,
		// vector drawables included, on older API levels as well.
		imageView.setImageDrawable(AppCompatResources.getDrawable(context, menu.getAppMenu().getImageDrawable()));
		textView.setText(menu.getLabel());

		return convertView;
	}
}
