/*
 * Small replacement for the BlurView 3.x library (eightbitlab.com.blurview), written for this app:
 * the settings chain that BlurView.setupWith returns.
 */
package eightbitlab.com.blurview;

public interface BlurViewFacade {
    /** Whether the blur follows changes of the target on every frame, or only when the BlurView redraws. */
    BlurViewFacade setBlurAutoUpdate(boolean enabled);

    /** The blur radius in pixels of the BlurView. */
    BlurViewFacade setBlurRadius(float radius);
}
