/*
 * Lets a finger drag an ImageView while a short touch still counts as a click. On ACTION_DOWN it
 * records the raw touch point and the offset from that point to the view's position. On
 * ACTION_MOVE the gesture stays a tap while both axes are within slop; past that, the view follows
 * the finger at the recorded offset. On ACTION_UP it clicks the view if the gesture is still a
 * tap. The target must be set before touches arrive, and a slop of 0 turns any movement into a
 * drag.
 */
package fragmentdebug;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class DraggableTouchListener implements View.OnTouchListener {
    public int slop;
    public boolean tapPending;
    public float downX = 0.0f;
    public float downY = 0.0f;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public ImageView target = null;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        int action = motionEvent.getAction();
        if (action != 0) {
            int i = this.slop;
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        // Actions other than down, up, move and cancel are reported as not
                        // consumed.
                        return false;
                    }
                } else {
                    // Once tapPending is false, the view keeps following the finger even if it
                    // comes back within slop. Example: with slop 10, a down at x=100 and a move to
                    // x=112 give 12 >= 10, so the drag starts.
                    if (Math.abs(rawX - this.downX) >= i || Math.abs(rawY - this.downY) >= i || !this.tapPending) {
                        this.tapPending = false;
                        this.target.setX(motionEvent.getRawX() + this.offsetX);
                        this.target.setY(motionEvent.getRawY() + this.offsetY);
                        return true;
                    }
                    this.tapPending = true;
                    return true;
                }
            }
            // Both up and cancel reach this check; a click fires only on up, while still a tap and x
            // moved less than slop.
            if (action == 1 && rawX - this.downX < i && this.tapPending) {
                this.target.performClick();
            }
        } else {
            this.tapPending = true;
            this.downX = rawX;
            this.downY = rawY;
            // Each offset is the view position minus the raw point, so adding it to later raw
            // points keeps the grab point under the finger. Example: view x 50 and touch x 80 give
            // -30, so a move to 120 places the view at 90.
            this.offsetX = this.target.getX() - motionEvent.getRawX();
            this.offsetY = this.target.getY() - motionEvent.getRawY();
        }
        return true;
    }
}
