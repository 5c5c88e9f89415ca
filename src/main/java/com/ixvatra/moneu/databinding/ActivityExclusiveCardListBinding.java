/*
 * Binds the activity_exclusive_card_list layout, which has a back button, a header, a title and a
 * RecyclerView. inflate builds the tree and hands its root to bind. bind resolves the four views
 * by id in order and either returns a binding holding all of them or throws a NullPointerException
 * naming the first missing id.
 */
package com.ixvatra.moneu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityExclusiveCardListBinding {
  @NonNull
  public final AppCompatImageView backBtn;

  @NonNull
  public final RelativeLayout cardHeader;

  @NonNull
  public final TextView cardTitle;

  /**
   * Only the reference is kept; this class sets no adapter on rvCardList.
   */
  @NonNull
  public final RecyclerView rvCardList;

  @NonNull
  private final RelativeLayout rootView;

  private ActivityExclusiveCardListBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView backBtn, @NonNull RelativeLayout cardHeader,
      @NonNull TextView cardTitle, @NonNull RecyclerView rvCardList) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.cardHeader = cardHeader;
    this.cardTitle = cardTitle;
    this.rvCardList = rvCardList;
  }

  /**
   * Returns the RelativeLayout that bind received, the top of the inflated tree.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExclusiveCardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExclusiveCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root even when a parent is
    // given; the parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_exclusive_card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExclusiveCardListBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // Lookup order decides the error: if cardHeader and rvCardList are both missing, only
    // cardHeader is reported.
    missingId: {
      id = R.id.backBtn;
      AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.cardHeader;
      RelativeLayout cardHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardHeader == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      TextView cardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.rvCardList;
      RecyclerView rvCardList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvCardList == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views; the root cast throws ClassCastException
      // if the root is not a RelativeLayout.
      return new ActivityExclusiveCardListBinding((RelativeLayout) rootView, backBtn, cardHeader,
          cardTitle, rvCardList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
