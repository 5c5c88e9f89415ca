/*
 * Draws a fixed 0 to 100 scale across the full view width at mid-height. Numeric labels mark 0, 50
 * and 100, and short vertical tick marks mark the other multiples of ten. It keeps no state beyond
 * the paint and the text height measured once in init.
 */
package com.ixvatra.moneu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TicksSeekBar extends View {
    private final Paint paint = new Paint();
    private float textHeight;

    public TicksSeekBar(Context context) {
        super(context);
        init();
    }

    public TicksSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TicksSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(getResources().getColor(android.R.color.black));
        paint.setStrokeWidth(5);
        paint.setTextSize(30);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Measured once from the 30 px text size, so changing the text size later would need this
        // recomputed.
        textHeight = fontMetrics.descent - fontMetrics.ascent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        float canvasHeight = height / 2;

        float textHeightY = canvasHeight + textHeight / 2;


        // i*step is computed in int before dividing by 10. With a width of 400, step is 40 and
        // the tick for i = 30 lands at x = 120.
        int step = width / 10;

        for(int i = 0; i <= 100; i += 10) {
            float x = i * step / 10;
            if (i % 25 == 0) { // 25的倍数处绘制数字
                // textHeightY minus half the text height is just height/2, so each label uses the
                // mid line as its baseline and is left-aligned at x.
                canvas.drawText(String.valueOf(i), x, textHeightY-textHeight/2, paint);
            } else {
                // 绘制一条小点的线
                canvas.drawLine(x, textHeightY-10, x, textHeightY+10, paint);
            }
        }
    }
}
