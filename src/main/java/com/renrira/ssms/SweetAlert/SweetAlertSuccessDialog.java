/*
 * Success variant of the alert dialog: the constructor loads a rotation animation and a two-part
 * mask animation set, finds the tick and the two mask views, and on each show starts the mask
 * animations, then the tick drawing and the rotation.
 */
package com.renrira.ssms.SweetAlert;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.renrira.ssms.R;

public class SweetAlertSuccessDialog extends AbstractSweetAlertDialog {

    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private SuccessTickView mSuccessTick;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;

    public SweetAlertSuccessDialog(Context context) {
        super(context);
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(context, R.anim.success_bow_roate);
        // Cast to AnimationSet because its first two child animations are handed out separately to
        // the left and right masks on show; the resource must define at least two children or
        // get(1) throws.
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(context, R.anim.success_mask_layout);
        mSuccessTick = mDialog.findViewById(R.id.success_tick);
        mSuccessLeftMask = mDialog.findViewById(R.id.mask_left);
        mSuccessRightMask = mDialog.findViewById(R.id.mask_right);

        mDialog.setOnShowListener(dialog -> {
            mSuccessLeftMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(0));
            mSuccessRightMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(1));

            playAnimation();
        });
    }

    /**
     * Play success animation dialog when showing.
     */
    private void playAnimation() {
        mSuccessTick.startTickAnim();
        mSuccessRightMask.startAnimation(mSuccessBowAnim);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_sweet_alert_success;
    }
}
