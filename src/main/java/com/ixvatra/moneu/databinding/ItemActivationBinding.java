/*
 * Binds an activation item layout rooted in a FrameLayout and exposes four required text views and
 * a background LinearLayout as public final fields. Inflation always goes through bind, which
 * resolves each child in a fixed order and stops at the first one missing, so callers get every
 * reference at once instead of looking children up again.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvatra.moneu.AppResources;

public final class ItemActivationBinding {

  private final FrameLayout rootView;

  public final TextView activationName;

  public final TextView activationOriginalPrice;

  public final TextView amountTv;

  public final LinearLayout itemBg;

  public final TextView tvRecommendTag;

  /**
   * Inflates with no parent, so the root's own layout_ attributes are not resolved against a
   * container.
   */
  public static ItemActivationBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemActivationBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. The view is added by
    // addView only when attachToParent is true, which then requires a non-null viewGroup.
    View inflate = layoutInflater.inflate(AppResources.layout.item_activation, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public FrameLayout getRootView() {
    return rootView;
  }

  private ItemActivationBinding(FrameLayout frameLayout, TextView textView,
      TextView textView2, TextView textView3, LinearLayout linearLayout,
      TextView textView4) {
    rootView = frameLayout;
    activationName = textView;
    activationOriginalPrice = textView2;
    amountTv = textView3;
    itemBg = linearLayout;
    tvRecommendTag = textView4;
  }

  public static ItemActivationBinding bind(View view) {
    // id is reassigned before each lookup so that, on failure, it holds the first missing child.
    // For example, if amountTv is absent, the message names amountTv and the later children are
    // never searched.
    int id = AppResources.id.activation_name;
    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
    if (textView != null) {
      id = AppResources.id.activation_original_price;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
      if (textView2 != null) {
        id = AppResources.id.amountTv;
        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView3 != null) {
          id = AppResources.id.itemBg;
          LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
          if (linearLayout != null) {
            id = AppResources.id.tvRecommendTag;
            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView4 != null) {
              return new ItemActivationBinding((FrameLayout) view, textView, textView2, textView3,
                  linearLayout, textView4);
            }
          }
        }
      }
    }
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
