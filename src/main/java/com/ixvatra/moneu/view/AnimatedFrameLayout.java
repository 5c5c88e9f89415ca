/*
 * Fills a rounded rectangle behind the children with a horizontal gradient whose coloured part
 * sweeps from left to right. startAnimation stores a colour and animates currentPosition from 0 to
 * the current width over three seconds. Each update goes through applyAnimationUpdate and
 * updatePosition, which invalidates the view so onDraw rebuilds the gradient.
 */
package com.ixvatra.moneu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixvatra.moneu.R;

public class AnimatedFrameLayout extends FrameLayout {
  private Paint paint;
  private int currentPosition = 0; // 动画从左到右
  /**
   * Holds a colour resource id, not an ARGB value. onDraw resolves it with
   * getResources().getColor, so startAnimation must also be given a resource id.
   */
  private int currentColor = R.color.diy_bg1;
  private final float cornerRadius = 6; // 圆角半径
  private ValueAnimator animator;

  public AnimatedFrameLayout(Context context) {
    super(context);
    init();
  }

  public AnimatedFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AnimatedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    // A ViewGroup skips onDraw unless told otherwise, and this one draws the gradient there.
    setWillNotDraw(false);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();

    // 创建一个圆角矩形路径
    Path path = new Path();
    path.addRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, Path.Direction.CW);

    // 绘制从左到右的颜色条
    LinearGradient gradient = new LinearGradient(width, 0, currentPosition, 0, getResources().getColor(R.color.diy_bg), getResources().getColor(currentColor), Shader.TileMode.CLAMP);
    paint.setShader(gradient);
    canvas.save(); // 保存当前画布状态
    canvas.clipPath(path); // 裁剪到圆角路径
    canvas.drawRect(0, 0, width, height, paint); // 绘制颜色条
    canvas.restore(); // 恢复画布状态
  }

  public void startAnimation(int color) {
    currentColor = color;
    // The range uses the width at call time, so a call made before layout gives a range of 0 to 0
    // and nothing sweeps.
    animator = ValueAnimator.ofInt(0, getWidth());
    animator.addUpdateListener(animation -> applyAnimationUpdate(this, animation));
    animator.setDuration(3000); // 动画持续时间，例如3000毫秒
    animator.start();
  }
  // 静态方法用于处理动画更新
  public static void applyAnimationUpdate(AnimatedFrameLayout layout, ValueAnimator animator) {
    layout.updatePosition(animator);
  }
  private void updatePosition(ValueAnimator animator) {
    currentPosition = (int) animator.getAnimatedValue();
    invalidate(); // 重绘视图
  }
}
