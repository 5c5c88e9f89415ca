/*
 * Pre-draw listener that routes each callback to its target according to an integer kind. Any kind
 * other than 0 casts the target to CoordinatorLayout.
 */
package app.blur;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class PreDrawDispatcher implements ViewTreeObserver.OnPreDrawListener {
  public final int kind;
  public final Object target;

  public PreDrawDispatcher(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final boolean onPreDraw() {
    // kind selects which target type receives the pre-draw callback
    switch (kind) {
      // The target must be a BlurUpdater, or the cast throws ClassCastException.
      case 0:
        ((BlurUpdater) target).update();
        return true;
      default:
        ((CoordinatorLayout) target).j(0);
        // Both branches return true, so the frame always goes on to draw.
        return true;
    }
  }
}
