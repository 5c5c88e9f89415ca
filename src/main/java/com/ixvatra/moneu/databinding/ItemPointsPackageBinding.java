/*
 * Binds an item with a FrameLayout root, two TextViews and a plain View, giving each a field. bind
 * looks up the three children in order and throws on the first one that is missing. inflate only
 * builds the layout and calls bind.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ItemPointsPackageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView pointsAmount;

  @NonNull
  public final TextView pointsPrice;

  /**
   * selectedDot is held as a plain View, so only View members such as visibility or background can
   * be used on it without a cast.
   */
  @NonNull
  public final View selectedDot;

  private ItemPointsPackageBinding(@NonNull FrameLayout rootView, @NonNull TextView pointsAmount,
      @NonNull TextView pointsPrice, @NonNull View selectedDot) {
    this.rootView = rootView;
    this.pointsAmount = pointsAmount;
    this.pointsPrice = pointsPrice;
    this.selectedDot = selectedDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointsPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointsPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the inflated root. addView below attaches it
    // when asked, and parent must then be non-null.
    View root = inflater.inflate(AppResources.layout.item_points_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointsPackageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if it is missing.
    int id;
    missingId: {
      id = AppResources.id.pointsAmount;
      TextView pointsAmount = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.pointsAmount);
      if (pointsAmount == null) {
        break missingId;
      }

      id = AppResources.id.pointsPrice;
      TextView pointsPrice = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.pointsPrice);
      if (pointsPrice == null) {
        break missingId;
      }

      id = AppResources.id.selectedDot;
      // There is no cast here because the field type is View, so any view class with this id
      // satisfies the lookup.
      View selectedDot = ViewBindings.findChildViewById(rootView, AppResources.id.selectedDot);
      if (selectedDot == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ItemPointsPackageBinding((FrameLayout) rootView, pointsAmount, pointsPrice,
          selectedDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
