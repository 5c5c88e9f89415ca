/*
 * Binds a benefit item laid out in a LinearLayout with a title, a description and an icon.
 * Inflation and binding form one path: inflate creates the view tree, and bind resolves the three
 * children, throwing if any is absent, before wrapping them in a binding whose fields are final.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvatra.moneu.AppResources;

public final class ItemBenefitBinding {

  private final LinearLayout rootView;

  public final TextView benefitDescription;

  public final ImageView benefitInterestIcon;

  public final TextView benefitTitle;

  /**
   * No parent is given, so the root's layout_ attributes from the XML are not resolved against a
   * container.
   */
  public static ItemBenefitBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemBenefitBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    View inflate = layoutInflater.inflate(AppResources.layout.item_benefit, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public LinearLayout getRootView() {
    return rootView;
  }

  private ItemBenefitBinding(LinearLayout linearLayout, TextView textView,
      ImageView imageView, TextView textView2) {
    rootView = linearLayout;
    benefitDescription = textView;
    benefitInterestIcon = imageView;
    benefitTitle = textView2;
  }

  public static ItemBenefitBinding bind(View view) {
    // The three lookups run in order and id tracks the current one, so the exception names the
    // first child the layout lacks. For example, it names benefit_interest_icon if the description
    // exists but the icon does not.
    int id = AppResources.id.benefit_description;
    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
    if (textView != null) {
      id = AppResources.id.benefit_interest_icon;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
      if (imageView != null) {
        id = AppResources.id.benefit_title;
        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView2 != null) {
          return new ItemBenefitBinding((LinearLayout) view, textView, imageView, textView2);
        }
      }
    }
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
