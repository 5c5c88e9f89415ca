package com.ixvatra.moneu.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Holds the left, top and right system insets for getInsets and passes only the bottom inset down
 * to children. It also reports bottom-inset changes as keyboard height.
 */
public class SoftInputRelativeLayout extends FrameLayout {

    public interface OnKeyboardHeightChangedListener {
        void onKeyboardHeightChanged(int keyboardHeight);
    }

    /**
     * Slots 0–2 hold left, top and right. Slot 3 is never written and stays 0.
     */
    private final int[] mInsets = new int[4];
    private OnKeyboardHeightChangedListener mKeyboardListener;
    private int mLastKeyboardHeight = 0;

    public SoftInputRelativeLayout(Context context) {
        super(context);
        init();
    }

    public SoftInputRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SoftInputRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Lay out behind the system bars and enable fitsSystemWindows to handle system window insets
        setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Needed so the system delivers insets to this view, which then strips the side and top
        // insets itself.
        setFitsSystemWindows(true);
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        // Save the left, top and right insets into mInsets[0], mInsets[1], mInsets[2]
        mInsets[0] = outLocalInsets.left;
        mInsets[1] = outLocalInsets.top;
        mInsets[2] = outLocalInsets.right;

        // Consume left, top, and right insets
        outLocalInsets.left = 0;
        outLocalInsets.top = 0;
        outLocalInsets.right = 0;

        // The bottom inset is left untouched.
        return super.computeSystemWindowInsets(in, outLocalInsets);
    }

    /**
     * Returns the cached value of one of the system window insets.
     *
     * @param i The inset to return. Valid values are 0, 1, 2 for left, top, and right, respectively.
     * @return The inset's value.
     */
    public int getInsets(int i) {
        // Any out-of-range index returns 0, the same value unused slot 3 holds.
        if (i >= 0 && i < mInsets.length) {
            return mInsets[i];
        } else {
            return 0;
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // These overwrite the values saved in computeSystemWindowInsets. Whichever of the two runs
        // last wins.
        mInsets[0] = insets.getSystemWindowInsetLeft();
        mInsets[1] = insets.getSystemWindowInsetTop();
        mInsets[2] = insets.getSystemWindowInsetRight();

        int keyboardHeight = insets.getSystemWindowInsetBottom(); // This should be the IME height

        // The listener fires only on a change. A first bottom inset of 0 matches the initial value
        // and is never reported.
        if (mLastKeyboardHeight != keyboardHeight) {
            mLastKeyboardHeight = keyboardHeight;
            if (mKeyboardListener != null) {
                // Notify the listener about the keyboard height change
                mKeyboardListener.onKeyboardHeightChanged(keyboardHeight);
            }
        }

        // Consume the left, top and right insets and pass only the bottom inset on
        return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, keyboardHeight));
    }


    public void setOnKeyboardHeightChangedListener(OnKeyboardHeightChangedListener listener) {
        this.mKeyboardListener = listener;
    }
}
