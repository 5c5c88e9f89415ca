/*
 * Binds the pay_type_choice_layout layout: a LinearLayout root with a pay button, an info TextView
 * and two RadioButtons. The inflate overloads create the tree, and bind resolves the four children
 * by id in order. bind either returns a binding with all four set or throws naming the first id it
 * could not find.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class PayTypeChoiceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPayNow;

  @NonNull
  public final TextView payInfo;

  /**
   * The field only holds the view reference; any checked state of the two radio buttons is read or
   * set by callers.
   */
  @NonNull
  public final RadioButton radioAlipay;

  @NonNull
  public final RadioButton radioWechat;

  private PayTypeChoiceLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnPayNow,
      @NonNull TextView payInfo, @NonNull RadioButton radioAlipay,
      @NonNull RadioButton radioWechat) {
    this.rootView = rootView;
    this.btnPayNow = btnPayNow;
    this.payInfo = payInfo;
    this.radioAlipay = radioAlipay;
    this.radioWechat = radioWechat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayTypeChoiceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayTypeChoiceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the layout root, not the parent, is returned; with attachToParent
    // true, the addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.pay_type_choice_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayTypeChoiceLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.btn_pay_now;
      // The view under btn_pay_now must be a Button or a subclass, or this cast throws
      // ClassCastException.
      Button btnPayNow = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnPayNow == null) {
        break missingId;
      }

      id = R.id.payInfo;
      TextView payInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (payInfo == null) {
        break missingId;
      }

      // radio_alipay is checked before radio_wechat, so if both are missing, the message names
      // radio_alipay.
      id = R.id.radio_alipay;
      RadioButton radioAlipay = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioAlipay == null) {
        break missingId;
      }

      id = R.id.radio_wechat;
      RadioButton radioWechat = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioWechat == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root cast here fails if the root is not
      // a LinearLayout.
      return new PayTypeChoiceLayoutBinding((LinearLayout) rootView, btnPayNow, payInfo,
          radioAlipay, radioWechat);
    }
    // For example, with payInfo missing, id holds R.id.payInfo, and the message ends in
    // id/payInfo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
