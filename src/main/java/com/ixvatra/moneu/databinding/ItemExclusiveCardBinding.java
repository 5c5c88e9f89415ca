/*
 * Binds an exclusive card item rooted in a LinearLayoutCompat and exposes the card image, a status
 * label and a triangle image. bind finds the three children in order and throws on the first
 * missing one, so every field of a returned binding is set. Both inflate overloads end there.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvatra.moneu.AppResources;

public final class ItemExclusiveCardBinding {

  private final LinearLayoutCompat rootView;

  public final AppCompatImageView cardImage;

  public final TextView statusLabel;

  public final ImageView triangle;

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against a
   * container.
   */
  public static ItemExclusiveCardBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemExclusiveCardBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    View inflate = layoutInflater.inflate(AppResources.layout.item_exclusive_card, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public LinearLayoutCompat getRootView() {
    return rootView;
  }

  private ItemExclusiveCardBinding(LinearLayoutCompat linearLayoutCompat,
      AppCompatImageView appCompatImageView, TextView textView, ImageView imageView) {
    rootView = linearLayoutCompat;
    cardImage = appCompatImageView;
    statusLabel = textView;
    triangle = imageView;
  }

  public static ItemExclusiveCardBinding bind(View view) {
    // cardImage is cast to AppCompatImageView, so a plain ImageView with this id would fail with
    // ClassCastException rather than with the missing-view error.
    int id = AppResources.id.cardImage;
    AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
    if (appCompatImageView != null) {
      id = AppResources.id.statusLabel;
      TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
      if (textView != null) {
        // If cardImage and statusLabel exist but triangle does not, id holds triangle when control
        // falls through to the throw.
        id = AppResources.id.triangle;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
          return new ItemExclusiveCardBinding((LinearLayoutCompat) view, appCompatImageView, textView,
              imageView);
        }
      }
    }
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
