/*
 * Adapts a list of Menu entries to rows inflated from the layout returned by getLayout, each
 * showing the menu's label and its app menu's icon recoloured with the theme's colorOnSurface.
 * Item ids are simply the positions. getLayout is public and non-final, so a subclass can swap the
 * row layout and keep this binding, provided the new layout has views with the ids title and icon.
 * A private helper builds a pulsing scale animation and attaches it to a view.
 */
package com.renrira.ssms.dashboard.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.renrira.ssms.R;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.util.Util;

import java.util.List;

public class ActionMenuAdapter extends BaseAdapter {

	private final Context context;

	private final List<Menu> actionMenus;

	public ActionMenuAdapter(Context context, List<Menu> actionMenus) {
		this.context = context;
		this.actionMenus = actionMenus;
	}

	@Override
	public int getCount() {
		return actionMenus.size();
	}

	@Override
	public Menu getItem(int position) {
		return actionMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Menu menu = actionMenus.get(position);

		// The row layout must contain views with the ids title and icon, or findViewById returns
		// null and the setText and setImageDrawable calls below fail.
		convertView = LayoutInflater.from(context).inflate(getLayout(), parent, false);

		TextView textView = convertView.findViewById(R.id.title);
		ImageView imageView = convertView.findViewById(R.id.icon);

		Drawable drawable = AppCompatResources.getDrawable(context, menu.getAppMenu().getIconDrawable());
		// SRC_IN keeps the drawable's shape and alpha but replaces its colours with the tint, so
		// every icon takes the theme's on-surface colour whatever colours it was drawn in.
		PorterDuffColorFilter filter = new PorterDuffColorFilter(Util.getAttributeColor(context, R.attr.colorOnSurface), PorterDuff.Mode.SRC_IN);
		drawable.setColorFilter(filter);
		imageView.setImageDrawable(drawable);

		textView.setText(menu.getLabel());

		return convertView;
	}

	private void animate(View view) {
		// Grows the view from 60% to 130% of its size on both axes, around a pivot at the
		// horizontal centre and 45% of the way down its height.
		ScaleAnimation anim = new ScaleAnimation(0.6f, 1.3f, 0.6f, 1.3f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.45f);
		// Each pass lasts 600 ms, and the accelerate interpolator starts slowly and speeds up
		// toward the end of the pass.
		anim.setDuration(600);

		anim.setRepeatMode(Animation.REVERSE);
		anim.setInterpolator(new AccelerateInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		view.setAnimation(anim);
	}

	public int getLayout() {
		return R.layout.menu_item;
	}

}
