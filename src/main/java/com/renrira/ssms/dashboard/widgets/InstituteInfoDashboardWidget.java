/*
 * Builds the school profile header from the cached institute's logo and the current user's branch
 * name. When the affiliation flag in options is true, it also shows the branch's board and
 * affiliation number, each only if that field is present.
 */
package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.model.Branch;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.util.Util;

public class InstituteInfoDashboardWidget extends SuperWidget {

	@Override
	public View getView(ViewGroup parent, Context context, JsonObject options, JsonObject data) {

		View view = LayoutInflater.from(context).inflate(R.layout.layout_d_school_profile, parent, false);

		// Needs a stored user with a branch and a cached institute, because both are dereferenced
		// without null checks.
		User user = Util.getUser(context);

		ImageView imageView = view.findViewById(R.id.imageView);
		Institute institute = CacheHelper.getInstitute(context);
		// The logo loads through the application context, with the app logo shown while it loads.
		Glide.with(parent.getContext().getApplicationContext()).load(institute.getLogo()).placeholder(R.drawable.logo).into(imageView);

		TextView schoolNameTextView = view.findViewById(R.id.school_name);
		Branch branch = user.getBranch();
		schoolNameTextView.setText(branch.getName());

		TextView affiliatedTo = view.findViewById(R.id.affiliation);

		// A missing affiliation key counts as false and hides both affiliation lines; options
		// itself must be non-null.
		boolean isAffilated = false;
		if (options.has("affiliation")) {
			isAffilated = options.get("affiliation").getAsBoolean();
		}

		// Each line checks its own field, so with the flag true, a board and no number, only the
		// board line is visible.
		if (!isAffilated || branch.getBoard() == null) {
			affiliatedTo.setVisibility(View.GONE);
		} else {
			affiliatedTo.setText(String.format("(Affiliated to %s)", branch.getBoard()));
			affiliatedTo.setVisibility(View.VISIBLE);
		}

		TextView affiliateCodeTextView = view.findViewById(R.id.affiliation_code);

		if (!isAffilated || branch.getAffiliation_no() == null) {
			affiliateCodeTextView.setVisibility(View.GONE);
		} else {
			affiliateCodeTextView.setText(String.format("(Affiliation no. %s)", branch.getAffiliation_no()));
			affiliateCodeTextView.setVisibility(View.VISIBLE);
		}

		return view;
	}
}
