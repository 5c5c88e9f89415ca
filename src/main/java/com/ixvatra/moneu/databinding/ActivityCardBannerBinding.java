/*
 * Binds the activity_card_banner layout: inflate builds the view tree and hands its root to bind,
 * which finds four child views by id and stores them with the root in a new instance. If any
 * lookup returns null, bind throws instead of returning, so each binding holds only non-null
 * views.
 */
package com.ixvatra.moneu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityCardBannerBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RecyclerView manheList;

  @NonNull
  public final RelativeLayout titleContent;

  @NonNull
  public final TextView titleTv;

  /**
   * Typed LinearLayout because bind casts the root to that class; a root of another type fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  private ActivityCardBannerBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull RecyclerView manheList, @NonNull RelativeLayout titleContent,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.manheList = manheList;
    this.titleContent = titleContent;
    this.titleTv = titleTv;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only to shape LayoutParams; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_card_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardBannerBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // Lookups run in field order; if both manheList and titleTv are missing, only manheList is
    // reported, because the block exits at the first failure.
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.manheList;
      RecyclerView manheList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (manheList == null) {
        break missingId;
      }

      id = R.id.titleContent;
      RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContent == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new ActivityCardBannerBinding((LinearLayout) rootView, backBtn, manheList,
          titleContent, titleTv);
    }
    // id still holds the failed id here, and getResourceName turns it into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
