/*
 * Binds a gender picker item whose layout is a single TextView. No child lookup is done: bind
 * casts the given view and stores it as both the root and the text field.
 */
package com.ixvatra.moneu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvatra.moneu.AppResources;

public final class ItemGenderPickerBinding {

  private final TextView rootView;

  public final TextView tvGenderItemtext;

  public static ItemGenderPickerBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemGenderPickerBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    View inflate = layoutInflater.inflate(AppResources.layout.item_gender_picker, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public TextView getRootView() {
    return rootView;
  }

  private ItemGenderPickerBinding(TextView textView, TextView textView2) {
    rootView = textView;
    tvGenderItemtext = textView2;
  }

  /**
   * The explicit null check is needed because casting null succeeds. Without it, a null root would
   * produce a binding with null fields.
   */
  public static ItemGenderPickerBinding bind(View view) {
    if (view == null) {
      throw new NullPointerException("rootView");
    } else {
      // Throws ClassCastException if the view is not a TextView.
      TextView textView = (TextView) view;
      return new ItemGenderPickerBinding(textView, textView);
    }
  }
}
