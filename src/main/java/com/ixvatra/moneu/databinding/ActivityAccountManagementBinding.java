/*
 * View binding for the activity_account_management layout: it inflates the layout, looks up ten
 * child views by resource ID and keeps them in final fields. Objects are made only through
 * inflate, which ends in bind, or through bind on an already inflated view, because the
 * constructor is private. bind checks each ID in a fixed order and stops at the first missing
 * view, throwing with that view's resource name. A binding therefore exists only when every view
 * was found. The root is cast to LinearLayoutCompat, so the layout root must be that type.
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
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvatra.moneu.AppResources;

public final class ActivityAccountManagementBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView iconGoRight;

  @NonNull
  public final ImageView iconGoRight1;

  @NonNull
  public final ImageView iconGoRight2;

  @NonNull
  public final RelativeLayout logoffBtn;

  @NonNull
  public final RelativeLayout titleContent;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final RelativeLayout toAppleIDBtn;

  @NonNull
  public final RelativeLayout toPhoneNumberBtn;

  @NonNull
  public final RelativeLayout toWeChatBtn;

  /**
   * Private: instances come only from bind, which passes views it has already checked for null.
   */
  private ActivityAccountManagementBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView backBtn, @NonNull ImageView iconGoRight, @NonNull ImageView iconGoRight1,
      @NonNull ImageView iconGoRight2, @NonNull RelativeLayout logoffBtn,
      @NonNull RelativeLayout titleContent, @NonNull TextView titleTv,
      @NonNull RelativeLayout toAppleIDBtn, @NonNull RelativeLayout toPhoneNumberBtn,
      @NonNull RelativeLayout toWeChatBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.iconGoRight = iconGoRight;
    this.iconGoRight1 = iconGoRight1;
    this.iconGoRight2 = iconGoRight2;
    this.logoffBtn = logoffBtn;
    this.titleContent = titleContent;
    this.titleTv = titleTv;
    this.toAppleIDBtn = toAppleIDBtn;
    this.toPhoneNumberBtn = toPhoneNumberBtn;
    this.toWeChatBtn = toWeChatBtn;
  }

  /**
   * Typed root accessor; getRoot returns this same object widened to View.
   */
  @NonNull
  public LinearLayoutCompat getRootLayout() {
    return rootView;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public static ActivityAccountManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view itself when asked. The parent is
    // still passed, so layout params are generated from it.
    View root = inflater.inflate(AppResources.layout.activity_account_management, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException; the
    // one-argument overload avoids this by passing false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountManagementBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any lookup that returns null breaks out. That skips the constructor and falls
    // through to the error path below, with id still holding the failed ID.
    missingId: {
      // id is reassigned before each lookup so the error path can name the absent view. For
      // example, if titleTv is missing, id equals AppResources.id.titleTv when the block exits,
      // and lookups after it never run.
      id = AppResources.id.backBtn;
      // Each cast assumes the layout uses the declared view type for that ID; a different type
      // throws ClassCastException, not the missing-view error.
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = AppResources.id.iconGoRight;
      ImageView iconGoRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconGoRight == null) {
        break missingId;
      }

      id = AppResources.id.iconGoRight1;
      ImageView iconGoRight1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconGoRight1 == null) {
        break missingId;
      }

      id = AppResources.id.iconGoRight2;
      ImageView iconGoRight2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconGoRight2 == null) {
        break missingId;
      }

      id = AppResources.id.logoffBtn;
      RelativeLayout logoffBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (logoffBtn == null) {
        break missingId;
      }

      id = AppResources.id.titleContent;
      RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContent == null) {
        break missingId;
      }

      id = AppResources.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = AppResources.id.toAppleIDBtn;
      RelativeLayout toAppleIDBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toAppleIDBtn == null) {
        break missingId;
      }

      id = AppResources.id.toPhoneNumberBtn;
      RelativeLayout toPhoneNumberBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toPhoneNumberBtn == null) {
        break missingId;
      }

      id = AppResources.id.toWeChatBtn;
      RelativeLayout toWeChatBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toWeChatBtn == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. rootView is cast here, so a root of another
      // type fails with ClassCastException.
      return new ActivityAccountManagementBinding((LinearLayoutCompat) rootView, backBtn,
          iconGoRight, iconGoRight1, iconGoRight2, logoffBtn, titleContent, titleTv, toAppleIDBtn,
          toPhoneNumberBtn, toWeChatBtn);
    }
    // getResourceName turns the numeric ID into its resource name for the message; it throws
    // Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
