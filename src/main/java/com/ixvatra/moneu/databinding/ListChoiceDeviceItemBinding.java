/*
 * Gives typed access to the list_choice_device_item layout's RelativeLayout root and four of its
 * child views. inflate builds the view from the layout and hands it to bind, which looks the
 * children up in declaration order and returns a binding only when all four exist.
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

import com.ixvatra.moneu.R;

public final class ListChoiceDeviceItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView latestUseTv;

  @NonNull
  public final TextView toConnectBtn;

  private ListChoiceDeviceItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deviceImage, @NonNull TextView deviceName, @NonNull TextView latestUseTv,
      @NonNull TextView toConnectBtn) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.latestUseTv = latestUseTv;
    this.toConnectBtn = toConnectBtn;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ListChoiceDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListChoiceDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent only supplies layout params here; the view is attached only when attachToParent
    // is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.list_choice_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListChoiceDeviceItemBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress, so a failed check can report which view is missing.
    int id;
    missingId: {
      id = R.id.deviceImage;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.latestUseTv;
      TextView latestUseTv = ViewBindings.findChildViewById(rootView, id);
      if (latestUseTv == null) {
        break missingId;
      }

      id = R.id.toConnectBtn;
      TextView toConnectBtn = ViewBindings.findChildViewById(rootView, id);
      if (toConnectBtn == null) {
        break missingId;
      }

      // Reached with all four views non-null; deviceName, latestUseTv and toConnectBtn are all
      // TextViews, so the compiler cannot catch a mix-up in their argument order.
      return new ListChoiceDeviceItemBinding((RelativeLayout) rootView, deviceImage, deviceName,
          latestUseTv, toConnectBtn);
    }
    // For example, a layout without latestUseTv gets past deviceImage and deviceName and then
    // throws with latestUseTv's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
