/*
 * Binds a freq mode item: a LinearLayoutCompat root with one required grade text view. Both
 * inflate overloads end in bind, which throws if that view is absent.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvatra.moneu.AppResources;

public final class ItemFreqModeBinding {

  private final LinearLayoutCompat rootView;

  public final TextView tvGrade;

  public static ItemFreqModeBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemFreqModeBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    // The parent only supplies layout params. addView attaches the view on request and then needs
    // a non-null viewGroup.
    View inflate = layoutInflater.inflate(AppResources.layout.item_freq_mode, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public LinearLayoutCompat getRootView() {
    return rootView;
  }

  private ItemFreqModeBinding(LinearLayoutCompat linearLayoutCompat, TextView textView) {
    rootView = linearLayoutCompat;
    tvGrade = textView;
  }

  public static ItemFreqModeBinding bind(View view) {
    int id = AppResources.id.tvGrade;
    // The single lookup decides the outcome. If found, the root is cast and wrapped; if missing,
    // the exception names tvGrade.
    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
    if (textView != null) {
      // Throws ClassCastException if the root is not a LinearLayoutCompat.
      return new ItemFreqModeBinding((LinearLayoutCompat) view, textView);
    }
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
