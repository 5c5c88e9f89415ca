/*
 * Binds the select_connect_devices_page_item layout to a holder with an ImageView, two TextViews
 * and a nested RelativeLayout under a RelativeLayout root. Each inflate overload creates the views
 * and passes the root to bind. bind finds the four children by id in a fixed order and builds the
 * holder only when all are found. A missing id raises a NullPointerException with its resource
 * name, and a view of the wrong class fails its cast.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class SelectConnectDevicesPageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView devicePicIv;

  @NonNull
  public final TextView productName;

  /**
   * A nested RelativeLayout found by the title id; bind casts it to RelativeLayout, so the layout
   * must declare a RelativeLayout or a subclass there.
   */
  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final TextView toConnectBtn;

  private SelectConnectDevicesPageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView devicePicIv, @NonNull TextView productName, @NonNull RelativeLayout title,
      @NonNull TextView toConnectBtn) {
    this.rootView = rootView;
    this.devicePicIv = devicePicIv;
    this.productName = productName;
    this.title = title;
    this.toConnectBtn = toConnectBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectConnectDevicesPageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectConnectDevicesPageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates using parent only for layout parameters; attaching happens through addView below,
    // which throws NullPointerException when parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.select_connect_devices_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectConnectDevicesPageItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    // The four ids are searched in the order devicePicIv, productName, title, toConnectBtn, and
    // the first miss leaves the block with id still holding that id.
    missingId: {
      id = R.id.devicePicIv;
      ImageView devicePicIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (devicePicIv == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      // A match that is not a RelativeLayout fails this cast with ClassCastException instead of
      // the missing-view exception.
      id = R.id.title;
      RelativeLayout title = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toConnectBtn;
      TextView toConnectBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toConnectBtn == null) {
        break missingId;
      }

      // The root cast happens after all four lookups, so a missing child is reported before a root
      // of the wrong type would be.
      return new SelectConnectDevicesPageItemBinding((RelativeLayout) rootView, devicePicIv,
          productName, title, toConnectBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
