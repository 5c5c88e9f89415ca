/*
 * Binds the list_amount_detail_item layout, whose LinearLayout root holds three TextViews. inflate
 * builds the view and passes it to bind. bind looks up each TextView by ID in turn and builds the
 * binding only when all three exist. Otherwise it throws a NullPointerException naming the first
 * missing ID.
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

public final class ListAmountDetailItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aiNameTv;

  @NonNull
  public final TextView earnAmountTv;

  @NonNull
  public final TextView earnTimeTv;

  private ListAmountDetailItemBinding(@NonNull LinearLayout rootView, @NonNull TextView aiNameTv,
      @NonNull TextView earnAmountTv, @NonNull TextView earnTimeTv) {
    this.rootView = rootView;
    this.aiNameTv = aiNameTv;
    this.earnAmountTv = earnAmountTv;
    this.earnTimeTv = earnTimeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAmountDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAmountDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false applies its layout parameters without attaching, so inflate
    // returns this item's root for bind.
    View root = inflater.inflate(R.layout.list_amount_detail_item, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAmountDetailItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup. On the first null the block is left with id still naming that
    // view.
    missingId: {
      id = R.id.aiNameTv;
      TextView aiNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiNameTv == null) {
        break missingId;
      }

      id = R.id.earnAmountTv;
      TextView earnAmountTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (earnAmountTv == null) {
        break missingId;
      }

      id = R.id.earnTimeTv;
      TextView earnTimeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (earnTimeTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed. Any other root type
      // throws ClassCastException.
      return new ListAmountDetailItemBinding((LinearLayout) rootView, aiNameTv, earnAmountTv,
          earnTimeTv);
    }
    // For example, if aiNameTv exists but earnAmountTv does not, id is R.id.earnAmountTv and
    // getResourceName supplies its package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
