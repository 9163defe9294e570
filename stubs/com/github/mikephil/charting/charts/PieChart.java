// Stand-in for MPAndroidChart's PieChart (not served by any registry here): keeps the data, centre text and
// settings it is given; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Extends a plain View, while MPAndroidChart's PieChart extends a ViewGroup through its Chart base
 * class, so no child views can be added to this one.
 */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private Description description;
    private PieData data;
    private CharSequence centerText;
    private boolean drawCenterText;
    private boolean rotationEnabled;
    private boolean drawEntryLabels;
    private float centerTextSize;
    private int centerTextColor;
    private float holeRadius;
    private int holeColor;
    private float transparentCircleRadius;
    private Highlight[] highlighted;
    private OnChartValueSelectedListener selectionListener;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(Description description) { this.description = description; }
    public void setRotationEnabled(boolean enabled) { this.rotationEnabled = enabled; }
    public void setDrawCenterText(boolean enabled) { this.drawCenterText = enabled; }
    public void setCenterTextSize(float size) { this.centerTextSize = size; }
    public void setCenterTextColor(int color) { this.centerTextColor = color; }
    public void setHoleRadius(float percent) { this.holeRadius = percent; }
    public void setHoleColor(int color) { this.holeColor = color; }
    public void setTransparentCircleRadius(float percent) { this.transparentCircleRadius = percent; }
    public void setDrawEntryLabels(boolean enabled) { this.drawEntryLabels = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { this.selectionListener = listener; }

    /**
     * A null text stays null here, while MPAndroidChart's PieChart keeps an empty text in its
     * place.
     */
    public void setCenterText(CharSequence text) { this.centerText = text; }
    public CharSequence getCenterText() { return centerText; }

    public void setData(PieData data) { this.data = data; }
    public PieData getData() { return data; }

    /** Marks the given values as highlighted; null clears every highlight. */
    public void highlightValues(Highlight[] highs) { this.highlighted = highs; }

    public Legend getLegend() { return legend; }

    /** Would animate the slices in; the stand-in just redraws. */
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }
}
