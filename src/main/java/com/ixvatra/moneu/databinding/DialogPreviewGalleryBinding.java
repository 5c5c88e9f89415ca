/*
 * Holds the views of a gallery preview dialog: a RelativeLayout root, a Banner, and a LinearLayout
 * used as the indicator container. The inflate overloads create the tree and pass it to bind. bind
 * finds both children and builds the holder only when both exist, otherwise it throws naming the
 * first missing id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvatra.moneu.AppResources;
import com.youth.banner.Banner;

public final class DialogPreviewGalleryBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout indicatorContainer;

  @NonNull
  public final Banner posterBanner;

  private DialogPreviewGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout indicatorContainer, @NonNull Banner posterBanner) {
    this.rootView = rootView;
    this.indicatorContainer = indicatorContainer;
    this.posterBanner = posterBanner;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPreviewGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPreviewGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters during inflation; addView below attaches on
    // request and needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.dialog_preview_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPreviewGalleryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // indicatorContainer is searched before posterBanner, so it is the one reported when both
      // are missing.
      id = AppResources.id.indicatorContainer;
      LinearLayout indicatorContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = AppResources.id.posterBanner;
      // A view with this id must be a Banner or a subclass, or the cast throws ClassCastException.
      Banner posterBanner = (Banner) ViewBindings.findChildViewById(rootView, id);
      if (posterBanner == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout after both children are found.
      return new DialogPreviewGalleryBinding((RelativeLayout) rootView, indicatorContainer,
          posterBanner);
    }
    // Only a break reaches this line, so id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
