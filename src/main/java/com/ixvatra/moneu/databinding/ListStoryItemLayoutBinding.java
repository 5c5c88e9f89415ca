/*
 * Gives typed access to the list_story_item_layout layout, whose root is a MaterialCardView,
 * together with eight child views found by id. Both inflate overloads create the root and hand it
 * to bind; bind searches the children in alphabetical id order, constructs the binding only when
 * all eight exist, and otherwise throws an exception carrying the resource name of the first one
 * missing. Fields are final and assigned only in the private constructor.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.ixvatra.moneu.AppResources;

@SuppressWarnings("all")
public final class ListStoryItemLayoutBinding {
  /**
   * Set from a direct cast in bind, so the layout root must be a MaterialCardView or the cast
   * throws ClassCastException.
   */
  @NonNull private final MaterialCardView rootView;

  @NonNull public final ImageView deviceImgBg;

  @NonNull public final TextView playNumTv;

  @NonNull public final FrameLayout storyBgView;

  @NonNull public final TextView storyDesTv;

  @NonNull public final LinearLayout storyInfoView;

  @NonNull public final TextView storyTitleTv;

  @NonNull public final LinearLayout trialCount;

  @NonNull public final TextView vipTag;

  /**
   * Four TextViews and two LinearLayouts sit among the positional arguments, so mixing up, for
   * example, storyDesTv and storyTitleTv would compile yet show each text in the other's view.
   */
  private ListStoryItemLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView deviceImgBg, @NonNull TextView playNumTv,
      @NonNull FrameLayout storyBgView, @NonNull TextView storyDesTv,
      @NonNull LinearLayout storyInfoView, @NonNull TextView storyTitleTv,
      @NonNull LinearLayout trialCount, @NonNull TextView vipTag) {
    this.rootView = rootView;
    this.deviceImgBg = deviceImgBg;
    this.playNumTv = playNumTv;
    this.storyBgView = storyBgView;
    this.storyDesTv = storyDesTv;
    this.storyInfoView = storyInfoView;
    this.storyTitleTv = storyTitleTv;
    this.trialCount = trialCount;
    this.vipTag = vipTag;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params for the root and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the card root rather than the parent,
    // which is what bind expects.
    View root = inflater.inflate(AppResources.layout.list_story_item_layout, parent, false);
    // A true attachToParent with a null parent would fail at addView, so callers pass a parent
    // whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStoryItemLayoutBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the exception can name it.
    int id;
    // Only the first missing id is reported: if trialCount and vipTag are both absent, the search
    // stops at trialCount, the seventh of the eight lookups, and vipTag is never searched.
    missingId: {
      id = AppResources.id.deviceImgBg;
      ImageView deviceImgBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceImgBg == null) {
        break missingId;
      }

      id = AppResources.id.playNumTv;
      TextView playNumTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playNumTv == null) {
        break missingId;
      }

      id = AppResources.id.storyBgView;
      FrameLayout storyBgView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (storyBgView == null) {
        break missingId;
      }

      id = AppResources.id.storyDesTv;
      TextView storyDesTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (storyDesTv == null) {
        break missingId;
      }

      id = AppResources.id.storyInfoView;
      LinearLayout storyInfoView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (storyInfoView == null) {
        break missingId;
      }

      id = AppResources.id.storyTitleTv;
      TextView storyTitleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (storyTitleTv == null) {
        break missingId;
      }

      id = AppResources.id.trialCount;
      LinearLayout trialCount = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (trialCount == null) {
        break missingId;
      }

      id = AppResources.id.vipTag;
      TextView vipTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (vipTag == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root is cast, not searched for.
      return new ListStoryItemLayoutBinding((MaterialCardView) rootView, deviceImgBg, playNumTv, storyBgView, storyDesTv, storyInfoView, storyTitleTv, trialCount, vipTag);
    }
    // The id from the failed step is resolved to a package:type/entry string, so a missing
    // playNumTv gives a message ending in id/playNumTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
