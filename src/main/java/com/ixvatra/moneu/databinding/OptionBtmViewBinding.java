/*
 * Binds the option_btm_view layout: a LinearLayout root with two option TextViews, a nested
 * LinearLayout container and two title TextViews. The inflate overloads create the tree, and bind
 * resolves every child by id before constructing the binding. If any required child is missing,
 * bind throws instead of returning a partial binding.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class OptionBtmViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView optionA;

  @NonNull
  public final TextView optionB;

  /**
   * A LinearLayout below the root, separate from rootView; bind finds it as a descendant, not as
   * the root.
   */
  @NonNull
  public final LinearLayout optionReplyContent;

  @NonNull
  public final TextView titleDes;

  @NonNull
  public final TextView titleText;

  private OptionBtmViewBinding(@NonNull LinearLayout rootView, @NonNull TextView optionA,
      @NonNull TextView optionB, @NonNull LinearLayout optionReplyContent,
      @NonNull TextView titleDes, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.optionA = optionA;
    this.optionB = optionB;
    this.optionReplyContent = optionReplyContent;
    this.titleDes = titleDes;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionBtmViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate with no parent; the caller decides where getRoot() is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionBtmViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater attaches nothing itself, so the returned view is always this layout's root; a
    // parent, if given, only supplies layout params, and attachToParent true needs it to be
    // non-null for addView.
    View root = inflater.inflate(R.layout.option_btm_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionBtmViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Children are resolved in order optionA, optionB, optionReplyContent, title_des,
      // title_text; the first null stops the search.
      id = R.id.optionA;
      TextView optionA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionA == null) {
        break missingId;
      }

      id = R.id.optionB;
      TextView optionB = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionB == null) {
        break missingId;
      }

      id = R.id.optionReplyContent;
      // A view with this id that is not a LinearLayout fails this cast with ClassCastException
      // rather than the missing-id exception.
      LinearLayout optionReplyContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionReplyContent == null) {
        break missingId;
      }

      id = R.id.title_des;
      TextView titleDes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleDes == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; this cast runs only after every child lookup has
      // succeeded.
      return new OptionBtmViewBinding((LinearLayout) rootView, optionA, optionB,
          optionReplyContent, titleDes, titleText);
    }
    // For example, if optionB is missing, the break leaves id at R.id.optionB, and the message
    // ends in id/optionB.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
