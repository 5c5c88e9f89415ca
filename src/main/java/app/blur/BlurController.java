/*
 * Contract for a blur renderer whose setters return the controller, so calls can be chained.
 */
package app.blur;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface BlurController {
  BlurController setEnabled(boolean enabled);

  BlurController setOverlayDrawable(Drawable overlayDrawable);

  BlurController setBlurRadius(float radius);

  void invalidate();

  boolean draw(Canvas canvas);

  void destroy();
}
