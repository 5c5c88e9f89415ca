/*
 * Binds the select_connect_devices_page layout: a RelativeLayout root with a Banner and a
 * RoundLinesIndicator from the imported banner library. inflate builds the tree and passes it to
 * bind, which finds both children by id before constructing the holder. A missing id ends bind
 * with a NullPointerException naming it.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RoundLinesIndicator;

public final class SelectConnectDevicesPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from the circleIndicator id and cast to RoundLinesIndicator, so the layout must declare
   * that class or a subclass.
   */
  @NonNull
  public final RoundLinesIndicator circleIndicator;

  /**
   * Bound from connect_banner, not connectBanner. Only the view is stored, and any content or
   * indicator setup is left to the caller.
   */
  @NonNull
  public final Banner connectBanner;

  private SelectConnectDevicesPageBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundLinesIndicator circleIndicator, @NonNull Banner connectBanner) {
    this.rootView = rootView;
    this.circleIndicator = circleIndicator;
    this.connectBanner = connectBanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectConnectDevicesPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectConnectDevicesPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs inflation; the view is added with addView only when attachToParent
    // is true, and a null parent in that case throws NullPointerException.
    View root = inflater.inflate(R.layout.select_connect_devices_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectConnectDevicesPageBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    // circleIndicator is looked up first, so if both ids are missing the exception names
    // circleIndicator.
    missingId: {
      id = R.id.circleIndicator;
      RoundLinesIndicator circleIndicator = (RoundLinesIndicator) ViewBindings.findChildViewById(rootView, id);
      if (circleIndicator == null) {
        break missingId;
      }

      id = R.id.connect_banner;
      Banner connectBanner = (Banner) ViewBindings.findChildViewById(rootView, id);
      if (connectBanner == null) {
        break missingId;
      }

      // Reached only when both lookups return non-null views; the root is cast to RelativeLayout
      // here.
      return new SelectConnectDevicesPageBinding((RelativeLayout) rootView, circleIndicator,
          connectBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
