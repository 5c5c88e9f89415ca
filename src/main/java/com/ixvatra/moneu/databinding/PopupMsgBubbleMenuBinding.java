/*
 * Binds the popup_msg_bubble_menu layout: a LinearLayout root with four LinearLayout option rows
 * and a plain View. Callers inflate the layout or pass an existing tree to bind. bind looks up the
 * five children in a fixed order and returns the binding only when all are found. It throws a
 * NullPointerException naming the first missing id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class PopupMsgBubbleMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout copyOption;

  @NonNull
  public final LinearLayout deleteOption;

  @NonNull
  public final LinearLayout editOption;

  @NonNull
  public final LinearLayout replyOption;

  /**
   * Typed as plain View, so bind needs no cast and any view type with id v_arrow satisfies it.
   */
  @NonNull
  public final View vArrow;

  private PopupMsgBubbleMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout copyOption, @NonNull LinearLayout deleteOption,
      @NonNull LinearLayout editOption, @NonNull LinearLayout replyOption, @NonNull View vArrow) {
    this.rootView = rootView;
    this.copyOption = copyOption;
    this.deleteOption = deleteOption;
    this.editOption = editOption;
    this.replyOption = replyOption;
    this.vArrow = vArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMsgBubbleMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached tree with no parent layout params; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMsgBubbleMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater attaches nothing, so the returned view is this layout's root; a parent only
    // supplies layout params. attachToParent true then adds the root through addView, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.popup_msg_bubble_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMsgBubbleMenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Order copyOption, deleteOption, editOption, replyOption, v_arrow decides which id the
      // error names when more than one is missing.
      id = R.id.copyOption;
      // Each option must be a LinearLayout; a different view type under the id throws
      // ClassCastException rather than taking the missing-view path.
      LinearLayout copyOption = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (copyOption == null) {
        break missingId;
      }

      id = R.id.deleteOption;
      LinearLayout deleteOption = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (deleteOption == null) {
        break missingId;
      }

      id = R.id.editOption;
      LinearLayout editOption = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (editOption == null) {
        break missingId;
      }

      id = R.id.replyOption;
      LinearLayout replyOption = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (replyOption == null) {
        break missingId;
      }

      id = R.id.v_arrow;
      View vArrow = ViewBindings.findChildViewById(rootView, id);
      if (vArrow == null) {
        break missingId;
      }

      // All five children were found when control reaches here; the root itself must be a
      // LinearLayout for this cast.
      return new PopupMsgBubbleMenuBinding((LinearLayout) rootView, copyOption, deleteOption,
          editOption, replyOption, vArrow);
    }
    // For example, if editOption is absent, the break leaves id at R.id.editOption, and the
    // message ends in id/editOption.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
