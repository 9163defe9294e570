/*
 * Inflates one row per subject of the Staff passed as the "staff" argument, with the subject name
 * over its class name. Each row's icon gets a background that cycles through a fixed list.
 */
package com.renrira.ssms.staff.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.staff.model.Staff;

/**
 * The "Subjects" tab of the staff profile: one row per subject taught, with its class.
 */
public class ProfileSubjectTabFragment extends Fragment {
    private int[] backgrounds;

    public ProfileSubjectTabFragment() {
        // Ten backgrounds: row i uses index i % 10, so the eleventh subject (i = 10) reuses the
        // first.
        backgrounds = new int[]{
                R.drawable.text_bg_cyan,
                R.drawable.text_bg_green,
                R.drawable.text_bg_indigo,
                R.drawable.text_bg_red,
                R.drawable.text_bg_purple,
                R.drawable.text_bg_lime,
                R.drawable.text_bg_pink,
                R.drawable.text_bg_brown,
                R.drawable.text_bg_teal,
                R.drawable.text_bg_orange
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_subject_fragment, container, false);
        Staff staff = null;
        if (getArguments() != null) {
            staff = getArguments().getParcelable("staff");
        }

        LinearLayout linearLayout = view.findViewById(R.id.list_container);

        // No arguments, no staff and null subjects all fall back to an empty array, which leaves
        // the list container empty.
        Staff.Subject[] subjects = staff != null ? staff.getSubjects() : null;
        if (subjects == null) {
            subjects = new Staff.Subject[0];
        }

        for (int i = 0; i < subjects.length; i++) {
            // Inflated against the container with attachToRoot false so the row gets that parent's
            // layout params, then added explicitly below.
            View itemView = inflater.inflate(R.layout.profile_tab_list_item, linearLayout, false);
            ImageView iconImage = itemView.findViewById(R.id.icon);
            iconImage.setBackgroundResource(backgrounds[i % backgrounds.length]);
            TextView headerText = itemView.findViewById(R.id.header);
            TextView valueText = itemView.findViewById(R.id.value);
            headerText.setText(subjects[i].getSubject_name());
            valueText.setText(subjects[i].getClass_name());
            linearLayout.addView(itemView);
        }

        return view;
    }
}
