/*
 * Small replacement for ByteDance's common utility library (com.bytedance.common.utility.view), written
 * for this app: a TextView that centres its left compound drawable together with the text, instead of
 * pinning the drawable to the left edge.
 */
package com.bytedance.common.utility.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The body (drawable, padding, text) is laid out from the start and then moved to the centre.
        setGravity(Gravity.START | (getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        float body = 0;
        Layout layout = getLayout();
        if (layout != null) {
            for (int i = 0; i < layout.getLineCount(); i++) {
                body = Math.max(body, layout.getLineWidth(i));
            }
        }
        if (left != null) {
            body += left.getBounds().width() + getCompoundDrawablePadding();
        }
        float space = getWidth() - getPaddingLeft() - getPaddingRight() - body;
        canvas.save();
        canvas.translate(Math.max(0, space / 2f), 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
