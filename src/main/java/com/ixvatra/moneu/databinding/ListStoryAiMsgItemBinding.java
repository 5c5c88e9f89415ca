/*
 * Gives typed access to the list_story_ai_msg_item layout: a RelativeLayout root and eighteen
 * child views of several kinds, including text views, layouts, a progress bar, a
 * ShapeableImageView and two VoiceWaveView instances. bind resolves the children one by one in
 * alphabetical id order; a missing child stops the sequence at once and turns into an exception
 * naming its resource id, so no binding exists with only some views filled. The two inflate
 * overloads only produce a root view and forward it to bind, and every field is final and set
 * solely through the private constructor.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvatra.moneu.AppResources;

import me.xfans.lib.voicewaveview.VoiceWaveView;

@SuppressWarnings("all")
public final class ListStoryAiMsgItemBinding {
  /**
   * Returned by getRoot; bind casts its argument to RelativeLayout, so the layout's top view must
   * have that type.
   */
  @NonNull private final RelativeLayout rootView;

  @NonNull public final FrameLayout aiAvatarBorder;

  @NonNull public final ShapeableImageView aiImage;

  @NonNull public final TextView aiNameTv;

  @NonNull public final ImageView ivTTSPlay;

  @NonNull public final RelativeLayout leftMsgContent;

  @NonNull public final TextView msgItemTv;

  @NonNull public final TextView myMsgItemTv;

  @NonNull public final TextView optionA;

  @NonNull public final TextView optionB;

  @NonNull public final TextView optionDesTv;

  @NonNull public final LinearLayout optionStoryContent;

  @NonNull public final RelativeLayout playBtnContainer;

  @NonNull public final RelativeLayout rightMsgContent;

  @NonNull public final ProgressBar ttsLoadingView;

  @NonNull public final RelativeLayout userInfoView;

  /**
   * voicePlayWaveView and voiceWaveView01 are two distinct ids of the same type, and bind requires
   * both, so a layout with only one of them fails.
   */
  @NonNull public final VoiceWaveView voicePlayWaveView;

  @NonNull public final VoiceWaveView voiceWaveView01;

  @NonNull public final FrameLayout waveView;

  /**
   * Nineteen positional arguments with long runs of one type, such as the five TextViews msgItemTv
   * through optionDesTv, mean a reordering here or in bind still compiles yet silently binds
   * fields to the wrong views.
   */
  private ListStoryAiMsgItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout aiAvatarBorder, @NonNull ShapeableImageView aiImage,
      @NonNull TextView aiNameTv, @NonNull ImageView ivTTSPlay,
      @NonNull RelativeLayout leftMsgContent, @NonNull TextView msgItemTv,
      @NonNull TextView myMsgItemTv, @NonNull TextView optionA, @NonNull TextView optionB,
      @NonNull TextView optionDesTv, @NonNull LinearLayout optionStoryContent,
      @NonNull RelativeLayout playBtnContainer, @NonNull RelativeLayout rightMsgContent,
      @NonNull ProgressBar ttsLoadingView, @NonNull RelativeLayout userInfoView,
      @NonNull VoiceWaveView voicePlayWaveView, @NonNull VoiceWaveView voiceWaveView01,
      @NonNull FrameLayout waveView) {
    this.rootView = rootView;
    this.aiAvatarBorder = aiAvatarBorder;
    this.aiImage = aiImage;
    this.aiNameTv = aiNameTv;
    this.ivTTSPlay = ivTTSPlay;
    this.leftMsgContent = leftMsgContent;
    this.msgItemTv = msgItemTv;
    this.myMsgItemTv = myMsgItemTv;
    this.optionA = optionA;
    this.optionB = optionB;
    this.optionDesTv = optionDesTv;
    this.optionStoryContent = optionStoryContent;
    this.playBtnContainer = playBtnContainer;
    this.rightMsgContent = rightMsgContent;
    this.ttsLoadingView = ttsLoadingView;
    this.userInfoView = userInfoView;
    this.voicePlayWaveView = voicePlayWaveView;
    this.voiceWaveView01 = voiceWaveView01;
    this.waveView = waveView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStoryAiMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without container layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStoryAiMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, since with attachment on it returns the
    // parent rather than the layout root that bind has to receive.
    View root = inflater.inflate(AppResources.layout.list_story_ai_msg_item, parent, false);
    // attachToParent true requires a non-null parent, as addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStoryAiMsgItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the exception can name it.
    int id;
    // Lookups stop at the first missing id: the full pass makes eighteen searches, but if
    // ivTTSPlay, the fourth, is absent, the fourteen after it are never tried and the message
    // names ivTTSPlay.
    missingId: {
      id = AppResources.id.aiAvatarBorder;
      FrameLayout aiAvatarBorder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiAvatarBorder == null) {
        break missingId;
      }

      id = AppResources.id.aiImage;
      // The cast is to ShapeableImageView, so a view of another class under this id raises
      // ClassCastException here rather than a missing-view error.
      ShapeableImageView aiImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiImage == null) {
        break missingId;
      }

      id = AppResources.id.aiNameTv;
      TextView aiNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiNameTv == null) {
        break missingId;
      }

      id = AppResources.id.ivTTSPlay;
      ImageView ivTTSPlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTTSPlay == null) {
        break missingId;
      }

      id = AppResources.id.leftMsgContent;
      RelativeLayout leftMsgContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftMsgContent == null) {
        break missingId;
      }

      id = AppResources.id.msgItemTv;
      TextView msgItemTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (msgItemTv == null) {
        break missingId;
      }

      id = AppResources.id.myMsgItemTv;
      TextView myMsgItemTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (myMsgItemTv == null) {
        break missingId;
      }

      id = AppResources.id.optionA;
      TextView optionA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionA == null) {
        break missingId;
      }

      id = AppResources.id.optionB;
      TextView optionB = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionB == null) {
        break missingId;
      }

      id = AppResources.id.optionDesTv;
      TextView optionDesTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionDesTv == null) {
        break missingId;
      }

      id = AppResources.id.optionStoryContent;
      LinearLayout optionStoryContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionStoryContent == null) {
        break missingId;
      }

      id = AppResources.id.playBtnContainer;
      RelativeLayout playBtnContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (playBtnContainer == null) {
        break missingId;
      }

      id = AppResources.id.rightMsgContent;
      RelativeLayout rightMsgContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightMsgContent == null) {
        break missingId;
      }

      id = AppResources.id.ttsLoadingView;
      // ttsLoadingView is cast to ProgressBar, so the view under this id must be a ProgressBar or
      // a subclass of it.
      ProgressBar ttsLoadingView = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (ttsLoadingView == null) {
        break missingId;
      }

      id = AppResources.id.userInfoView;
      RelativeLayout userInfoView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (userInfoView == null) {
        break missingId;
      }

      id = AppResources.id.voicePlayWaveView;
      VoiceWaveView voicePlayWaveView = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voicePlayWaveView == null) {
        break missingId;
      }

      id = AppResources.id.voiceWaveView01;
      VoiceWaveView voiceWaveView01 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView01 == null) {
        break missingId;
      }

      id = AppResources.id.waveView;
      FrameLayout waveView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned views; the root is cast, not searched for.
      return new ListStoryAiMsgItemBinding((RelativeLayout) rootView, aiAvatarBorder, aiImage, aiNameTv, ivTTSPlay, leftMsgContent, msgItemTv, myMsgItemTv, optionA, optionB, optionDesTv, optionStoryContent, playBtnContainer, rightMsgContent, ttsLoadingView, userInfoView, voicePlayWaveView, voiceWaveView01, waveView);
    }
    // id still holds the last value assigned, the one whose lookup failed, and getResourceName
    // turns it into a package:type/entry string such as one ending in id/waveView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
