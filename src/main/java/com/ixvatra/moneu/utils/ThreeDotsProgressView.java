/*
 * Draws three black dots in a row centred in the view and animates their opacity as a repeating
 * wave. init builds and starts a linear ValueAnimator that runs 0 to 1 every 1.5 seconds. Each
 * animated value goes through applyProgress to updateDotAlphas, which rewrites the shared
 * dotAlphas array, and invalidate then makes onDraw paint the dots with those alphas. The animator
 * is cancelled on detach and started again on attach.
 */
package com.ixvatra.moneu.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ThreeDotsProgressView extends View {
    private static final int DOT_RADIUS = 10;
    private static final int DOT_SPACING = 20;
    private Paint paint;
    /**
     * Opacity of each dot from 0 to 1, indexed left to right; updateDotAlphas writes it and onDraw
     * reads it.
     */
    private float[] dotAlphas;

    private static final int ANIMATION_DURATION = 1500;

    private ValueAnimator animator;

    public ThreeDotsProgressView(Context context) {
        this(context, null);
    }

    public ThreeDotsProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeDotsProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        // 初始化点的透明度数组
        dotAlphas = new float[]{1.0f, 0.3f, 0.3f};

        // 初始化动画
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                applyProgress(ThreeDotsProgressView.this, progress); // 使用静态方法应用进度
                invalidate(); // 重绘视图
            }
        });
        animator.start();
    }

    // 提供一个非静态的方法以供静态方法调用
    private void updateDotAlphas(float progress) {
        // Splits progress into one of three phases plus a fraction within that phase. At progress
        // 0.5 the product is 1.5, giving state 1 and alpha 0.5, so the dots become 0.3, 0.5 and
        // 0.5. At progress exactly 1 the state is 3, no case matches and the previous alphas stay.
        int state = (int) (progress * 3f);
        float alpha = progress * 3f - state;
        switch (state){
            case 0:
                dotAlphas[0] = 1-alpha;
                dotAlphas[1] = alpha;
                dotAlphas[2] = 0.3f;
                break;
            case 1:
                dotAlphas[0] = 0.3f;
                dotAlphas[1] = 1-alpha;
                dotAlphas[2] = alpha;
                break;
            case 2:
                dotAlphas[0] = alpha;
                dotAlphas[1] = 0.3f;
                dotAlphas[2] = 1-alpha;
                break;
        }
    }

    public static void applyProgress(ThreeDotsProgressView view, float progress) {
        view.updateDotAlphas(progress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already started the animator, so this only restarts it after a detach has
        // cancelled it.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is halved in integer arithmetic and the pitch between dots is 40 px. With a
        // width of 200, startX is 60 and the dots sit at 60, 100 and 140, which puts the middle
        // dot at the centre.
        float startX = getWidth() / 2 - (DOT_RADIUS * 2 + DOT_SPACING);
        for (int i = 0; i < 3; i++) {
            paint.setAlpha((int) (dotAlphas[i] * 255));
            canvas.drawCircle(startX + (DOT_RADIUS * 2 + DOT_SPACING) * i, getHeight() / 2, DOT_RADIUS, paint);
        }
    }
}
