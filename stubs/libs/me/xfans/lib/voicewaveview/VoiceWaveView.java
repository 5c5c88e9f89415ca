/*
 * Small replacement for the VoiceWaveView library (me.xfans.lib.voicewaveview), written for this app:
 * a View that draws the bars of bodyWaveList (heights 0..100, in percent of the view's height) as
 * rounded lines centred vertically, animated by a repeating ValueAnimator between start() and stop().
 */
package me.xfans.lib.voicewaveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class VoiceWaveView extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final List<Integer> bodyWaveList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineWidth;
    private float lineSpace;
    private long duration = 200;
    private WaveMode waveMode = WaveMode.UP_DOWN;
    private ValueAnimator animator;
    private float phase;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 2 * density;
        lineSpace = 2 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(lineColor(context, attrs));
    }

    /** app:lineColor from the layout (a colour or a colour resource), else the theme's accent. */
    private static int lineColor(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue(APP_NS, "lineColor", 0);
            if (res != 0) {
                return context.getResources().getColor(res, context.getTheme());
            }
            String value = attrs.getAttributeValue(APP_NS, "lineColor");
            if (value != null) {
                return attrs.getAttributeUnsignedIntValue(APP_NS, "lineColor", 0xFF000000);
            }
        }
        TypedValue accent = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return accent.data;
        }
        return 0xFF000000;
    }

    /** The bar heights; callers clear it and refill it through addBody. */
    public List<Integer> getBodyWaveList() {
        return bodyWaveList;
    }

    public void addBody(int num) {
        bodyWaveList.add(num);
        invalidate();
    }

    public int getLineColor() {
        return paint.getColor();
    }

    public void setLineColor(int lineColor) {
        paint.setColor(lineColor);
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
        invalidate();
    }

    public long getDuration() {
        return duration;
    }

    /** The length of one animation cycle in milliseconds; takes effect at the next start(). */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public WaveMode getWaveMode() {
        return waveMode;
    }

    public void setWaveMode(WaveMode waveMode) {
        this.waveMode = waveMode;
        invalidate();
    }

    public void start() {
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(1, duration));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = bodyWaveList.size();
        if (count == 0) {
            return;
        }
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = getPaddingTop() + contentHeight / 2f;
        float total = count * lineWidth + (count - 1) * lineSpace;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + lineWidth / 2f;
        boolean running = animator != null;
        int shift = waveMode == WaveMode.LEFT_RIGHT && running ? (int) (phase * count) % count : 0;
        paint.setStrokeWidth(lineWidth);
        for (int i = 0; i < count; i++) {
            float level = Math.floorMod(bodyWaveList.get((i + shift) % count), 101) / 100f;
            if (waveMode == WaveMode.UP_DOWN && running) {
                level *= 0.3f + 0.7f * (float) Math.abs(Math.sin(Math.PI * (phase + (float) i / count)));
            }
            // The round caps add lineWidth/2 at each end, so the stroke itself is shortened by that much.
            float half = Math.max(0f, (contentHeight - lineWidth) * level / 2f);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
            x += lineWidth + lineSpace;
        }
    }
}
