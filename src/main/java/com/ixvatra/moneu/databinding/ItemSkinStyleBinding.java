/*
 * Binds a layout whose RelativeLayout root holds a nested RelativeLayout, a TextView and a
 * Material Components ShapeableImageView, each reachable through a field. inflate creates the tree
 * and passes the root to bind. bind looks the three children up and throws on the first missing
 * one, so a returned binding has all of them.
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
import com.ixvatra.moneu.AppResources;

public final class ItemSkinStyleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout itemBg;

  @NonNull
  public final TextView styleName;

  @NonNull
  public final ShapeableImageView stylePlaceholder;

  private ItemSkinStyleBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout itemBg,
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
  public static ItemSkinStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkinStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root for bind. parent, when given,
    // supplies layout params and must be non-null if attachToParent is true.
    View root = inflater.inflate(AppResources.layout.item_skin_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkinStyleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if it is missing.
    int id;
    // Ids are checked in the order itemBg, style_name, style_placeholder. The last two fields are
    // camelCase while their ids are snake_case, but each field holds the view found for its id.
    missingId: {
      id = AppResources.id.itemBg;
      RelativeLayout itemBg = (RelativeLayout) ViewBindings.findChildViewById(rootView, AppResources.id.itemBg);
      if (itemBg == null) {
        break missingId;
      }

      id = AppResources.id.style_name;
      TextView styleName = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.style_name);
      if (styleName == null) {
        break missingId;
      }

      id = AppResources.id.style_placeholder;
      // The cast needs the view with this id to be a ShapeableImageView; a plain ImageView there
      // would throw ClassCastException.
      ShapeableImageView stylePlaceholder = (ShapeableImageView) ViewBindings.findChildViewById(rootView, AppResources.id.style_placeholder);
      if (stylePlaceholder == null) {
        break missingId;
      }

      return new ItemSkinStyleBinding((RelativeLayout) rootView, itemBg, styleName,
          stylePlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
