/*
 * Gives typed, non-null access to the views of the activity_amount_detail layout, whose root is a
 * FrameLayout. Both inflate overloads and a direct call with an existing root end in bind, which
 * looks up seven child views by id and hands them to the private constructor. The object only
 * holds those references, and getRoot returns the root.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class ActivityAmountDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final RecyclerView amountDetailList;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView sendRemote;

  @NonNull
  public final RelativeLayout titleContent;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView txBtn;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup succeeded; that is what keeps each public field non-null.
   */
  private ActivityAmountDetailBinding(@NonNull FrameLayout rootView, @NonNull TextView amount,
      @NonNull RecyclerView amountDetailList, @NonNull ImageView backBtn,
      @NonNull TextView sendRemote, @NonNull RelativeLayout titleContent,
      @NonNull TextView titleTv, @NonNull TextView txBtn) {
    this.rootView = rootView;
    this.amount = amount;
    this.amountDetailList = amountDetailList;
    this.backBtn = backBtn;
    this.sendRemote = sendRemote;
    this.titleContent = titleContent;
    this.titleTv = titleTv;
    this.txBtn = txBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches, so the root gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivityAmountDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAmountDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, so a given parent only supplies
    // layout params; attaching is left to addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_amount_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAmountDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break out of this labeled block leaves id set
    // to the first view that was not found.
    missingId: {
      id = R.id.amount;
      TextView amount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amountDetailList;
      RecyclerView amountDetailList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (amountDetailList == null) {
        break missingId;
      }

      id = R.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.sendRemote;
      TextView sendRemote = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sendRemote == null) {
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

      id = R.id.txBtn;
      TextView txBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txBtn == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed; a root that is not a FrameLayout
      // fails here with ClassCastException.
      return new ActivityAmountDetailBinding((FrameLayout) rootView, amount, amountDetailList,
          backBtn, sendRemote, titleContent, titleTv, txBtn);
    }
    // For example, if amount and amountDetailList are found but backBtn is not, id holds
    // R.id.backBtn and the exception message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
