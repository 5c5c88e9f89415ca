/*
 * Binds an item layout whose LinearLayout root holds one ImageView and five TextViews, exposed as
 * public final fields. The path is inflate, then bind, then the private constructor. bind checks
 * six ids in a fixed order and throws a NullPointerException for the first absent one, so the
 * constructor runs only with all six views in hand.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ItemPointsMallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * exchangeBtn is a TextView, so text and click listeners can be set on it directly.
   */
  @NonNull
  public final TextView exchangeBtn;

  @NonNull
  public final TextView productCost;

  @NonNull
  public final TextView productDescription;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productSymbol;

  private ItemPointsMallBinding(@NonNull LinearLayout rootView, @NonNull TextView exchangeBtn,
      @NonNull TextView productCost, @NonNull TextView productDescription,
      @NonNull ImageView productImage, @NonNull TextView productName,
      @NonNull TextView productSymbol) {
    this.rootView = rootView;
    this.exchangeBtn = exchangeBtn;
    this.productCost = productCost;
    this.productDescription = productDescription;
    this.productImage = productImage;
    this.productName = productName;
    this.productSymbol = productSymbol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointsMallBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is detached and has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointsMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root, which bind and its root cast
    // need. With true, the inflater would return parent instead.
    View root = inflater.inflate(AppResources.layout.item_points_mall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointsMallBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if it is missing.
    int id;
    // The six lookups run exchangeBtn, productCost, productDescription, productImage, productName,
    // productSymbol. Example: if productImage and productSymbol were both missing, three lookups
    // succeed, the fourth breaks and only productImage is reported.
    missingId: {
      id = AppResources.id.exchangeBtn;
      TextView exchangeBtn = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.exchangeBtn);
      if (exchangeBtn == null) {
        break missingId;
      }

      id = AppResources.id.productCost;
      TextView productCost = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.productCost);
      if (productCost == null) {
        break missingId;
      }

      id = AppResources.id.productDescription;
      TextView productDescription = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.productDescription);
      if (productDescription == null) {
        break missingId;
      }

      id = AppResources.id.productImage;
      ImageView productImage = (ImageView) ViewBindings.findChildViewById(rootView, AppResources.id.productImage);
      if (productImage == null) {
        break missingId;
      }

      id = AppResources.id.productName;
      TextView productName = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.productName);
      if (productName == null) {
        break missingId;
      }

      id = AppResources.id.productSymbol;
      TextView productSymbol = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.productSymbol);
      if (productSymbol == null) {
        break missingId;
      }

      // Because of the LinearLayout cast, bind fails with a ClassCastException if handed a root of
      // another type, even when all six children exist.
      return new ItemPointsMallBinding((LinearLayout) rootView, exchangeBtn, productCost,
          productDescription, productImage, productName, productSymbol);
    }
    // The message uses the resource name rather than the number, so the failing id is readable in
    // a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
