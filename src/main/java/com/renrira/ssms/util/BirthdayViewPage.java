/*
 * Builds one birthday page. It picks a random frame, inflates that frame's layout with the frame's
 * drawable as background, and fills in the alert's title and message.
 */
package com.renrira.ssms.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.Alert;
import com.renrira.ssms.model.BirthdayAlert;

/**
 * One page of the alerts dialog with a birthday greeting, drawn in one of the birthday frames
 * picked at random.
 */
public class BirthdayViewPage {

    private final Alert alert;

    BirthdayViewPage(Alert alert) {
        this.alert = alert;
    }

    public View getView(ViewGroup container) {
        // A new frame is drawn on each call, so rebuilding the same page may change its look.
        BirthdayAlert frame = BirthdayAlert.randomInstance();
        View view = LayoutInflater.from(container.getContext()).inflate(frame.getLayout(), container, false);
        view.setBackgroundResource(frame.getDrawable());

        TextView titleView = view.findViewById(R.id.title);
        TextView messageView = view.findViewById(R.id.message);
        // Each view is filled only when the chosen frame's layout contains it.
        if (titleView != null) {
            titleView.setText(alert.getTitle());
        }
        if (messageView != null) {
            messageView.setText(alert.getMessage());
        }
        return view;
    }
}
