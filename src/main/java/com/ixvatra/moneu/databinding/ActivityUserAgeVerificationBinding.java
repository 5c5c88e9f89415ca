/*
 * Binds the views of the activity_user_age_verification layout to typed public fields. Either
 * inflate method builds the hierarchy and passes its root to bind, or callers bind an existing
 * hierarchy. bind looks up the eleven required views in order and returns an instance only if
 * every one is present; otherwise it throws with the resource name of the first missing id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ActivityUserAgeVerificationBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the passed root to LinearLayout, so the layout's top
   * element must be one.
   */
  private final LinearLayout rootView;

  public final LinearLayoutCompat aiDesContent;

  public final LinearLayoutCompat aiNameContent;

  public final ImageView backBtn;

  public final TextView okBtn;

  public final EditText realNameEt;

  public final EditText realNoEt;

  public final LinearLayout roleContent;

  public final NestedScrollView scrollView;

  public final RelativeLayout titleContent;

  public final TextView titleTv;

  public final TextView xieyiTv;

  /**
   * Only bind calls this, after confirming that no view argument is null.
   */
  private ActivityUserAgeVerificationBinding(LinearLayout rootView,
      LinearLayoutCompat aiDesContent, LinearLayoutCompat aiNameContent,
      ImageView backBtn, TextView okBtn, EditText realNameEt,
      EditText realNoEt, LinearLayout roleContent,
      NestedScrollView scrollView, RelativeLayout titleContent,
      TextView titleTv, TextView xieyiTv) {
    this.rootView = rootView;
    this.aiDesContent = aiDesContent;
    this.aiNameContent = aiNameContent;
    this.backBtn = backBtn;
    this.okBtn = okBtn;
    this.realNameEt = realNameEt;
    this.realNoEt = realNoEt;
    this.roleContent = roleContent;
    this.scrollView = scrollView;
    this.titleContent = titleContent;
    this.titleTv = titleTv;
    this.xieyiTv = xieyiTv;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityUserAgeVerificationBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived LayoutParams, and the caller attaches
    // the result itself.
    return inflate(inflater, null, false);
  }

  public static ActivityUserAgeVerificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned; parent, when given, only shapes
    // the root's LayoutParams.
    View root = inflater.inflate(AppResources.layout.activity_user_age_verification, parent, false);
    // Setting attachToParent to true with a null parent makes addView run on null and throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityUserAgeVerificationBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The first null lookup jumps past the return to the throw, with id still set to that view's
    // id. If aiDesContent is found but aiNameContent is not, id is AppResources.id.aiNameContent
    // and the nine later views are never searched.
    missingId: {
      id = AppResources.id.aiDesContent;
      LinearLayoutCompat aiDesContent = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (aiDesContent == null) {
        break missingId;
      }

      id = AppResources.id.aiNameContent;
      LinearLayoutCompat aiNameContent = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (aiNameContent == null) {
        break missingId;
      }

      id = AppResources.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = AppResources.id.okBtn;
      TextView okBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = AppResources.id.realNameEt;
      // Casting to EditText means a view of another class under this id throws ClassCastException
      // rather than the missing-view error.
      EditText realNameEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (realNameEt == null) {
        break missingId;
      }

      id = AppResources.id.realNoEt;
      EditText realNoEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (realNoEt == null) {
        break missingId;
      }

      id = AppResources.id.roleContent;
      LinearLayout roleContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (roleContent == null) {
        break missingId;
      }

      id = AppResources.id.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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

      id = AppResources.id.xieyiTv;
      TextView xieyiTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (xieyiTv == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; a root that isn't a LinearLayout throws
      // ClassCastException here.
      return new ActivityUserAgeVerificationBinding((LinearLayout) rootView, aiDesContent,
          aiNameContent, backBtn, okBtn, realNameEt, realNoEt, roleContent, scrollView, titleContent,
          titleTv, xieyiTv);
    }
    // Resolves the failed id to its package:type/entry resource name, so the thrown message names
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
