/*
 * Holds typed references to the views of the activity_device_troubleshooting layout, whose root is
 * a LinearLayout. inflate builds the tree and passes the root to bind. bind finds six child views
 * by id and returns a binding only if all were found; otherwise it throws a NullPointerException
 * with the first missing id.
 */
package com.ixvatra.moneu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvatra.moneu.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityDeviceTroubleshootingBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView connectionAdvice;

  /**
   * A ListView; this class sets no adapter on it and does not link emptyView to it.
   */
  @NonNull
  public final ListView deviceNameList;

  /**
   * emptyView is an ordinary required view here; bind fails when it is missing, just as it does
   * for any other field.
   */
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView rescanBtn;

  @NonNull
  public final TextView scanStatus;

  @NonNull
  private final LinearLayout rootView;

  private ActivityDeviceTroubleshootingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backBtn, @NonNull TextView connectionAdvice,
      @NonNull ListView deviceNameList, @NonNull TextView emptyView, @NonNull TextView rescanBtn,
      @NonNull TextView scanStatus) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.connectionAdvice = connectionAdvice;
    this.deviceNameList = deviceNameList;
    this.emptyView = emptyView;
    this.rescanBtn = rescanBtn;
    this.scanStatus = scanStatus;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no parent LayoutParams and is not
   * attached.
   */
  @NonNull
  public static ActivityDeviceTroubleshootingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceTroubleshootingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_device_troubleshooting, parent, false);
    // Attachment happens only here, after inflation; a null parent with attachToParent true throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceTroubleshootingBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.connectionAdvice;
      TextView connectionAdvice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (connectionAdvice == null) {
        break missingId;
      }

      id = R.id.deviceNameList;
      ListView deviceNameList = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (deviceNameList == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.rescanBtn;
      TextView rescanBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rescanBtn == null) {
        break missingId;
      }

      id = R.id.scanStatus;
      TextView scanStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scanStatus == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; a layout variant with another root class
      // would throw ClassCastException here.
      return new ActivityDeviceTroubleshootingBinding((LinearLayout) rootView, backBtn,
          connectionAdvice, deviceNameList, emptyView, rescanBtn, scanStatus);
    }
    // For example, a tree that has the first four views but lacks rescanBtn yields a message
    // ending in id/rescanBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
