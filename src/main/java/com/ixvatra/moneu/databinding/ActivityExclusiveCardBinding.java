/*
 * Binds the activity_exclusive_card layout to typed fields. bind looks up five child views by id
 * and reuses the root itself as the main field instead of searching for it. It builds the instance
 * only if every lookup succeeded. inflate creates the view tree first and delegates to bind,
 * optionally attaching the root to a parent.
 */
package com.ixvatra.moneu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ixvatra.moneu.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityExclusiveCardBinding {
  @NonNull
  public final AppCompatImageView backBtn;

  @NonNull
  public final TextView btnActivate;

  @NonNull
  public final RelativeLayout cardHeader;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final ImageView imageCard;

  /**
   * main is the same object as rootView, so getRoot() and main return the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  private final RelativeLayout rootView;

  private ActivityExclusiveCardBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView backBtn, @NonNull TextView btnActivate,
      @NonNull RelativeLayout cardHeader, @NonNull TextView cardTitle, @NonNull ImageView imageCard,
      @NonNull RelativeLayout main) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.btnActivate = btnActivate;
    this.cardHeader = cardHeader;
    this.cardTitle = cardTitle;
    this.imageCard = imageCard;
    this.main = main;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExclusiveCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExclusiveCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes LayoutParams here; attaching is left to the addView call, so the
    // returned root is the layout's own.
    View root = inflater.inflate(R.layout.activity_exclusive_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExclusiveCardBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // If imageCard is missing, id still holds its id when the block exits, and the message names
    // it.
    missingId: {
      id = R.id.backBtn;
      AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btnActivate;
      TextView btnActivate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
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

      id = R.id.imageCard;
      ImageView imageCard = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      // The root view itself carries the "main" id.
      RelativeLayout main = (RelativeLayout) rootView;

      // main gets no null check and no id update, so it can never be the id reported; main and the
      // root both come from the same cast of rootView.
      return new ActivityExclusiveCardBinding((RelativeLayout) rootView, backBtn, btnActivate,
          cardHeader, cardTitle, imageCard, main);
    }
    // getResourceName yields a package:type/entry name, such as one ending in id/btnActivate for a
    // missing btnActivate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
