/*
 * Small replacement for the BlurView 3.x library (eightbitlab.com.blurview), written for this app:
 * a FrameLayout that draws, under its own background and children, the part of its BlurTarget that
 * lies behind it, downscaled and blurred (three box-blur passes, close to a Gaussian).
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    private static final float SCALE = 4f;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] targetLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private BlurTarget target;
    private float radius = 16f;
    private boolean autoUpdate = true;
    private boolean capturing;
    private Bitmap work;
    private Bitmap blurred;
    private int[] lastPixels;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        if (autoUpdate && !capturing && isShown() && capture()) {
            invalidate();
        }
        return true;
    };

    /**
     * The facade in this stub sets only auto-update and the radius, while the library's
     * BlurViewFacade also has calls such as setOverlayColor and setBlurEnabled, which do not exist
     * here.
     */
    private final BlurViewFacade facade = new BlurViewFacade() {
        @Override
        public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
            autoUpdate = enabled;
            return this;
        }

        @Override
        public BlurViewFacade setBlurRadius(float blurRadius) {
            radius = blurRadius;
            lastPixels = null;
            invalidate();
            return this;
        }
    };

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurViewFacade setupWith(BlurTarget target) {
        detachListener();
        this.target = target;
        blurred = null;
        lastPixels = null;
        setWillNotDraw(false);
        if (isAttachedToWindow()) {
            target.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        invalidate();
        return facade;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (target != null) {
            target.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        detachListener();
        super.onDetachedFromWindow();
    }

    private void detachListener() {
        if (target != null) {
            target.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            // The BlurView lies inside its own target: leave it out of the backdrop.
            return;
        }
        if (target != null && getWidth() > 0 && getHeight() > 0) {
            boolean resized = blurred == null || blurred.getWidth() != (int) Math.ceil(getWidth() / SCALE)
                    || blurred.getHeight() != (int) Math.ceil(getHeight() / SCALE);
            if (resized || !autoUpdate) {
                capture();
            }
            if (blurred != null) {
                canvas.save();
                canvas.scale(SCALE, SCALE);
                canvas.drawBitmap(blurred, 0, 0, paint);
                canvas.restore();
            }
        }
        super.draw(canvas);
    }

    /** Draws the target's area behind this view into a small bitmap and blurs it; true when it changed. */
    private boolean capture() {
        if (target == null || getWidth() == 0 || getHeight() == 0 || target.getWidth() == 0) {
            return false;
        }
        int w = Math.max(1, (int) Math.ceil(getWidth() / SCALE));
        int h = Math.max(1, (int) Math.ceil(getHeight() / SCALE));
        if (work == null || work.getWidth() != w || work.getHeight() != h) {
            work = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            blurred = null;
        }
        work.eraseColor(0);
        Canvas canvas = new Canvas(work);
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        canvas.scale(1f / SCALE, 1f / SCALE);
        canvas.translate(targetLocation[0] - ownLocation[0], targetLocation[1] - ownLocation[1]);
        capturing = true;
        try {
            target.draw(canvas);
        } finally {
            capturing = false;
        }
        int[] pixels = new int[w * h];
        work.getPixels(pixels, 0, w, 0, 0, w, h);
        if (blurred != null && java.util.Arrays.equals(pixels, lastPixels)) {
            return false;
        }
        lastPixels = pixels.clone();
        int r = Math.max(1, Math.round(radius / SCALE / 2f));
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, r, true);
            boxBlur(pixels, w, h, r, false);
        }
        if (blurred == null) {
            blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return true;
    }

    /** One pass of a box blur of radius r along rows (horizontal) or columns, edges clamped. */
    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int[] line = new int[len];
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int start = horizontal ? l * w : l;
            for (int i = 0; i < len; i++) {
                line[i] = px[start + i * step];
            }
            long a = 0, rd = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = line[Math.min(len - 1, Math.max(0, i))];
                a += c >>> 24; rd += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                px[start + i * step] = (int) (a / div) << 24 | (int) (rd / div) << 16 | (int) (g / div) << 8 | (int) (b / div);
                int out = line[Math.max(0, i - r)];
                int in = line[Math.min(len - 1, i + r + 1)];
                a += (in >>> 24) - (out >>> 24);
                rd += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }
}
