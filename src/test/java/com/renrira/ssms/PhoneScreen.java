package com.renrira.ssms;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

/** What a user sees of a view on a 360x640 phone. */
public final class PhoneScreen {

    private PhoneScreen() {
    }

    /** Brings a view into sight as a user's scroll does, and tells whether it then lies in full on the 360x640 screen. */
    public static boolean shownAfterScrolling(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && new Rect(0, 0, 360, 640).contains(shown);
    }
}
