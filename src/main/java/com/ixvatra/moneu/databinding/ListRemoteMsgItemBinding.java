/*
 * Binds the list_remote_msg_item layout, a RelativeLayout root with nineteen child views. They
 * include left and right content containers, text and image views, option views, a progress view
 * with its label and a voice wave view. The two inflate overloads inflate the layout and pass it
 * to bind. bind resolves every child by id in a fixed order and constructs the binding only when
 * all of them are found. All nineteen are required, so a layout lacking any one of them cannot be
 * bound; the first absent id is reported in a NullPointerException. Fields are final and stay
 * non-null for the binding's lifetime.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.utils.CustomIMItemProgress;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class ListRemoteMsgItemBinding {
  /**
   * Exposed through getRoot; bind casts the given view to RelativeLayout, so a root of another
   * type fails with ClassCastException after all lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView aiImage;

  @NonNull
  public final TextView aiNameTv;

  @NonNull
  public final LinearLayout baseCommandView;

  @NonNull
  public final ImageView f1Icon;

  /**
   * bind casts the view under this id to CustomIMItemProgress, so the layout must declare exactly
   * that class or a subclass of it.
   */
  @NonNull
  public final CustomIMItemProgress f1Progress;

  @NonNull
  public final TextView f1ProgressTv;

  @NonNull
  public final ImageView ivAiSuggest;

  @NonNull
  public final RelativeLayout leftMsgContent;

  /**
   * Material ShapeableImageView. The layout must use that class under this id, or the cast in bind
   * throws ClassCastException rather than NullPointerException.
   */
  @NonNull
  public final ShapeableImageView msgImageItem;

  @NonNull
  public final TextView msgItemTv;

  /**
   * Subject to the same cast rule as msgImageItem; both image views are required, so a row that
   * shows only one still needs the other present in the layout.
   */
  @NonNull
  public final ShapeableImageView myMsgImageItem;

  @NonNull
  public final TextView myMsgItemTv;

  @NonNull
  public final TextView optionA;

  @NonNull
  public final TextView optionB;

  @NonNull
  public final TextView optionDesTv;

  @NonNull
  public final LinearLayout optionStoryContent;

  @NonNull
  public final RelativeLayout rightMsgContent;

  /**
   * The view under this id must be a VoiceWaveView. A different class fails the cast in bind with
   * ClassCastException, which the missing-view message never reports.
   */
  @NonNull
  public final VoiceWaveView voiceWaveView01;

  @NonNull
  public final FrameLayout waveView;

  /**
   * Only bind calls this, after all nineteen lookups have succeeded, so the arguments arrive
   * non-null and in field order.
   */
  private ListRemoteMsgItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView aiImage,
      @NonNull TextView aiNameTv, @NonNull LinearLayout baseCommandView, @NonNull ImageView f1Icon,
      @NonNull CustomIMItemProgress f1Progress, @NonNull TextView f1ProgressTv,
      @NonNull ImageView ivAiSuggest, @NonNull RelativeLayout leftMsgContent,
      @NonNull ShapeableImageView msgImageItem, @NonNull TextView msgItemTv,
      @NonNull ShapeableImageView myMsgImageItem, @NonNull TextView myMsgItemTv,
      @NonNull TextView optionA, @NonNull TextView optionB, @NonNull TextView optionDesTv,
      @NonNull LinearLayout optionStoryContent, @NonNull RelativeLayout rightMsgContent,
      @NonNull VoiceWaveView voiceWaveView01, @NonNull FrameLayout waveView) {
    this.rootView = rootView;
    this.aiImage = aiImage;
    this.aiNameTv = aiNameTv;
    this.baseCommandView = baseCommandView;
    this.f1Icon = f1Icon;
    this.f1Progress = f1Progress;
    this.f1ProgressTv = f1ProgressTv;
    this.ivAiSuggest = ivAiSuggest;
    this.leftMsgContent = leftMsgContent;
    this.msgImageItem = msgImageItem;
    this.msgItemTv = msgItemTv;
    this.myMsgImageItem = myMsgImageItem;
    this.myMsgItemTv = myMsgItemTv;
    this.optionA = optionA;
    this.optionB = optionB;
    this.optionDesTv = optionDesTv;
    this.optionStoryContent = optionStoryContent;
    this.rightMsgContent = rightMsgContent;
    this.voiceWaveView01 = voiceWaveView01;
    this.waveView = waveView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRemoteMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, or parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ListRemoteMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout params while the explicit
    // addView below stays the only attach.
    View root = inflater.inflate(R.layout.list_remote_msg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing child throws while the root may already sit
    // inside parent.
    return bind(root);
  }

  /**
   * Lookups run in field order from aiImage to waveView. For example, if both f1Progress and
   * rightMsgContent are missing, f1Progress is reported, because it is checked earlier and its
   * break ends the block.
   */
  @NonNull
  public static ListRemoteMsgItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.aiImage;
      ImageView aiImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiImage == null) {
        break missingId;
      }

      id = R.id.aiNameTv;
      TextView aiNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiNameTv == null) {
        break missingId;
      }

      id = R.id.baseCommandView;
      LinearLayout baseCommandView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (baseCommandView == null) {
        break missingId;
      }

      id = R.id.f1Icon;
      ImageView f1Icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (f1Icon == null) {
        break missingId;
      }

      id = R.id.f1Progress;
      // The cast happens before the null check. A null result passes the cast and leads to the
      // break, while a view of the wrong class throws at once.
      CustomIMItemProgress f1Progress = (CustomIMItemProgress) ViewBindings.findChildViewById(rootView, id);
      if (f1Progress == null) {
        break missingId;
      }

      id = R.id.f1ProgressTv;
      TextView f1ProgressTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (f1ProgressTv == null) {
        break missingId;
      }

      id = R.id.ivAiSuggest;
      ImageView ivAiSuggest = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAiSuggest == null) {
        break missingId;
      }

      id = R.id.leftMsgContent;
      RelativeLayout leftMsgContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftMsgContent == null) {
        break missingId;
      }

      id = R.id.msgImageItem;
      ShapeableImageView msgImageItem = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (msgImageItem == null) {
        break missingId;
      }

      id = R.id.msgItemTv;
      TextView msgItemTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (msgItemTv == null) {
        break missingId;
      }

      id = R.id.myMsgImageItem;
      ShapeableImageView myMsgImageItem = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (myMsgImageItem == null) {
        break missingId;
      }

      id = R.id.myMsgItemTv;
      TextView myMsgItemTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (myMsgItemTv == null) {
        break missingId;
      }

      id = R.id.optionA;
      TextView optionA = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionA == null) {
        break missingId;
      }

      id = R.id.optionB;
      TextView optionB = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionB == null) {
        break missingId;
      }

      id = R.id.optionDesTv;
      TextView optionDesTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionDesTv == null) {
        break missingId;
      }

      id = R.id.optionStoryContent;
      LinearLayout optionStoryContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionStoryContent == null) {
        break missingId;
      }

      id = R.id.rightMsgContent;
      RelativeLayout rightMsgContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightMsgContent == null) {
        break missingId;
      }

      id = R.id.voiceWaveView01;
      VoiceWaveView voiceWaveView01 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView01 == null) {
        break missingId;
      }

      id = R.id.waveView;
      FrameLayout waveView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view. The remaining risk is the
      // RelativeLayout cast of rootView.
      return new ListRemoteMsgItemBinding((RelativeLayout) rootView, aiImage, aiNameTv,
          baseCommandView, f1Icon, f1Progress, f1ProgressTv, ivAiSuggest, leftMsgContent,
          msgImageItem, msgItemTv, myMsgImageItem, myMsgItemTv, optionA, optionB, optionDesTv,
          optionStoryContent, rightMsgContent, voiceWaveView01, waveView);
    }
    // Produces a message such as "Missing required view with ID:
    // com.ixvatra.moneu:id/voiceWaveView01". The failing id is the last one assigned before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so no caller can hold a binding with an unresolved
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
