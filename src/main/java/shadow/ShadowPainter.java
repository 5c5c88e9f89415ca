/*
 * Holds the colors, paints and path used to draw a fading shadow. setBaseColor derives a start,
 * middle and end color from one base color at alpha 68, 20 and 0 out of 255, and gives colorPaint
 * the start color. The path and paints are created once per instance and reused.
 */
package shadow;

import androidx.core.graphics.ColorUtils;

import android.graphics.Paint;
import android.graphics.Path;

public class ShadowPainter {
    public static final int[] edgeColors = new int[3];
    public static final float[] edgePositions = {0.0f, 0.5f, 1.0f};
    public static final int[] cornerColors = new int[4];
    public static final float[] cornerPositions = {0.0f, 0.0f, 0.5f, 1.0f};
    public int startColor;
    public int midColor;
    public int endColor;
    public final Path path = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint colorPaint = new Paint();
    public final Paint fillPaint;
    public final Paint cornerPaint;

    public ShadowPainter() {
        // The default base is opaque black, so the start color is black at alpha 68.
        setBaseColor(-16777216);
        this.clearPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG. cornerPaint is built as a copy, so it starts with the same
        // flag and FILL style as fillPaint.
        Paint paint2 = new Paint(4);
        this.fillPaint = paint2;
        paint2.setStyle(Paint.Style.FILL);
        this.cornerPaint = new Paint(paint2);
    }

    public final void setBaseColor(int i) {
        this.startColor = ColorUtils.setAlphaComponent(i, 68);
        this.midColor = ColorUtils.setAlphaComponent(i, 20);
        this.endColor = ColorUtils.setAlphaComponent(i, 0);
        this.colorPaint.setColor(this.startColor);
    }
}
