/*
 * Binds the multi_select_item layout: a LinearLayout root holding two TextView buttons, a
 * RecyclerView and two title TextViews. inflate creates the tree and delegates to bind, and bind
 * can also be called directly on a view that is already inflated. bind searches for each child by
 * id, stopping at the first one it cannot find, and creates the holder only when all five are
 * present. A missing id produces a NullPointerException whose message contains that id's resource
 * name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class MultiSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView agreeButton;

  @NonNull
  public final TextView cancelButton;

  /**
   * Only the RecyclerView widget itself is bound; any adapter or layout manager must be set by
   * whoever uses this binding.
   */
  @NonNull
  public final RecyclerView dialogRecycleView;

  @NonNull
  public final TextView titleDes;

  @NonNull
  public final TextView titleText;

  private MultiSelectItemBinding(@NonNull LinearLayout rootView, @NonNull TextView agreeButton,
      @NonNull TextView cancelButton, @NonNull RecyclerView dialogRecycleView,
      @NonNull TextView titleDes, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.cancelButton = cancelButton;
    this.dialogRecycleView = dialogRecycleView;
    this.titleDes = titleDes;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: parent null and no attaching, so the returned root is detached and has
    // no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, then adds the view only if asked. Passing true
    // with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.multi_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiSelectItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    // Layout ids here are snake_case while the fields are camelCase, for example agree_button
    // feeds agreeButton; bind looks up the R.id names, not the field names.
    missingId: {
      id = R.id.agree_button;
      TextView agreeButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dialog_recycleView;
      RecyclerView dialogRecycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (dialogRecycleView == null) {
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

      // Building the holder is the only successful exit. The root is cast to LinearLayout here, so
      // a different root type gives ClassCastException.
      return new MultiSelectItemBinding((LinearLayout) rootView, agreeButton, cancelButton,
          dialogRecycleView, titleDes, titleText);
    }
    // id holds whichever lookup failed, for example R.id.dialog_recycleView if the RecyclerView
    // was not found, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
