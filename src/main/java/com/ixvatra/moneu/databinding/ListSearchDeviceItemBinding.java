/*
 * Gives typed access to the list_search_device_item layout: the root view and six child views
 * found beneath it by id, kept together in one object whose fields never change. Both inflate
 * overloads end in bind, and bind is the only caller of the private constructor, so every instance
 * comes from a completed lookup. When a required child is absent, bind throws instead of returning
 * a partly filled binding.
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
import com.ixvatra.moneu.view.IosSpinnerView;

@SuppressWarnings("all")
public final class ListSearchDeviceItemBinding {
  /**
   * Kept private and handed out by getRoot; bind casts the view it is given to RelativeLayout, so
   * a root of any other type fails there with ClassCastException.
   */
  @NonNull private final RelativeLayout rootView;

  @NonNull public final IosSpinnerView connectProgressBar;

  @NonNull public final ImageView deviceImage;

  @NonNull public final TextView deviceName;

  @NonNull public final TextView latestUseTv;

  @NonNull public final TextView toConnectBtn;

  @NonNull public final RelativeLayout toConnectLayout;

  private ListSearchDeviceItemBinding(@NonNull RelativeLayout rootView,
      @NonNull IosSpinnerView connectProgressBar, @NonNull ImageView deviceImage,
      @NonNull TextView deviceName, @NonNull TextView latestUseTv, @NonNull TextView toConnectBtn,
      @NonNull RelativeLayout toConnectLayout) {
    this.rootView = rootView;
    this.connectProgressBar = connectProgressBar;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.latestUseTv = latestUseTv;
    this.toConnectBtn = toConnectBtn;
    this.toConnectLayout = toConnectLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSearchDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSearchDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true the inflater would return the parent, not the
    // layout root that bind needs; the parent is still passed so the root gets layout params
    // suited to it.
    View root = inflater.inflate(AppResources.layout.list_search_device_item, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSearchDeviceItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the exception can name it.
    int id;
    // Lookups follow alphabetical id order, so when several views are missing the message names
    // the first of them: with deviceImage and deviceName both absent, it reports deviceImage.
    missingId: {
      id = AppResources.id.connectProgressBar;
      IosSpinnerView connectProgressBar = (IosSpinnerView) ViewBindings.findChildViewById(rootView, id);
      if (connectProgressBar == null) {
        break missingId;
      }

      id = AppResources.id.deviceImage;
      ImageView deviceImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = AppResources.id.deviceName;
      TextView deviceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = AppResources.id.latestUseTv;
      TextView latestUseTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (latestUseTv == null) {
        break missingId;
      }

      id = AppResources.id.toConnectBtn;
      TextView toConnectBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toConnectBtn == null) {
        break missingId;
      }

      id = AppResources.id.toConnectLayout;
      RelativeLayout toConnectLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toConnectLayout == null) {
        break missingId;
      }

      return new ListSearchDeviceItemBinding((RelativeLayout) rootView, connectProgressBar, deviceImage, deviceName, latestUseTv, toConnectBtn, toConnectLayout);
    }
    // id still holds the value assigned just before the failed lookup; getResourceName renders it
    // in package:type/entry form, so a missing latestUseTv gives a message ending in
    // id/latestUseTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
