/*
 * Gives typed access to the views of the activity_chat_long_image_preview layout, including a
 * PhotoView from the PhotoView library. Either inflate method builds the tree and passes its root
 * to bind. bind looks up six child views by id, then casts the root to RelativeLayout and calls
 * the private constructor. A missing view makes bind throw a NullPointerException naming its id,
 * so no binding ever holds a null field.
 */
package com.ixvatra.moneu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixvatra.moneu.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityChatLongImagePreviewBinding {
  /**
   * Declared as PhotoView, so the layout must use that class (or a subclass) for longImagePreview,
   * or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final PhotoView longImagePreview;

  @NonNull
  public final LinearLayout previewActions;

  @NonNull
  public final ImageView previewBack;

  @NonNull
  public final RelativeLayout previewToolbar;

  @NonNull
  public final TextView saveImage;

  @NonNull
  public final TextView shareImage;

  @NonNull
  private final RelativeLayout rootView;

  private ActivityChatLongImagePreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoView longImagePreview, @NonNull LinearLayout previewActions,
      @NonNull ImageView previewBack, @NonNull RelativeLayout previewToolbar,
      @NonNull TextView saveImage, @NonNull TextView shareImage) {
    this.rootView = rootView;
    this.longImagePreview = longImagePreview;
    this.previewActions = previewActions;
    this.previewBack = previewBack;
    this.previewToolbar = previewToolbar;
    this.saveImage = saveImage;
    this.shareImage = shareImage;
  }

  /**
   * Returns the RelativeLayout root, under which every view held in the public fields was found.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static ActivityChatLongImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatLongImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; passing false keeps the returned view as
    // the layout root, and the addView call below does any attaching.
    View root = inflater.inflate(R.layout.activity_chat_long_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatLongImagePreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // Each step sets id, looks up that view and breaks out on null; the order matters only for
    // which id an error names.
    missingId: {
      id = R.id.longImagePreview;
      PhotoView longImagePreview = (PhotoView) ViewBindings.findChildViewById(rootView, id);
      if (longImagePreview == null) {
        break missingId;
      }

      id = R.id.previewActions;
      LinearLayout previewActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (previewActions == null) {
        break missingId;
      }

      id = R.id.previewBack;
      ImageView previewBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewBack == null) {
        break missingId;
      }

      id = R.id.previewToolbar;
      RelativeLayout previewToolbar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (previewToolbar == null) {
        break missingId;
      }

      id = R.id.saveImage;
      TextView saveImage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveImage == null) {
        break missingId;
      }

      id = R.id.shareImage;
      TextView shareImage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      return new ActivityChatLongImagePreviewBinding((RelativeLayout) rootView, longImagePreview,
          previewActions, previewBack, previewToolbar, saveImage, shareImage);
    }
    // For example, if only saveImage is missing, the message ends in id/saveImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
