/*
 * Lists a staff member's leave balances, reading the Staff parcelable under "staff" in the
 * fragment arguments. For each LeaveType it inflates one row with the type name, its balance and a
 * coloured icon background, then appends the row to the list container.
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
import com.renrira.ssms.model.LeaveType;
import com.renrira.ssms.staff.model.Staff;

public class StaffLeaveBalTabFragment extends Fragment {
    /**
     * Ten background drawables, applied to rows in turn by row index.
     */
    private int[] backgrounds;

    public StaffLeaveBalTabFragment() {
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
        View view = inflater.inflate(R.layout.profile_leave_bal_fragment, container, false);
        Staff staff = null;
        if (getArguments() != null) {
            staff = getArguments().getParcelable("staff");
        }

        LinearLayout linearLayout = view.findViewById(R.id.list_container);

        // null safety
        LeaveType[] leaveBal;

        // A missing staff entry becomes an empty array, so the loop adds nothing and the container
        // stays empty.
        if(staff != null) {
            leaveBal = staff.getLeave_bal();
        } else {
            leaveBal = new LeaveType[0];
        }

        for (int i = 0; i < leaveBal.length; i++) {
            // attachToRoot is false so the row takes layout params from the container, while the
            // addView call below does the actual attaching.
            View itemView = inflater.inflate(R.layout.profile_tab_list_item, linearLayout, false);
            ImageView iconImage = itemView.findViewById(R.id.icon);
            // The colours repeat every ten rows: row 0 is cyan, row 9 orange, and row 12 uses 12 %
            // 10 = 2, which is indigo.
            int index = i % backgrounds.length;
            iconImage.setBackgroundResource(backgrounds[index]);
            TextView headerText = itemView.findViewById(R.id.header);
            TextView valueText = itemView.findViewById(R.id.value);
            // The type name is trimmed. The balance is turned into text by String.valueOf, with no
            // formatting.
            headerText.setText(leaveBal[i].getLeave_type_name().trim());
            valueText.setText(String.valueOf(leaveBal[i].getLeave_balance()));
            linearLayout.addView(itemView);
        }

        return view;
    }
}
