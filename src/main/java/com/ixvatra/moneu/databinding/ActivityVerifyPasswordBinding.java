/*
 * Binds the five required views of the activity_verify_password layout to typed fields. Either
 * inflate method builds the hierarchy and hands its root to bind. bind checks each view in order
 * and either returns a complete binding or throws with the first missing view's resource name.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ActivityVerifyPasswordBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayoutCompat, so the layout's top element must be of that class.
   */
  private final LinearLayoutCompat rootView;

  public final ImageView backBtn;

  public final EditText etImportPassword;

  public final RelativeLayout titleLayout;

  public final TextView tvConfirm;

  public final TextView tvTitle;

  private ActivityVerifyPasswordBinding(LinearLayoutCompat rootView,
      ImageView backBtn, EditText etImportPassword,
      RelativeLayout titleLayout, TextView tvConfirm, TextView tvTitle) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.etImportPassword = etImportPassword;
    this.titleLayout = titleLayout;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static ActivityVerifyPasswordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityVerifyPasswordBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the layout root comes back; attaching is done
    // below, and only when requested.
    View root = inflater.inflate(AppResources.layout.activity_verify_password, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityVerifyPasswordBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break leaves id at the failed lookup's value: if backBtn is found but etImportPassword is
    // not, id is AppResources.id.etImportPassword and the last three views go unchecked.
    missingId: {
      id = AppResources.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = AppResources.id.etImportPassword;
      EditText etImportPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etImportPassword == null) {
        break missingId;
      }

      id = AppResources.id.titleLayout;
      RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = AppResources.id.tvConfirm;
      TextView tvConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = AppResources.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups returned views; a root of another class throws
      // ClassCastException in this cast.
      return new ActivityVerifyPasswordBinding((LinearLayoutCompat) rootView, backBtn,
          etImportPassword, titleLayout, tvConfirm, tvTitle);
    }
    // Converts the failed id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
