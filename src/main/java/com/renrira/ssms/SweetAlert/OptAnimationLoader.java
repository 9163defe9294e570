package com.renrira.ssms.SweetAlert;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the dialogs' entry animations from R.anim. A resource that holds a &lt;set&gt; comes back
 * as an AnimationSet, which the dialogs rely on when they hand its children to separate views.
 */
public class OptAnimationLoader {

    private OptAnimationLoader() {
    }

    public static Animation loadAnimation(Context context, int id) throws Resources.NotFoundException {
        return AnimationUtils.loadAnimation(context, id);
    }
}
