/*
 * Binds the activity_photo_view layout: a RelativeLayout root exposed both through getRoot and the
 * main field, plus one required PhotoView child. Either inflate overload inflates the layout and
 * passes its root to bind, which throws a NullPointerException naming photoView if that child is
 * absent.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixvatra.moneu.AppResources;

public final class ActivityPhotoViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final PhotoView photoView;

  private ActivityPhotoViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout main,
      @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.main = main;
    this.photoView = photoView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_photo_view, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // main is the root itself, cast rather than looked up, because findChildViewById searches
      // only the root's children; it can never be the missing id, and main and rootView refer to
      // the same object.
      RelativeLayout main = (RelativeLayout) rootView;

      id = AppResources.id.photoView;
      PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      return new ActivityPhotoViewBinding((RelativeLayout) rootView, main, photoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
