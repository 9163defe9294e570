/*
 * Error variant of the alert dialog: the constructor loads the frame and X entry animations, finds
 * the matching views in the error layout, and hooks a show listener so both animations start
 * together every time the dialog appears.
 */
package com.renrira.ssms.SweetAlert;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrira.ssms.R;

public class SweetAlertErrorDialog extends AbstractSweetAlertDialog {

    private final Animation mErrorInAnim;
    private final AnimationSet mErrorXInAnim;
    private final FrameLayout mErrorFrame;
    private final ImageView mErrorX;

    public SweetAlertErrorDialog(Context context) {
        super(context);
        mErrorInAnim = OptAnimationLoader.loadAnimation(context, R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(context, R.anim.error_x_in);
        mErrorFrame = mDialog.findViewById(R.id.error_frame);
        // Looked up inside the frame rather than the whole dialog, so the X view must sit within
        // error_frame in the layout.
        mErrorX = mErrorFrame.findViewById(R.id.error_x);

        mDialog.setOnShowListener(dialog -> playAnimation());
    }


    /**
     * Play error animation dialog when showing.
     */
    private void playAnimation() {
        mErrorFrame.startAnimation(mErrorInAnim);
        mErrorX.startAnimation(mErrorXInAnim);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_sweet_alert_error;
    }
}
