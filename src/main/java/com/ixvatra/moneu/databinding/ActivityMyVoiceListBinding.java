/*
 * Binds the nine required child views of the activity_my_voice_list layout, among them a
 * RecyclerView and a LinearLayout, to final typed fields under a RelativeLayout root. Callers
 * inflate through either inflate overload, which hands the new root to bind, or bind an existing
 * root directly. bind looks each id up in turn and throws a NullPointerException carrying the
 * resource name of the first missing one, so every field of a returned instance is set.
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
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;

public final class ActivityMyVoiceListBinding {
  /**
   * bind casts the given root to RelativeLayout, so the layout must use one as its top element.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView buyVoiceBtn;

  @NonNull
  public final TextView createVoiceBtn;

  @NonNull
  public final TextView emptyDesTv;

  @NonNull
  public final TextView redeemVoiceBtn;

  @NonNull
  public final RelativeLayout titleContent;

  @NonNull
  public final TextView titleTv;

  /**
   * Only the RecyclerView itself is bound; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView voiceListRv;

  @NonNull
  public final LinearLayout voiceToolbarActions;

  /**
   * Private so only bind creates instances, once every lookup has succeeded.
   */
  private ActivityMyVoiceListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull TextView buyVoiceBtn, @NonNull TextView createVoiceBtn, @NonNull TextView emptyDesTv,
      @NonNull TextView redeemVoiceBtn, @NonNull RelativeLayout titleContent,
      @NonNull TextView titleTv, @NonNull RecyclerView voiceListRv,
      @NonNull LinearLayout voiceToolbarActions) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.buyVoiceBtn = buyVoiceBtn;
    this.createVoiceBtn = createVoiceBtn;
    this.emptyDesTv = emptyDesTv;
    this.redeemVoiceBtn = redeemVoiceBtn;
    this.titleContent = titleContent;
    this.titleTv = titleTv;
    this.voiceListRv = voiceListRv;
    this.voiceToolbarActions = voiceToolbarActions;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyVoiceListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyVoiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind casts, not the
    // parent.
    View root = inflater.inflate(AppResources.layout.activity_my_voice_list, parent, false);
    // A null parent with attachToParent true fails at addView, so callers must pass a parent in
    // that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyVoiceListBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // Lookups follow this order, so the first absent view in it is the one reported.
      id = AppResources.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = AppResources.id.buyVoiceBtn;
      TextView buyVoiceBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buyVoiceBtn == null) {
        break missingId;
      }

      id = AppResources.id.createVoiceBtn;
      TextView createVoiceBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createVoiceBtn == null) {
        break missingId;
      }

      id = AppResources.id.emptyDesTv;
      TextView emptyDesTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyDesTv == null) {
        break missingId;
      }

      id = AppResources.id.redeemVoiceBtn;
      TextView redeemVoiceBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (redeemVoiceBtn == null) {
        break missingId;
      }

      id = AppResources.id.titleContent;
      RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContent == null) {
        break missingId;
      }

      id = AppResources.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = AppResources.id.voiceListRv;
      RecyclerView voiceListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (voiceListRv == null) {
        break missingId;
      }

      id = AppResources.id.voiceToolbarActions;
      LinearLayout voiceToolbarActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceToolbarActions == null) {
        break missingId;
      }

      // Reached only when all nine views were found.
      return new ActivityMyVoiceListBinding((RelativeLayout) rootView, backBtn, buyVoiceBtn,
          createVoiceBtn, emptyDesTv, redeemVoiceBtn, titleContent, titleTv, voiceListRv,
          voiceToolbarActions);
    }
    // For example, if voiceListRv is missing, the seven lookups before it succeed, id is left at
    // AppResources.id.voiceListRv, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
