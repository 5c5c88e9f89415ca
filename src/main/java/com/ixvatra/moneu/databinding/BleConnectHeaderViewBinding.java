/*
 * Binds the ble_connect_header_view layout: a product icon, a battery area with a circular
 * progress bar, a header progress bar, and a right-hand block with an icon and text. Callers get
 * an instance from inflate, which inflates the layout and passes its root to bind, or from bind on
 * an already inflated view. bind checks seven child IDs in order and throws on the first one that
 * is absent, so a returned binding always has every field set.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.ixvatra.moneu.R;

public final class BleConnectHeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressBar batteryProgressBar;

  @NonNull
  public final RelativeLayout bluetoothBattery;

  @NonNull
  public final ProgressBar headerProgressBar;

  @NonNull
  public final RelativeLayout headerRight;

  @NonNull
  public final ImageView headerRightIcon;

  @NonNull
  public final TextView headerRightText;

  @NonNull
  public final ImageView ivProductIcon;

  /**
   * Private, so bind is the only path, and it calls this only once all seven children were found.
   */
  private BleConnectHeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressBar batteryProgressBar,
      @NonNull RelativeLayout bluetoothBattery, @NonNull ProgressBar headerProgressBar,
      @NonNull RelativeLayout headerRight, @NonNull ImageView headerRightIcon,
      @NonNull TextView headerRightText, @NonNull ImageView ivProductIcon) {
    this.rootView = rootView;
    this.batteryProgressBar = batteryProgressBar;
    this.bluetoothBattery = bluetoothBattery;
    this.headerProgressBar = headerProgressBar;
    this.headerRight = headerRight;
    this.headerRightIcon = headerRightIcon;
    this.headerRightText = headerRightText;
    this.ivProductIcon = ivProductIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleConnectHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleConnectHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent but attaching manually gives the root parent-appropriate LayoutParams,
    // while still returning the layout root for bind.
    View root = inflater.inflate(R.layout.ble_connect_header_view, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleConnectHeaderViewBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its ID for the error message.
    int id;
    // id is overwritten before each lookup, so after a break it names the missing view. If
    // batteryProgressBar exists but bluetoothBattery does not, the message names bluetoothBattery.
    missingId: {
      id = R.id.batteryProgressBar;
      // A view with this ID but another class fails the cast with ClassCastException, not the
      // missing-view exception.
      CircularProgressBar batteryProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (batteryProgressBar == null) {
        break missingId;
      }

      id = R.id.bluetoothBattery;
      RelativeLayout bluetoothBattery = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bluetoothBattery == null) {
        break missingId;
      }

      id = R.id.headerProgressBar;
      ProgressBar headerProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (headerProgressBar == null) {
        break missingId;
      }

      // This ID is written header_right, unlike the camel-case IDs around it, yet it fills the
      // headerRight field.
      id = R.id.header_right;
      RelativeLayout headerRight = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerRight == null) {
        break missingId;
      }

      id = R.id.headerRightIcon;
      ImageView headerRightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerRightIcon == null) {
        break missingId;
      }

      id = R.id.headerRightText;
      TextView headerRightText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerRightText == null) {
        break missingId;
      }

      id = R.id.ivProductIcon;
      ImageView ivProductIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivProductIcon == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new BleConnectHeaderViewBinding((LinearLayout) rootView, batteryProgressBar,
          bluetoothBattery, headerProgressBar, headerRight, headerRightIcon, headerRightText,
          ivProductIcon);
    }
    // Converts the ID to its full resource name so the error text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
