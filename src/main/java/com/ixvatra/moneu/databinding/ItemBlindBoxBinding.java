/*
 * Binds a blind box card item: a RelativeLayout root with three text views and an image. bind
 * resolves description, number, title and image in that order and builds the binding only when all
 * four exist. Otherwise it throws, naming the first missing one. Both inflate overloads end in
 * bind.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatra.moneu.AppResources;

public final class ItemBlindBoxBinding {

  private final RelativeLayout rootView;

  public final TextView cardDescription;

  public final TextView cardNumber;

  public final TextView cardTitle;

  public final ImageView cardView;

  public static ItemBlindBoxBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemBlindBoxBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    // attachToRoot is false, so the view gets the parent's layout params but is attached only by
    // the addView below, and only when attachToParent is true.
    View inflate = layoutInflater.inflate(AppResources.layout.item_blind_box, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  private ItemBlindBoxBinding(RelativeLayout relativeLayout, TextView textView,
      TextView textView2, TextView textView3, ImageView imageView) {
    rootView = relativeLayout;
    cardDescription = textView;
    cardNumber = textView2;
    cardTitle = textView3;
    cardView = imageView;
  }

  public static ItemBlindBoxBinding bind(View view) {
    // Each nested check reassigns id first. If card_number is missing, the thrown message names
    // card_number, and card_title and cardView are never searched.
    int id = AppResources.id.card_description;
    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
    if (textView != null) {
      id = AppResources.id.card_number;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
      if (textView2 != null) {
        id = AppResources.id.card_title;
        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView3 != null) {
          id = AppResources.id.cardView;
          ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
          if (imageView != null) {
            // The root cast throws ClassCastException if the layout's root is not a
            // RelativeLayout.
            return new ItemBlindBoxBinding((RelativeLayout) view, textView, textView2, textView3,
                imageView);
          }
        }
      }
    }
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
