package com.renrira.ssms.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Image helpers shared by the screens.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /** A drawable resource, vector drawables included, on every supported Android version. */
    public static Drawable getVectorDrawable(Context context, int drawableId) {
        return AppCompatResources.getDrawable(context, drawableId);
    }
}
