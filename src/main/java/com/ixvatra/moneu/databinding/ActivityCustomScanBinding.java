/*
 * Binds the activity_custom_scan layout, which holds a barcode scanner view, a custom viewfinder
 * view, a header and a back button. inflate produces the tree and bind resolves each of the four
 * views by id before building the instance; if any one is missing, bind throws rather than
 * returns.
 */
package com.ixvatra.moneu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.view.CustomViewFinderView;

import androidx.viewbinding.ViewBindings;

public final class ActivityCustomScanBinding {
  @NonNull
  public final AppCompatImageView backBtn;

  /**
   * The field names are camel-case forms of the layout ids barcode_scanner and view_finder, so
   * lookups by id must use the underscored names.
   */
  @NonNull
  public final DecoratedBarcodeView barcodeScanner;

  @NonNull
  public final RelativeLayout cardHeader;

  /**
   * Typed CustomViewFinderView from this app's view package; the layout must use that class or a
   * subclass, or the cast in bind fails.
   */
  @NonNull
  public final CustomViewFinderView viewFinder;

  @NonNull
  private final RelativeLayout rootView;

  private ActivityCustomScanBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView backBtn, @NonNull DecoratedBarcodeView barcodeScanner,
      @NonNull RelativeLayout cardHeader, @NonNull CustomViewFinderView viewFinder) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.barcodeScanner = barcodeScanner;
    this.cardHeader = cardHeader;
    this.viewFinder = viewFinder;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached, so it is the layout's own root even when a parent is
    // supplied; with attachToParent true, a null parent leads to a NullPointerException.
    View root = inflater.inflate(R.layout.activity_custom_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomScanBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    missingId: {
      id = R.id.backBtn;
      AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.barcode_scanner;
      DecoratedBarcodeView barcodeScanner = (DecoratedBarcodeView) ViewBindings.findChildViewById(rootView, id);
      if (barcodeScanner == null) {
        break missingId;
      }

      id = R.id.cardHeader;
      RelativeLayout cardHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardHeader == null) {
        break missingId;
      }

      id = R.id.view_finder;
      CustomViewFinderView viewFinder = (CustomViewFinderView) ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      return new ActivityCustomScanBinding((RelativeLayout) rootView, backBtn, barcodeScanner,
          cardHeader, viewFinder);
    }
    // Reports the id left over from the failed step, for example a name ending in id/view_finder
    // when only the viewfinder is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
