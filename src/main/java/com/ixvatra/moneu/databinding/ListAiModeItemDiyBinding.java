/*
 * Binds the list_ai_mode_item_diy layout, exposing an ImageView and a TextView under an androidx
 * ConstraintLayout root. inflate inflates the layout and passes the root to bind. bind looks up
 * aiModeIv and then aiModeName, and builds the binding only when both exist. Otherwise it throws
 * with the name of the first id it failed to find.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ListAiModeItemDiyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView aiModeIv;

  @NonNull
  public final TextView aiModeName;

  /**
   * Private, so bind, which passes only views it has checked for null, is the only place an
   * instance is created.
   */
  private ListAiModeItemDiyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView aiModeIv,
      @NonNull TextView aiModeName) {
    this.rootView = rootView;
    this.aiModeIv = aiModeIv;
    this.aiModeName = aiModeName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAiModeItemDiyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAiModeItemDiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false yields the ConstraintLayout root rather than the parent. If
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(AppResources.layout.list_ai_mode_item_diy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAiModeItemDiyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = AppResources.id.aiModeIv;
      // aiModeIv is looked up first, so when both views are missing the message names aiModeIv,
      // not aiModeName.
      ImageView aiModeIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiModeIv == null) {
        break missingId;
      }

      id = AppResources.id.aiModeName;
      TextView aiModeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiModeName == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ListAiModeItemDiyBinding((ConstraintLayout) rootView, aiModeIv, aiModeName);
    }
    // For example, if aiModeIv is found but aiModeName is not, id holds
    // AppResources.id.aiModeName, and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
