/*
 * Small replacement for the MPAndroidChart library (com.github.mikephil.charting), written for this app:
 * a View that draws LineData (lines, bezier curves, fills, circles, values) with its y axes, x axis,
 * legend and description, using the setters the app calls.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.List;

public class LineChart extends View {
    private static final float CUBIC_INTENSITY = 0.2f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawBorders;
    private boolean drawGridBackground;
    private float phaseX = 1f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Path path = new Path();
    private final RectF content = new RectF();
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(10 * density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data, so the chart draws nothing until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Recomputes the axis ranges from the data; call after the data changed. */
    public void notifyDataSetChanged() {
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        xAxis.calculate(data.getXMin(), data.getXMax());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
    }

    /** Draws the lines in from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        phaseX = 0f;
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The chart has no highlight; with touch on it keeps drags and pinches from the parent.
        if (!touchEnabled || !(dragEnabled || scaleEnabled)) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null) {
            // Every touch is consumed, but nothing pans, zooms or highlights here; the library's
            // chart, with touch, drag and scale on, moves and pinch-zooms its viewport and
            // highlights touched values.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private float textHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private boolean shows(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float labelWidth(AxisBase axis, DecimalFormat format) {
        float w = 0;
        for (float v : axis.labelValues()) {
            w = Math.max(w, textPaint.measureText(format.format(v)));
        }
        return w;
    }

    private static DecimalFormat format(AxisBase axis) {
        float[] values = axis.labelValues();
        double step = values.length > 1 ? Math.abs(values[1] - values[0]) : 1;
        int digits = step > 0 && step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0;
        StringBuilder pattern = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return new DecimalFormat(pattern.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the view stays blank here, whereas the library's chart draws the text "No
        // chart data available." in its centre.
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float minOffset = 15 * density;
        float pad = 5 * density;
        DecimalFormat leftFormat = format(axisLeft);
        DecimalFormat rightFormat = format(axisRight);
        DecimalFormat xFormat = format(xAxis);
        float left = Math.max(minOffset, shows(axisLeft) ? labelWidth(axisLeft, leftFormat) + 2 * pad : 0);
        float right = Math.max(minOffset, shows(axisRight) ? labelWidth(axisRight, rightFormat) + 2 * pad : 0);
        float top = Math.max(minOffset, shows(xAxis) ? textHeight() + 2 * pad : 0);
        float bottom = Math.max(minOffset, legend.isEnabled() ? textHeight() + 2 * pad : 0);
        content.set(getPaddingLeft() + left, getPaddingTop() + top,
                getWidth() - getPaddingRight() - right, getHeight() - getPaddingBottom() - bottom);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, fillPaint);
        }
        drawYAxis(canvas, axisLeft, leftFormat, true);
        drawYAxis(canvas, axisRight, rightFormat, false);
        drawXAxis(canvas, xFormat);
        canvas.save();
        canvas.clipRect(content);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restore();
        for (LineDataSet set : data.getDataSets()) {
            drawCirclesAndValues(canvas, set);
        }
        if (drawBorders) {
            gridPaint.setColor(Color.BLACK);
            canvas.drawRect(content, gridPaint);
        }
        drawLegendAndDescription(canvas);
    }

    private float px(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return content.left + (range == 0 ? 0.5f : (x - xAxis.getAxisMinimum()) / range) * content.width();
    }

    private float py(float y) {
        // Every set is placed against the left axis; the library lets a set depend on the right
        // axis instead (left by default), which LineDataSet here has no setting for.
        float range = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        return content.bottom - (range == 0 ? 0.5f : (y - axisLeft.getAxisMinimum()) / range) * content.height();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, DecimalFormat format, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        gridPaint.setColor(Color.GRAY);
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : axis.labelValues()) {
            float y = content.bottom - (range == 0 ? 0.5f : (v - axis.getAxisMinimum()) / range) * content.height();
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = isLeft ? content.left - 5 * density : content.right + 5 * density;
                canvas.drawText(format.format(v), x, y + textHeight() / 2.5f, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = isLeft ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
        }
    }

    private void drawXAxis(Canvas canvas, DecimalFormat format) {
        if (!xAxis.isEnabled()) {
            return;
        }
        gridPaint.setColor(Color.GRAY);
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float v : xAxis.labelValues()) {
            float x = px(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                canvas.drawText(format.format(v), x, content.top - 5 * density, textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.right, content.top, gridPaint);
        }
    }

    /** The number of entries shown while animateX runs. */
    private int visibleCount(List<Entry> entries) {
        return Math.max(0, Math.min(entries.size(), (int) Math.ceil(entries.size() * phaseX)));
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        int count = visibleCount(entries);
        if (count == 0) {
            return;
        }
        path.reset();
        path.moveTo(px(entries.get(0).getX()), py(entries.get(0).getY()));
        for (int i = 1; i < count; i++) {
            Entry prev = entries.get(i - 1);
            Entry cur = entries.get(i);
            float x0 = px(prev.getX()), y0 = py(prev.getY()), x1 = px(cur.getX()), y1 = py(cur.getY());
            switch (set.getMode()) {
                case CUBIC_BEZIER: {
                    Entry before = entries.get(Math.max(0, i - 2));
                    Entry next = entries.get(Math.min(count - 1, i + 1));
                    float d0x = (x1 - px(before.getX())) * CUBIC_INTENSITY;
                    float d0y = (y1 - py(before.getY())) * CUBIC_INTENSITY;
                    float d1x = (px(next.getX()) - x0) * CUBIC_INTENSITY;
                    float d1y = (py(next.getY()) - y0) * CUBIC_INTENSITY;
                    path.cubicTo(x0 + d0x, y0 + d0y, x1 - d1x, y1 - d1y, x1, y1);
                    break;
                }
                case HORIZONTAL_BEZIER: {
                    float mid = x0 + (x1 - x0) / 2f;
                    path.cubicTo(mid, y0, mid, y1, x1, y1);
                    break;
                }
                default:
                    path.lineTo(x1, y1);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            // Sets that cross zero fill to y = 0 as in the library, but every other set fills to
            // the bottom edge here; the library's default fill formatter fills a set lying wholly
            // below zero up to zero or the axis top, and fills a positive set down to zero when
            // other sets go negative.
            float base = set.getYMin() < 0 && set.getYMax() > 0 ? py(0f) : content.bottom;
            fill.lineTo(px(entries.get(count - 1).getX()), base);
            fill.lineTo(px(entries.get(0).getX()), base);
            fill.close();
            fillPaint.setColor(set.getFillColor());
            fillPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, fillPaint);
        }
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(path, linePaint);
    }

    private void drawCirclesAndValues(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        int count = visibleCount(entries);
        // Values always show one decimal here; the library's default value formatter picks the
        // number of decimals from the size of the data's y values.
        DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        for (int i = 0; i < count; i++) {
            float x = px(entries.get(i).getX());
            float y = py(entries.get(i).getY());
            if (x < content.left || x > content.right || y < content.top || y > content.bottom) {
                continue;
            }
            if (set.isDrawCirclesEnabled()) {
                fillPaint.setColor(Color.rgb(140, 234, 255));
                canvas.drawCircle(x, y, 4 * density, fillPaint);
                fillPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, 2 * density, fillPaint);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(valueFormat.format(entries.get(i).getY()), x, y - 5 * density, textPaint);
            }
        }
    }

    private void drawLegendAndDescription(Canvas canvas) {
        float baseline = getHeight() - getPaddingBottom() - 5 * density - textPaint.getFontMetrics().descent;
        if (legend.isEnabled()) {
            float x = content.left;
            float box = 8 * density;
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(legend.getTextColor());
            for (LineDataSet set : data.getDataSets()) {
                fillPaint.setColor(set.getColor());
                canvas.drawRect(x, baseline - box, x + box, baseline, fillPaint);
                x += box + 3 * density;
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, baseline, textPaint);
                x += textPaint.measureText(label) + 6 * density;
            }
        }
        if (description != null && description.isEnabled()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(description.getTextColor());
            canvas.drawText(description.getText(), content.right, baseline, textPaint);
        }
    }
}
