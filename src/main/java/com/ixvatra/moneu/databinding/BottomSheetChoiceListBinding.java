/*
 * Binds the bottom_sheet_choice_list layout, which has a title and a LinearLayout that holds the
 * actions. inflate inflates the layout and passes its root to bind, or bind wraps an existing
 * view. bind requires both child IDs, checking the actions container before the title.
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

public final class BottomSheetChoiceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This container is bound by ID only; nothing here adds children to it.
   */
  @NonNull
  public final LinearLayout choiceSheetActions;

  @NonNull
  public final TextView choiceSheetTitle;

  /**
   * bind calls this only after both children are found, so neither field is ever null.
   */
  private BottomSheetChoiceListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout choiceSheetActions, @NonNull TextView choiceSheetTitle) {
    this.rootView = rootView;
    this.choiceSheetActions = choiceSheetActions;
    this.choiceSheetTitle = choiceSheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetChoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container LayoutParams and is left for the
    // caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetChoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent gives the root matching LayoutParams while the inflater still returns the
    // layout root.
    View root = inflater.inflate(R.layout.bottom_sheet_choice_list, parent, false);
    // Calls addView on parent, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetChoiceListBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its ID for the error message.
    int id;
    // If both views are missing, only choiceSheetActions is reported, because it is checked first.
    missingId: {
      id = R.id.choiceSheetActions;
      LinearLayout choiceSheetActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (choiceSheetActions == null) {
        break missingId;
      }

      id = R.id.choiceSheetTitle;
      TextView choiceSheetTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (choiceSheetTitle == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless the layout root is a LinearLayout.
      return new BottomSheetChoiceListBinding((LinearLayout) rootView, choiceSheetActions,
          choiceSheetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
