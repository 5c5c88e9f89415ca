/*
 * Binds the item_ai_image_style layout, whose RelativeLayout root holds a RelativeLayout, a
 * TextView and a ShapeableImageView. inflate builds the view and passes it to bind. bind looks up
 * the three children by ID and throws a NullPointerException naming the first one missing.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvatra.moneu.R;

public final class ItemAiImageStyleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout itemBg;

  @NonNull
  public final TextView styleName;

  @NonNull
  public final ShapeableImageView stylePlaceholder;

  private ItemAiImageStyleBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout itemBg,
      @NonNull TextView styleName, @NonNull ShapeableImageView stylePlaceholder) {
    this.rootView = rootView;
    this.itemBg = itemBg;
    this.styleName = styleName;
    this.stylePlaceholder = stylePlaceholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiImageStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiImageStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters. inflate is told not to attach so it returns the
    // item's own root, and attaching happens below only when requested.
    View root = inflater.inflate(R.layout.item_ai_image_style, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiImageStyleBinding bind(@NonNull View rootView) {
    // Kept outside the block so that, after a break, it still holds the failing ID.
    int id;
    missingId: {
      // Found by searching under rootView, so this is a separate view from the root even though
      // both are RelativeLayouts.
      id = R.id.itemBg;
      RelativeLayout itemBg = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemBg == null) {
        break missingId;
      }

      id = R.id.style_name;
      TextView styleName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (styleName == null) {
        break missingId;
      }

      id = R.id.style_placeholder;
      ShapeableImageView stylePlaceholder = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (stylePlaceholder == null) {
        break missingId;
      }

      return new ItemAiImageStyleBinding((RelativeLayout) rootView, itemBg, styleName,
          stylePlaceholder);
    }
    // For example, if itemBg and style_name are found but style_placeholder is not, id is
    // R.id.style_placeholder and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
