/*
 * Shows transport operators in a bottom sheet, inflating one row per operator with the name, a
 * smaller italic designation and the mobile number. Tapping a row closes the sheet and passes that
 * number to Util.dial. newInstance stores the list in the fragment arguments, onCreate reads it
 * back, and onCreateView builds the rows from it, so the list also reaches a fragment that the
 * system re-creates.
 */
package com.renrira.ssms.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.renrira.ssms.R;
import com.renrira.ssms.model.Transport.Operator;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BusOperatorsBottomSheetFragment extends BottomSheetDialogFragment {

    private static final String OPERATOR_LIST = "operator_list";
    private List<Operator> operatorList = new ArrayList<>();

    public BusOperatorsBottomSheetFragment() {

    }

    public static BusOperatorsBottomSheetFragment newInstance(List<Operator> operatorList) {

        BusOperatorsBottomSheetFragment fragment = new BusOperatorsBottomSheetFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putParcelableArrayList accepts only that
        // type; each Operator must be Parcelable for this to compile.
        args.putParcelableArrayList(OPERATOR_LIST, new ArrayList<>(operatorList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the list becomes null and the loop in onCreateView throws, so the
        // fragment has to be created through newInstance.
        this.operatorList = getArguments() != null ? getArguments().getParcelableArrayList(OPERATOR_LIST) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // Padding is in raw pixels, not dp: 32 at the top and 128 at the bottom.
        layout.setPadding(0, 32, 0, 128);

        for (Operator operator : operatorList) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.operator_bottom_sheet_list_item, layout, false);

            TextView name = item.findViewById(R.id.name);
            TextView mobile = item.findViewById(R.id.mobile);

            String name_value = operator.getName();
            // For example, a name of "Ravi" and a designation of "Driver" give "Ravi (Driver)".
            String text = String.format("%s (%s)", name_value, operator.getDesignation());
            Spannable span = new SpannableString(text);
            // The spans start at the name length + 1, which is the "(" after the space. For "Ravi
            // (Driver)" that is index 5 up to 13, so only "(Driver)" is drawn at 60% size and in
            // italics. getName must not be null, because length() is called on it directly.
            span.setSpan(new RelativeSizeSpan(0.6f), name_value.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.ITALIC), name_value.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            name.setText(span);
            mobile.setText(operator.getMobile());

            TypedValue typedValue = new TypedValue();
            item.setClickable(true);
            item.setFocusable(true);
            // Resolving selectableItemBackground from the theme gives the row the standard touch
            // highlight. The row also has to be clickable and focusable for that feedback to show.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            item.setBackgroundResource(typedValue.resourceId);
            item.setOnClickListener(v -> {
                // The sheet is dismissed before dialing so it is gone when the dialer opens.
                this.dismiss();
                Util.dial(getContext(), operator.getMobile());
            });
            layout.addView(item);
        }
        return layout;
    }
}
