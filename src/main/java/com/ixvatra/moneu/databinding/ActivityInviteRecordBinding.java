/*
 * Binds the invite record layout. It exposes backBtn and titleLayout, a SwipeRefreshLayout, a
 * NestedScrollView, a LinearLayout for records, and the text views emptyRecords, pageTitle,
 * recordsInviteCount and recordsTotalRewardPoints. inflate and bind both end in the private
 * constructor, and only after all nine lookups succeed, so no field is null. The lookups search
 * under the root, so these views need not be its direct children.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvatra.moneu.AppResources;

public final class ActivityInviteRecordBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView emptyRecords;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final LinearLayout recordListContainer;

  @NonNull
  public final TextView recordsInviteCount;

  /**
   * Typed as the androidx NestedScrollView, so a plain ScrollView under this id fails the cast in
   * bind.
   */
  @NonNull
  public final NestedScrollView recordsScroll;

  /**
   * Typed as the androidx SwipeRefreshLayout; bind requires exactly this type or a subclass.
   */
  @NonNull
  public final SwipeRefreshLayout recordsSwipeRefresh;

  @NonNull
  public final TextView recordsTotalRewardPoints;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Private; only bind creates instances, so all fields are non-null.
   */
  private ActivityInviteRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull TextView emptyRecords, @NonNull TextView pageTitle,
      @NonNull LinearLayout recordListContainer, @NonNull TextView recordsInviteCount,
      @NonNull NestedScrollView recordsScroll, @NonNull SwipeRefreshLayout recordsSwipeRefresh,
      @NonNull TextView recordsTotalRewardPoints, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.emptyRecords = emptyRecords;
    this.pageTitle = pageTitle;
    this.recordListContainer = recordListContainer;
    this.recordsInviteCount = recordsInviteCount;
    this.recordsScroll = recordsScroll;
    this.recordsSwipeRefresh = recordsSwipeRefresh;
    this.recordsTotalRewardPoints = recordsTotalRewardPoints;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root's layout_ attributes are not resolved against a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and the add is done explicitly below. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(AppResources.layout.activity_invite_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any add, so the returned binding wraps the same root either way.
    return bind(root);
  }

  @NonNull
  public static ActivityInviteRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Order runs backBtn, emptyRecords, pageTitle, recordListContainer, recordsInviteCount,
    // recordsScroll, recordsSwipeRefresh, recordsTotalRewardPoints, titleLayout. With
    // recordsScroll and titleLayout both missing, the message names recordsScroll.
    missingId: {
      id = AppResources.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = AppResources.id.emptyRecords;
      TextView emptyRecords = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyRecords == null) {
        break missingId;
      }

      id = AppResources.id.pageTitle;
      TextView pageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = AppResources.id.recordListContainer;
      LinearLayout recordListContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordListContainer == null) {
        break missingId;
      }

      id = AppResources.id.recordsInviteCount;
      TextView recordsInviteCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordsInviteCount == null) {
        break missingId;
      }

      id = AppResources.id.recordsScroll;
      // A present view of the wrong class throws ClassCastException here rather than the
      // missing-view exception.
      NestedScrollView recordsScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (recordsScroll == null) {
        break missingId;
      }

      id = AppResources.id.recordsSwipeRefresh;
      SwipeRefreshLayout recordsSwipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordsSwipeRefresh == null) {
        break missingId;
      }

      id = AppResources.id.recordsTotalRewardPoints;
      TextView recordsTotalRewardPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordsTotalRewardPoints == null) {
        break missingId;
      }

      id = AppResources.id.titleLayout;
      RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // This layout has no nested bindings, so after the lookups only this LinearLayout cast can
      // fail.
      return new ActivityInviteRecordBinding((LinearLayout) rootView, backBtn, emptyRecords,
          pageTitle, recordListContainer, recordsInviteCount, recordsScroll, recordsSwipeRefresh,
          recordsTotalRewardPoints, titleLayout);
    }
    // getResourceName gives the package:type/entry name for the id the break left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
