/*
 * SeekBar that draws a text label over its thumb and reports taps to an OnThumbClick listener.
 * init sets up the label paint and reads the thumb's intrinsic width. onDraw places the label from
 * the thumb bounds on every redraw, and setThumbText stores the label and invalidates so it is
 * redrawn. A touch-down inside the padded track is consumed and turned into performClick, which
 * hands the current label to the listener before the usual click handling.
 */
package com.ixvatra.moneu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.utils.DensityUtil;

public class ClickableThumbSeekBar extends AppCompatSeekBar {
    private static final String TAG = "ClickableThumbSeekBar";
    /**
     * Always 100, and the constructors that take attributes pass it to setMax.
     */
    private final int maxValue;
    private Paint textPaint;
    private String thumbText;

    /**
     * Width in pixels used to center the label. A value of 0 or less means unknown, and onDraw
     * then falls back to 88 dp.
     */
    private int mThumbWidth;
    private OnThumbClick onThumbClick;

    public interface OnThumbClick {
        void onThumbClick(String thumbText);
    }

    public ClickableThumbSeekBar(Context context) {
        super(context,null);
        this.thumbText = "";
        this.maxValue = 100;
        this.mThumbWidth = 0;
        init();
    }

    public ClickableThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.thumbText = "";
        this.maxValue = 100;
        this.mThumbWidth = 0;
        init();
        setMax(maxValue);
    }

    public ClickableThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.thumbText = "";
        this.maxValue = 100;
        this.mThumbWidth = 0;
        init();
        setMax(maxValue);
    }

    private void init() {
        // The thumb drawable may be absent, so the width stays 0 unless setThumbWidth sets it.
        if (getThumb() != null) {
            mThumbWidth = getThumb().getIntrinsicWidth(); // 获取滑块宽度
            Log.i(TAG, "Thumb Width: " + mThumbWidth); // 方便调试
        }

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(AppResources.color.app_primary_white));
        textPaint.setTextSize(DensityUtil.sp2px(getContext(), 14));
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE); // 文字仍需要填充
        textPaint.setAntiAlias(true);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumbText != null && !thumbText.isEmpty()) {


            // Span the label is centered in. For example, with no known width and density 2 it is
            // 176 px.
            int thumbXOffset = mThumbWidth <= 0 ? DensityUtil.dip2px(getContext(), 88) : mThumbWidth;

            DensityUtil.dip2px(getContext(), 38.0F);
            Rect thumbRect = getThumb().getBounds();
            int thumbLeft = thumbRect.left;
            int thumbCenterY = thumbRect.centerY()+getPaddingTop();
            // The label width feeds the centering. Example: a 40 px label in a 176 px span with
            // thumbLeft 100 gives x = 100 + 68 + 2.5 dp.
            float textWidth = textPaint.measureText(thumbText);

            // X 坐标：水平居中文字
            float textX = thumbLeft + (thumbXOffset - textWidth)/2.0F+DensityUtil.dip2px(getContext(), 2.5F);

            // Y 坐标：垂直居中文字 (baseline)
            // Android Canvas 的 drawText 是基于文字基线的。
            // 我们需要将文字的基线设置在使其视觉中心与滑块中心对齐的位置。

            float androidDraw = thumbCenterY+ DensityUtil.dip2px(getContext(), 5.5F);

            // 在计算出的位置绘制文字
            canvas.drawText(thumbText, textX, androidDraw, textPaint);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked here, and every other action, like any down outside the
        // range, goes to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int thumbOffset = getThumbOffset();
            int x = (int) event.getX();
            // The accepted range is the whole track between the paddings, inset by the thumb
            // offset, rather than the thumb's own bounds. For example, width 600, paddings of 20
            // and offset 10 accept x from 30 to 570.
            int left = getPaddingLeft() + thumbOffset;
            int right = getWidth() - getPaddingRight() - thumbOffset;

            if (x >= left && x <= right) {
                // Returning true consumes this down, so the superclass never receives it.
                performClick();
                // Return true to consume the event only if it was a thumb click
                return true;
            }
        }
        // For all other events or touches that are not on the thumb,
        // let the superclass handle the event.

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // The listener is optional, and with none set only the standard click handling runs.
        if (onThumbClick != null) {
            onThumbClick.onThumbClick(thumbText);
        }
        // View.performClick then runs any OnClickListener as usual.
        return super.performClick();
    }

    public void setOnThumbClick(OnThumbClick listener) {
        this.onThumbClick = listener;
    }

    public void setThumbText(String thumbText) {
        // A null or empty label makes onDraw skip the text.
        this.thumbText = thumbText;
        invalidate();
    }

    public void setThumbWidth(int width){
        // There is no invalidate here, so the new width only takes effect on the next redraw.
        this.mThumbWidth = width;
    }
}
