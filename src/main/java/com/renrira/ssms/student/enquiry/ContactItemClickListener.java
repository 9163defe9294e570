/*
 * Turns an item click in an adapter view into a call to the contact step fragment's
 * onStationItemClick. It passes along the edit text, anchor view and two text views that were
 * fixed when the listener was built.
 */
package com.renrira.ssms.student.enquiry;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

public final class ContactItemClickListener
    implements AdapterView.OnItemClickListener {

    public final EnquiryContactDetailStepFragment fragment;

    public final EditText editText;

    public final View anchorView;

    public final TextView firstTextView;

    public final TextView secondTextView;

    public ContactItemClickListener(EnquiryContactDetailStepFragment fragment,
                                    EditText editText,
                                    View anchorView,
                                    TextView firstTextView,
                                    TextView secondTextView) {
        this.fragment = fragment;
        this.editText = editText;
        this.anchorView = anchorView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The listener does no work itself: it sends its four stored views first, then the adapter
        // view, clicked view, position and id exactly as it received them.
        this.fragment.onStationItemClick(editText, anchorView, firstTextView, secondTextView, parent, view, position, id);
    }

}
