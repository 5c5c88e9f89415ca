/*
 * Binds the list_ai_mode_item_remote layout, exposing a single ImageView, icBqIv, under a
 * RelativeLayout root. inflate passes the inflated root to bind, which throws, naming that id, if
 * the image view cannot be found.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ListAiModeItemRemoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icBqIv;

  /**
   * Private, so bind is the only source of instances, and icBqIv is never null.
   */
  private ListAiModeItemRemoteBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icBqIv) {
    this.rootView = rootView;
    this.icBqIv = icBqIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAiModeItemRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAiModeItemRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so bind gets the layout's root rather than the parent.
    // Attaching by hand requires a non-null parent.
    View root = inflater.inflate(AppResources.layout.list_ai_mode_item_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAiModeItemRemoteBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = AppResources.id.icBqIv;
      ImageView icBqIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBqIv == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws ClassCastException.
      return new ListAiModeItemRemoteBinding((RelativeLayout) rootView, icBqIv);
    }
    // With a single lookup, id can only be AppResources.id.icBqIv when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
