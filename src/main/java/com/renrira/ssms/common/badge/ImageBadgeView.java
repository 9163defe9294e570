/*
 * Draws an icon with a count badge over it: the three constructors all end in the last, which sets
 * up a red fill paint and a white, centred, bold text paint of 10 scaled pixels. setBadgeValue
 * stores the count and asks for a redraw, and onDraw paints the image first and then the badge
 * over it, so the badge always sits on top.
 */
package com.renrira.ssms.common.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon with a red count badge in its top right corner (e.g. unread notifications). No badge
 * is drawn for 0; counts above 99 show as "99+".
 */
public class ImageBadgeView extends AppCompatImageView {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeValue;

    public ImageBadgeView(Context context) {
        this(context, null);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 10 units scaled by the user's font scale, so the badge grows with the
        // system font setting.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setFakeBoldText(true);
    }

    public void setBadgeValue(int badgeValue) {
        // Negative counts are stored as 0, so no badge is drawn for them; invalidate makes onDraw
        // run again with the new value.
        this.badgeValue = Math.max(0, badgeValue);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue <= 0) {
            return;
        }
        String text = badgeValue > 99 ? "99+" : String.valueOf(badgeValue);
        // The radius is half the text width plus 4 dp of padding, but at least 0.8 times the text
        // size, so a one-digit count still gets a round badge of a reasonable size.
        float radius = Math.max(textPaint.measureText(text) / 2f + 4 * getResources().getDisplayMetrics().density,
                textPaint.getTextSize() * 0.8f);
        // Setting the centre one radius in from the right and top edges puts the circle against
        // the view's top right corner.
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        // The ascent is negative, so subtracting half of descent plus ascent centres the text
        // vertically; with ascent -10 and descent 3 the baseline lands 3.5 pixels below the
        // circle's centre.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
