/*
 * Holds the views of a device list item under a RelativeLayout root: four texts, an image, a
 * nested RelativeLayout and a plain View. The inflate overloads build the tree and hand it to
 * bind. bind looks up the seven children in a fixed order and stops at the first one that is
 * absent. It calls the private constructor only when all seven are found, so every field of a
 * returned instance is set.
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

import com.ixvatra.moneu.AppResources;

public final class DeviceItemHomeLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView connectStatus;

  @NonNull
  public final TextView deviceControlTv;

  @NonNull
  public final TextView deviceDescription;

  @NonNull
  public final ImageView deviceImg;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final RelativeLayout deviceNameConnect;

  /**
   * Typed as a plain View, so bind applies no cast to it and a widget of any class with this id is
   * accepted.
   */
  @NonNull
  public final View jiHuoStatus;

  private DeviceItemHomeLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView connectStatus, @NonNull TextView deviceControlTv,
      @NonNull TextView deviceDescription, @NonNull ImageView deviceImg,
      @NonNull TextView deviceName, @NonNull RelativeLayout deviceNameConnect,
      @NonNull View jiHuoStatus) {
    this.rootView = rootView;
    this.connectStatus = connectStatus;
    this.deviceControlTv = deviceControlTv;
    this.deviceDescription = deviceDescription;
    this.deviceImg = deviceImg;
    this.deviceName = deviceName;
    this.deviceNameConnect = deviceNameConnect;
    this.jiHuoStatus = jiHuoStatus;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceItemHomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceItemHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view is added to it below when asked,
    // so passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(AppResources.layout.device_item_home_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceItemHomeLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so the reported id is the first one missing in
    // this order; if deviceImg and deviceName are both absent, the loop breaks at deviceImg and
    // the message names it.
    missingId: {
      id = AppResources.id.connectStatus;
      // findChildViewById searches the root's descendants. If a view with this id has another
      // class, the cast throws ClassCastException instead of the missing-view error.
      TextView connectStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (connectStatus == null) {
        break missingId;
      }

      id = AppResources.id.deviceControlTv;
      TextView deviceControlTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceControlTv == null) {
        break missingId;
      }

      id = AppResources.id.deviceDescription;
      TextView deviceDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceDescription == null) {
        break missingId;
      }

      id = AppResources.id.deviceImg;
      ImageView deviceImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceImg == null) {
        break missingId;
      }

      id = AppResources.id.deviceName;
      TextView deviceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = AppResources.id.deviceNameConnect;
      RelativeLayout deviceNameConnect = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (deviceNameConnect == null) {
        break missingId;
      }

      id = AppResources.id.jiHuoStatus;
      View jiHuoStatus = ViewBindings.findChildViewById(rootView, id);
      if (jiHuoStatus == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, so a root of another type fails after all
      // seven children have been found.
      return new DeviceItemHomeLayoutBinding((RelativeLayout) rootView, connectStatus,
          deviceControlTv, deviceDescription, deviceImg, deviceName, deviceNameConnect,
          jiHuoStatus);
    }
    // The same id is turned into its resource name so the exception tells which required view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
