/*
 * Holds typed references to the four children of a row under a LinearLayout root: one ImageView
 * and three TextViews. Callers create it through inflate or bind. The constructor is private, so
 * every instance comes from bind after all four lookups have succeeded.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ItemInviteRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView inviteTime;

  @NonNull
  public final TextView inviteeName;

  @NonNull
  public final TextView rewardPoints;

  private ItemInviteRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull TextView inviteTime, @NonNull TextView inviteeName,
      @NonNull TextView rewardPoints) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.inviteTime = inviteTime;
    this.inviteeName = inviteeName;
    this.rewardPoints = rewardPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInviteRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInviteRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps one code path for both cases. A
    // null parent with attachToParent true reaches addView on null.
    View root = inflater.inflate(AppResources.layout.item_invite_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteRecordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if it is missing.
    int id;
    // Each step sets id before its lookup, so a break always leaves id naming the view that was
    // not found. Example: if only rewardPoints is absent, three lookups succeed and the message
    // names rewardPoints.
    missingId: {
      id = AppResources.id.avatar;
      ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, AppResources.id.avatar);
      if (avatar == null) {
        break missingId;
      }

      id = AppResources.id.inviteTime;
      TextView inviteTime = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.inviteTime);
      if (inviteTime == null) {
        break missingId;
      }

      id = AppResources.id.inviteeName;
      TextView inviteeName = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.inviteeName);
      if (inviteeName == null) {
        break missingId;
      }

      id = AppResources.id.rewardPoints;
      TextView rewardPoints = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.rewardPoints);
      if (rewardPoints == null) {
        break missingId;
      }

      return new ItemInviteRecordBinding((LinearLayout) rootView, avatar, inviteTime, inviteeName,
          rewardPoints);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
