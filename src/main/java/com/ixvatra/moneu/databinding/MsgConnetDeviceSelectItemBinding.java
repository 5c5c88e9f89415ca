/*
 * Binds the msg_connet_device_select_item layout: a LinearLayout root holding a RecyclerView, an
 * emptyViewTv text and three more TextViews. inflate builds the view tree and hands it to bind,
 * and bind can also wrap a tree inflated elsewhere. Each child is looked up by id in a fixed
 * order. The first one that is absent aborts the build with a NullPointerException naming that id.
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

public final class MsgConnetDeviceSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its id in the layout is dialog_recycleView; the field name is the camel-case form of that id.
   */
  @NonNull
  public final RecyclerView dialogRecycleView;

  @NonNull
  public final TextView emptyViewTv;

  @NonNull
  public final TextView storyDes;

  @NonNull
  public final TextView titleDes;

  @NonNull
  public final TextView titleText;

  private MsgConnetDeviceSelectItemBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView dialogRecycleView, @NonNull TextView emptyViewTv,
      @NonNull TextView storyDes, @NonNull TextView titleDes, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.dialogRecycleView = dialogRecycleView;
    this.emptyViewTv = emptyViewTv;
    this.storyDes = storyDes;
    this.titleDes = titleDes;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgConnetDeviceSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree whose root has no parent layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgConnetDeviceSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; with a parent, only its layout
    // params are applied, and the explicit addView below attaches when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.msg_connet_device_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgConnetDeviceSelectItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.dialog_recycleView;
      // The cast assumes the view with this id is a RecyclerView or a subclass; any other type
      // throws ClassCastException rather than reaching the missing-id message.
      RecyclerView dialogRecycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (dialogRecycleView == null) {
        break missingId;
      }

      id = R.id.emptyViewTv;
      TextView emptyViewTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyViewTv == null) {
        break missingId;
      }

      id = R.id.storyDes;
      TextView storyDes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (storyDes == null) {
        break missingId;
      }

      // title_des and title_text are two separate ids that map to titleDes and titleText; both
      // must be present.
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

      // Reached only after all five children were found.
      return new MsgConnetDeviceSelectItemBinding((LinearLayout) rootView, dialogRecycleView,
          emptyViewTv, storyDes, titleDes, titleText);
    }
    // For example, with storyDes absent, id was last set to R.id.storyDes, and the message ends in
    // id/storyDes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
