/*
 * Binds an AI grid item whose root is a MaterialCardView and gives direct fields for its name,
 * description and image views. bind looks the three children up in a fixed order and throws on the
 * first missing one, and both inflate overloads route through it.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.ixvatra.moneu.AppResources;

public final class ItemAiGridBinding {

  private final MaterialCardView rootView;

  public final TextView aiGridDescription;

  public final ImageView aiGridImage;

  public final TextView aiGridName;

  public static ItemAiGridBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemAiGridBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    // The parent supplies layout params only. Attachment happens through addView when requested,
    // which needs a non-null viewGroup.
    View inflate = layoutInflater.inflate(AppResources.layout.item_ai_grid, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public MaterialCardView getRootView() {
    return rootView;
  }

  private ItemAiGridBinding(MaterialCardView materialCardView, TextView textView,
      ImageView imageView, TextView textView2) {
    rootView = materialCardView;
    aiGridDescription = textView;
    aiGridImage = imageView;
    aiGridName = textView2;
  }

  public static ItemAiGridBinding bind(View view) {
    // Lookups run description, then image, then name, and id holds the one last tried. If only the
    // image is missing, the error names aiGridImage.
    int id = AppResources.id.aiGridDescription;
    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
    if (textView != null) {
      id = AppResources.id.aiGridImage;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
      if (imageView != null) {
        id = AppResources.id.aiGridName;
        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView2 != null) {
          // Casting the root throws ClassCastException if the layout's root is not a
          // MaterialCardView.
          return new ItemAiGridBinding(
              (MaterialCardView) view,
              textView,
              imageView,
              textView2
          );
        }
      }
    }
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
