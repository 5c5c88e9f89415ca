/*
 * Binds the bottom_sheet_invite_share layout, where all seven children are TextViews: a title, a
 * description, a share code, and cancel, copy-link, copy-code and share labels. inflate inflates
 * the layout and passes its root to bind, or bind is used on an existing view. bind checks each ID
 * in a fixed order and throws on the first one it cannot find, so a returned binding has every
 * field set.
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

public final class BottomSheetInviteShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView copyInviteLinkBtn;

  @NonNull
  public final TextView copyShareCodeBtn;

  /**
   * Holds the share code text; the copy and share labels sit beside it as separate fields.
   */
  @NonNull
  public final TextView shareCode;

  @NonNull
  public final TextView shareDesc;

  @NonNull
  public final TextView shareInviteBtn;

  @NonNull
  public final TextView shareTitle;

  /**
   * Only bind calls this, and only after every one of the seven lookups succeeded.
   */
  private BottomSheetInviteShareBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelBtn, @NonNull TextView copyInviteLinkBtn,
      @NonNull TextView copyShareCodeBtn, @NonNull TextView shareCode,
      @NonNull TextView shareDesc, @NonNull TextView shareInviteBtn,
      @NonNull TextView shareTitle) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.copyInviteLinkBtn = copyInviteLinkBtn;
    this.copyShareCodeBtn = copyShareCodeBtn;
    this.shareCode = shareCode;
    this.shareDesc = shareDesc;
    this.shareInviteBtn = shareInviteBtn;
    this.shareTitle = shareTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetInviteShareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetInviteShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only shapes LayoutParams; with attach forced off, the layout's own root comes
    // back for bind.
    View root = inflater.inflate(R.layout.bottom_sheet_invite_share, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetInviteShareBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its ID for the error message.
    int id;
    // Because id is set before each search, a break leaves it on the failing ID. For example, if
    // cancelBtn through shareCode are found but shareDesc is missing, the message names shareDesc
    // and shareInviteBtn and shareTitle are never looked up.
    missingId: {
      id = R.id.cancelBtn;
      // Every child here is cast to TextView, so a view of another class under one of these IDs
      // throws ClassCastException.
      TextView cancelBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.copyInviteLinkBtn;
      TextView copyInviteLinkBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (copyInviteLinkBtn == null) {
        break missingId;
      }

      id = R.id.copyShareCodeBtn;
      TextView copyShareCodeBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (copyShareCodeBtn == null) {
        break missingId;
      }

      id = R.id.shareCode;
      TextView shareCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareCode == null) {
        break missingId;
      }

      id = R.id.shareDesc;
      TextView shareDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareDesc == null) {
        break missingId;
      }

      id = R.id.shareInviteBtn;
      TextView shareInviteBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareInviteBtn == null) {
        break missingId;
      }

      id = R.id.shareTitle;
      TextView shareTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new BottomSheetInviteShareBinding((LinearLayout) rootView, cancelBtn, copyInviteLinkBtn,
          copyShareCodeBtn, shareCode, shareDesc, shareInviteBtn, shareTitle);
    }
    // Turns the failing ID into its full resource name so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
