/*
 * Binds a device troubleshooting row with a ConstraintLayout root, holding the device name and id,
 * a signal text and the FrameLayout behind the signal icon. bind resolves these four children in
 * order and throws on the first absent one, so a returned binding always has every field non-null.
 * Both inflate overloads go through it.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvatra.moneu.AppResources;

public final class ItemDeviceTroubleshootingNameBinding {

  private final ConstraintLayout rootView;

  public final TextView deviceIdTv;

  public final TextView deviceNameTv;

  public final FrameLayout deviceSignalIconBg;

  public final TextView deviceSignalTv;

  public static ItemDeviceTroubleshootingNameBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemDeviceTroubleshootingNameBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. Attaching is left to
    // addView, which runs only when attachToParent is true and needs a non-null viewGroup.
    View inflate = layoutInflater.inflate(AppResources.layout.item_device_troubleshooting_name, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public ConstraintLayout getRootView() {
    return rootView;
  }

  private ItemDeviceTroubleshootingNameBinding(ConstraintLayout constraintLayout,
      TextView textView, TextView textView2, FrameLayout frameLayout,
      TextView textView3) {
    rootView = constraintLayout;
    deviceIdTv = textView;
    deviceNameTv = textView2;
    deviceSignalIconBg = frameLayout;
    deviceSignalTv = textView3;
  }

  public static ItemDeviceTroubleshootingNameBinding bind(View view) {
    // id advances with each lookup. With deviceIdTv and deviceNameTv present but
    // deviceSignalIconBg missing, the exception names deviceSignalIconBg.
    int id = AppResources.id.deviceIdTv;
    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
    if (textView != null) {
      id = AppResources.id.deviceNameTv;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
      if (textView2 != null) {
        id = AppResources.id.deviceSignalIconBg;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
          id = AppResources.id.deviceSignalTv;
          TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
          if (textView3 != null) {
            // The root cast throws ClassCastException unless the layout's root is a
            // ConstraintLayout.
            return new ItemDeviceTroubleshootingNameBinding((ConstraintLayout) view, textView,
                textView2, frameLayout, textView3);
          }
        }
      }
    }
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
