package com.renrira.ssms.SweetAlert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The green tick of the success dialog. It draws a check mark of two rounded bars; startTickAnim
 * grows the short left bar first and then the long right bar, so the tick appears to be written.
 */
public class SuccessTickView extends View {

    private static final int TICK_COLOR = 0xFFA5DC86;
    private static final long TICK_DURATION = 750;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;

    /** Drawn share of the tick, 0 (nothing) to 1 (both bars at full length). */
    private float mProgress = 1f;

    public SuccessTickView(Context context) {
        this(context, null);
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(TICK_COLOR);
    }

    public void startTickAnim() {
        mProgress = 0f;
        invalidate();
        Animation tickAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                mProgress = interpolatedTime;
                invalidate();
            }
        };
        tickAnim.setDuration(TICK_DURATION);
        tickAnim.setStartOffset(100);
        startAnimation(tickAnim);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float barWidth = Math.max(3 * mDensity, size * 0.08f);
        float leftLength = size * 0.3f;
        float rightLength = size * 0.6f;
        // the corner of the tick, slightly below and left of the centre
        float cornerX = width / 2f - size * 0.08f;
        float cornerY = height / 2f + size * 0.2f;
        float radius = barWidth / 2f;

        // the left bar takes the first 40% of the animation, the right bar the rest
        float leftShare = Math.min(1f, mProgress / 0.4f);
        float rightShare = mProgress <= 0.4f ? 0f : (mProgress - 0.4f) / 0.6f;

        if (leftShare > 0) {
            canvas.save();
            canvas.rotate(-45, cornerX, cornerY);
            mRect.set(cornerX - radius, cornerY - leftLength * leftShare, cornerX + radius, cornerY + radius);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            canvas.restore();
        }
        if (rightShare > 0) {
            canvas.save();
            canvas.rotate(45, cornerX, cornerY);
            mRect.set(cornerX - radius, cornerY - rightLength * rightShare, cornerX + radius, cornerY + radius);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            canvas.restore();
        }
    }
}
