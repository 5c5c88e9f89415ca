/*
 * Static helpers that create named RenderNodes and set their rotation, pivot, size and
 * translation. Two further helpers set system window insets on an insets builder and save a
 * CoordinatorLayout's attribute data.
 */
package app.blur;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.RenderNode;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class BlurViewHelper {
  public static RenderNode createBlurNode() {
    // The name is only a debug label; it does not affect rendering.
    return new RenderNode("BlurView node");
  }

  /**
   * The Z rotation turns the node around the pivot set by applyPivotX and applyPivotY.
   */
  public static void applyRotationZ(RenderNode renderNode, float originalRotation) {
    renderNode.setRotationZ(originalRotation);
  }

  public static void applyPivotX(RenderNode renderNode, float originalPivotX) {
    renderNode.setPivotX(originalPivotX);
  }

  public static void applyPivotY(RenderNode renderNode, float originalPivotY) {
    renderNode.setPivotY(originalPivotY);
  }

  /**
   * The left and top edges stay at 0, so a 200x100 call gives bounds (0,0)-(200,100). Offsets come
   * from the translation helpers.
   */
  public static void applySize(RenderNode renderNode, int width, int height) {
    renderNode.setPosition(0, 0, width, height);
  }

  public static RenderNode createHostNode() {
    return new RenderNode("BlurViewHost node");
  }

  public static void applyTranslationX(RenderNode renderNode, float translationX) {
    renderNode.setTranslationX(translationX);
  }

  public static void applyTranslationY(RenderNode renderNode, float translationY) {
    renderNode.setTranslationY(translationY);
  }

  public static void applySystemWindowInsets(
    WindowInsets.Builder builder, Insets originalInsets) {
    builder.setSystemWindowInsets(originalInsets);
  }

  /**
   * The layout keeps the given attributes and typed array so they can be inspected later. The
   * final 0 means no default style resource is passed.
   */
  public static void applySaveAttributes(
    CoordinatorLayout coordinatorLayout,
    Context context,
    int[] attrs,
    AttributeSet attributeSet,
    TypedArray typedArray) {
    // 2130968942 is the default style attribute resource id
    coordinatorLayout.saveAttributeDataForStyleable(
      context, attrs, attributeSet, typedArray, 2130968942, 0);
  }
}
