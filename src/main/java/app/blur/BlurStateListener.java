/*
 * Before each frame, stores the screen positions of the anchor and blur views into the shared
 * state, then has that state recompute.
 */
package app.blur;

import android.view.ViewTreeObserver;

public final class BlurStateListener implements ViewTreeObserver.OnPreDrawListener {
  public final BlurLocationState state;

  public BlurStateListener(BlurLocationState state) {
    this.state = state;
  }

  @Override
  public final boolean onPreDraw() {
    final BlurLocationState blurState = state;
    blurState.anchorView.getLocationOnScreen(blurState.anchorLocation);
    final int[] location = blurState.blurLocation;
    blurState.blurView.getLocationOnScreen(location);
    blurState.update();
    // Returning true lets the pending frame draw.
    return true;
  }
}
