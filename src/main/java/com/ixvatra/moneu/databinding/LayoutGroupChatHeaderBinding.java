/*
 * Binds the layout_group_chat_header layout, whose RelativeLayout root holds an action text, a
 * back button image and a title. The two inflate overloads delegate to bind. bind checks actionTv,
 * backBtn and titleTv in that order and throws NullPointerException naming the first one that is
 * absent.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvatra.moneu.AppResources;

public final class LayoutGroupChatHeaderBinding {
  private final RelativeLayout rootView;

  public final TextView actionTv;

  public final AppCompatImageView backBtn;

  /**
   * Refers to the same RelativeLayout as rootView, because the header id belongs to the root.
   */
  public final RelativeLayout groupChatHeader;

  public final TextView titleTv;

  private LayoutGroupChatHeaderBinding(RelativeLayout rootView, TextView actionTv,
      AppCompatImageView backBtn, RelativeLayout groupChatHeader, TextView titleTv) {
    this.rootView = rootView;
    this.actionTv = actionTv;
    this.backBtn = backBtn;
    this.groupChatHeader = groupChatHeader;
    this.titleTv = titleTv;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutGroupChatHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutGroupChatHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.layout_group_chat_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutGroupChatHeaderBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = AppResources.id.actionTv;
      TextView actionTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionTv == null) {
        break missingId;
      }

      id = AppResources.id.backBtn;
      // Any view with this id that is not an AppCompatImageView fails this cast with
      // ClassCastException rather than failing the null check.
      AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so id is not reassigned here. A later failure
      // still reports titleTv correctly because id is set again just below.
      RelativeLayout groupChatHeader = (RelativeLayout) rootView;

      id = AppResources.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new LayoutGroupChatHeaderBinding((RelativeLayout) rootView, actionTv, backBtn,
          groupChatHeader, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
