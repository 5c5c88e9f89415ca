/*
 * Static wrappers around platform calls for rounded display corners, blur render effects, render
 * nodes, surface transactions, foreground-service notifications, media-metrics track events and
 * content-info builders. Each method forwards its arguments to one platform call, with some
 * constant values fixed in place. The builder helpers mutate the builder passed in and return
 * nothing, so callers build the final object themselves.
 */
package app.blur;

import android.app.Notification;
import android.content.ClipData;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.media.metrics.TrackChangeEvent;
import android.net.Uri;
import android.os.Bundle;
import android.view.AttachedSurfaceControl;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class BlurApiHelper {
  /**
   * The platform returns null when the insets hold no rounded corner at this position, so callers
   * must check for it.
   */
  public static RoundedCorner getTopLeftCorner(WindowInsets rootWindowInsets) {
    return rootWindowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
  }

  public static RoundedCorner getTopRightCorner(WindowInsets rootWindowInsets) {
    return rootWindowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
  }

  /**
   * CLAMP stretches the edge pixels outward, so blur near the borders samples edge colors instead
   * of transparent space.
   */
  public static RenderEffect createBlurEffect(float radiusX, float radiusY) {
    return RenderEffect.createBlurEffect(radiusX, radiusY, Shader.TileMode.CLAMP);
  }

  /**
   * Passing a null effect clears any effect already set on the node.
   */
  public static void applyRenderEffect(RenderNode renderNode, RenderEffect renderEffect) {
    renderNode.setRenderEffect(renderEffect);
  }

  /**
   * The transaction is applied together with the next frame drawn on this surface, not at once.
   */
  public static void applyTransactionOnDraw(
    AttachedSurfaceControl attachedSurfaceControl, SurfaceControl.Transaction transaction) {
    attachedSurfaceControl.applyTransactionOnDraw(transaction);
  }

  public static void applyForegroundServiceBehavior(
    Notification.Builder notificationBuilder) {
    // IMMEDIATE makes the foreground-service notification appear without the platform's usual
    // display delay.
    notificationBuilder.setForegroundServiceBehavior(
      Notification.FOREGROUND_SERVICE_IMMEDIATE);
  }

  public static void applyTrackState(TrackChangeEvent.Builder builder) {
    // The track state is fixed here, so callers cannot choose any other value.
    builder.setTrackState(1);
  }

  public static void applyTrackChangeReason(
    TrackChangeEvent.Builder builder, int trackChangeReason) {
    builder.setTrackChangeReason(trackChangeReason);
  }

  public static void applyCodecName(TrackChangeEvent.Builder builder, String codecName) {
    builder.setCodecName(codecName);
  }

  public static void applySampleMimeType(
    TrackChangeEvent.Builder builder, String sampleMimeType) {
    builder.setSampleMimeType(sampleMimeType);
  }

  public static void applyContainerMimeType(
    TrackChangeEvent.Builder builder, String containerMimeType) {
    builder.setContainerMimeType(containerMimeType);
  }

  /**
   * The link, flag and extras helpers below fill this builder before the caller builds it.
   */
  public static ContentInfo.Builder createContentInfoBuilder(
    ClipData payload, int source) {
    return new ContentInfo.Builder(payload, source);
  }

  public static void applyLinkUri(ContentInfo.Builder builder, Uri linkUri) {
    builder.setLinkUri(linkUri);
  }

  public static void applyContentInfoFlags(
    ContentInfo.Builder builder, int flags) {
    builder.setFlags(flags);
  }

  public static void applyExtras(ContentInfo.Builder builder, Bundle extras) {
    builder.setExtras(extras);
  }
}
