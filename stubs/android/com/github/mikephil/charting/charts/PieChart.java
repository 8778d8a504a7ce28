/*
 * Stand-in for MPAndroidChart 3.0 (a chart renderer no registry reachable here serves): only what
 * the app calls, drawn plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/** A pie chart: its slices in their colours, each as a share of the whole, and a text in the centre. */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Only stored; onDraw never reads it, so values are not shown as percentages, as
     * MPAndroidChart shows them when this is set.
     */
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private String description;
    private CharSequence centerText = "";
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The stand-in draws at once; the duration is not used. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        if (data != null) {
            PieDataSet set = data.getDataSet();
            List<PieEntry> entries = set.getEntries();
            float total = 0;
            for (PieEntry entry : entries) {
                total += entry.getY();
            }
            // Slices start at the top and run clockwise, but unlike MPAndroidChart no centre hole,
            // value texts, entry labels or legend are drawn, and drawEntryLabels is ignored.
            float start = -90;
            for (int i = 0; i < entries.size() && total > 0; i++) {
                float sweep = entries.get(i).getY() / total * 360;
                List<Integer> colors = set.getColors();
                paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
                canvas.drawArc(bounds, start, sweep - set.getSliceSpace(), true, paint);
                start += sweep;
            }
        }
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 12);
        float y = bounds.centerY();
        for (String line : centerText.toString().split("\n")) {
            canvas.drawText(line, bounds.centerX(), y, paint);
            y += paint.getTextSize();
        }
    }
}
