/*
 * Wraps the list_device_item layout in a holder of typed view references. Both inflate overloads
 * build the view tree and pass its root to bind, and callers holding an already inflated view can
 * call bind directly. bind looks up three required children by id and stores them, with the
 * RelativeLayout root, in final fields. Since every path ends in bind, a layout lacking any of the
 * three ids fails the same way, with a NullPointerException that names the id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class ListDeviceItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to RelativeLayout, so a layout whose root
   * has another type fails with ClassCastException before any field is set.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final FrameLayout productImageBg;

  @NonNull
  public final TextView productName;

  private ListDeviceItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView productImage, @NonNull FrameLayout productImageBg,
      @NonNull TextView productName) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.productImageBg = productImageBg;
    this.productName = productName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even though attach is false, so the inflater can take layout parameters
    // from it without adding the view; attaching is done by hand below. With attachToParent true
    // and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.list_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDeviceItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    // Lookups run in a fixed order and stop at the first miss. If productImageBg and productName
    // were both absent, only productImageBg would be reported, because the break happens before
    // productName is searched.
    missingId: {
      id = R.id.productImage;
      ImageView productImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productImageBg;
      FrameLayout productImageBg = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (productImageBg == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      return new ListDeviceItemBinding((RelativeLayout) rootView, productImage, productImageBg,
          productName);
    }
    // getResourceName returns the package-qualified resource name for the id that was left set, so
    // the message names the absent view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
