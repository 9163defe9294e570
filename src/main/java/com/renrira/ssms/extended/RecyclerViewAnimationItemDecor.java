/*
 * An item decoration that paints the gap opened while RecyclerView's item animator moves rows, for
 * example after a removal. It acts only while an animator is running. On each frame it finds the
 * rows still displaced above and below the gap from their translationY, fills the span between
 * their current edges with one colour, and lets the rows draw over it.
 */
package com.renrira.ssms.extended;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * While rows slide to close the gap of a removed row, fills that gap with a colour (e.g. the red
 * of a swipe-to-delete background), so the removal does not flash the list's background.
 */
public class RecyclerViewAnimationItemDecor extends RecyclerView.ItemDecoration {

    private final ColorDrawable background;

    public RecyclerViewAnimationItemDecor(int color) {
        background = new ColorDrawable(color);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With no animator, or none running, there is no gap to fill, so only the default drawing
        // happens.
        RecyclerView.ItemAnimator animator = parent.getItemAnimator();
        if (animator == null || !animator.isRunning()) {
            super.onDraw(canvas, parent, state);
            return;
        }

        android.view.View lastViewComingDown = null;
        android.view.View firstViewComingUp = null;
        // A negative translationY means the row is drawn above its final place and moving down.
        // The last such row borders the gap from above, and the first row with positive
        // translationY borders it from below.
        for (int i = 0; i < parent.getChildCount(); i++) {
            android.view.View child = parent.getChildAt(i);
            if (child.getTranslationY() < 0) {
                lastViewComingDown = child;
            } else if (child.getTranslationY() > 0 && firstViewComingUp == null) {
                firstViewComingUp = child;
            }
        }

        int top = 0;
        int bottom = 0;
        // With both rows, the gap runs between their current edges; for example, a bottom of 300 -
        // 40 = 260 to a top of 400 + 60 = 460 fills 260..460.
        if (lastViewComingDown != null && firstViewComingUp != null) {
            top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
            bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
        } else if (lastViewComingDown != null) {
            // With only rows moving down, the gap runs from that row's current bottom to its
            // laid-out bottom.
            top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
            bottom = lastViewComingDown.getBottom();
        } else if (firstViewComingUp != null) {
            // With only rows moving up, the gap runs from that row's laid-out top to its current
            // top; for example, top 200 and translation 80 fill 200..280.
            top = firstViewComingUp.getTop();
            bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
        }

        // Translations are truncated to int, and an empty or inverted span draws nothing; the
        // decoration draws beneath the rows, so they cover its edges.
        if (bottom > top) {
            background.setBounds(0, top, parent.getWidth(), bottom);
            background.draw(canvas);
        }
        super.onDraw(canvas, parent, state);
    }
}
