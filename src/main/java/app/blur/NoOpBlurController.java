/*
 * Controller that ignores every call. The setters return the same instance so call chains still
 * work, and invalidate and destroy do nothing.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class NoOpBlurController implements BlurController {
  @Override
  public final BlurController setEnabled(boolean enabled) {
    return this;
  }

  @Override
  public final BlurController setOverlayDrawable(Drawable overlayDrawable) {
    return this;
  }

  @Override
  public final BlurController setBlurRadius(float radius) {
    return this;
  }

  @Override
  public final void invalidate() {}

  @Override
  public final boolean draw(Canvas canvas) {
    // Always returns true and leaves the canvas untouched.
    return true;
  }

  @Override
  public final void destroy() {}
}
