/*
 * Turns the list_ai_msg_item layout into typed references to its RelativeLayout root and
 * twenty-seven of its descendant views. Callers either use an inflate overload or pass an already
 * built view to bind, and both paths end in bind. bind looks up every required id in a fixed order
 * and calls the private constructor only once all of them are found. If any lookup returns null,
 * bind stops at that id and throws a NullPointerException naming it, so a returned binding has
 * every field set.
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
import com.ixvatra.moneu.R;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class ListAiMsgItemBinding {
  /**
   * Kept private and typed as RelativeLayout; callers reach it through getRootView, or through
   * getRoot when a plain View is enough.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout aiAvatarBorder;

  @NonNull
  public final ShapeableImageView aiImage;

  @NonNull
  public final TextView aiNameTv;

  @NonNull
  public final ImageView ivAiSuggest;

  @NonNull
  public final ImageView ivTTSPlay;

  @NonNull
  public final LinearLayout layoutMemoryResult;

  @NonNull
  public final RelativeLayout leftMsgContent;

  @NonNull
  public final LinearLayout memoryContentLayout;

  @NonNull
  public final ShapeableImageView msgImageItem;

  @NonNull
  public final TextView msgItemTv;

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
  public final RelativeLayout playBtnContainer;

  @NonNull
  public final RelativeLayout rightMsgContent;

  @NonNull
  public final TextView sendRetryTv;

  @NonNull
  public final ProgressBar ttsLoadingView;

  @NonNull
  public final TextView tvMemoryContent;

  @NonNull
  public final TextView tvMemoryStatus;

  @NonNull
  public final TextView tvMemoryToggle;

  @NonNull
  public final RelativeLayout userInfoView;

  @NonNull
  public final VoiceWaveView voicePlayWaveView;

  @NonNull
  public final VoiceWaveView voiceWaveView01;

  @NonNull
  public final FrameLayout waveView;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every
   * argument has passed its null check.
   */
  private ListAiMsgItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout aiAvatarBorder, @NonNull ShapeableImageView aiImage,
      @NonNull TextView aiNameTv, @NonNull ImageView ivAiSuggest, @NonNull ImageView ivTTSPlay,
      @NonNull LinearLayout layoutMemoryResult, @NonNull RelativeLayout leftMsgContent,
      @NonNull LinearLayout memoryContentLayout, @NonNull ShapeableImageView msgImageItem,
      @NonNull TextView msgItemTv, @NonNull ShapeableImageView myMsgImageItem,
      @NonNull TextView myMsgItemTv, @NonNull TextView optionA, @NonNull TextView optionB,
      @NonNull TextView optionDesTv, @NonNull LinearLayout optionStoryContent,
      @NonNull RelativeLayout playBtnContainer, @NonNull RelativeLayout rightMsgContent,
      @NonNull TextView sendRetryTv, @NonNull ProgressBar ttsLoadingView,
      @NonNull TextView tvMemoryContent, @NonNull TextView tvMemoryStatus,
      @NonNull TextView tvMemoryToggle, @NonNull RelativeLayout userInfoView,
      @NonNull VoiceWaveView voicePlayWaveView, @NonNull VoiceWaveView voiceWaveView01,
      @NonNull FrameLayout waveView) {
    this.rootView = rootView;
    this.aiAvatarBorder = aiAvatarBorder;
    this.aiImage = aiImage;
    this.aiNameTv = aiNameTv;
    this.ivAiSuggest = ivAiSuggest;
    this.ivTTSPlay = ivTTSPlay;
    this.layoutMemoryResult = layoutMemoryResult;
    this.leftMsgContent = leftMsgContent;
    this.memoryContentLayout = memoryContentLayout;
    this.msgImageItem = msgImageItem;
    this.msgItemTv = msgItemTv;
    this.myMsgImageItem = myMsgImageItem;
    this.myMsgItemTv = myMsgItemTv;
    this.optionA = optionA;
    this.optionB = optionB;
    this.optionDesTv = optionDesTv;
    this.optionStoryContent = optionStoryContent;
    this.playBtnContainer = playBtnContainer;
    this.rightMsgContent = rightMsgContent;
    this.sendRetryTv = sendRetryTv;
    this.ttsLoadingView = ttsLoadingView;
    this.tvMemoryContent = tvMemoryContent;
    this.tvMemoryStatus = tvMemoryStatus;
    this.tvMemoryToggle = tvMemoryToggle;
    this.userInfoView = userInfoView;
    this.voicePlayWaveView = voicePlayWaveView;
    this.voiceWaveView01 = voiceWaveView01;
    this.waveView = waveView;
  }

  /**
   * Returns the same object as getRootView, widened to View.
   */
  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the inflater has no container to build the root's
   * layout params from.
   */
  @NonNull
  public static ListAiMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call throws a NullPointerException.
   */
  @NonNull
  public static ListAiMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a given parent still supplies layout params for the root but the
    // view is not added to it, and the returned View is the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.list_ai_msg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose descendants carry these ids; the view itself must be a RelativeLayout,
   * or the cast in the final constructor call throws ClassCastException after all lookups pass.
   */
  @NonNull
  public static ListAiMsgItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it still holds the id that failed, and
    // the error message is built from it.
    int id;
    // Labeled block used as one exit for all failed lookups: each null check breaks out to the
    // shared throw, while full success returns from inside and never reaches it.
    missingId: {
      // Each id is assigned before its lookup, so a failure always reports the view that was being
      // searched for.
      id = R.id.aiAvatarBorder;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has the id; a view of another class under this id throws ClassCastException
      // at the assignment instead of being treated as missing.
      FrameLayout aiAvatarBorder = ViewBindings.findChildViewById(rootView, id);
      if (aiAvatarBorder == null) {
        break missingId;
      }

      id = R.id.aiImage;
      ShapeableImageView aiImage = ViewBindings.findChildViewById(rootView, id);
      if (aiImage == null) {
        break missingId;
      }

      id = R.id.aiNameTv;
      TextView aiNameTv = ViewBindings.findChildViewById(rootView, id);
      if (aiNameTv == null) {
        break missingId;
      }

      id = R.id.ivAiSuggest;
      ImageView ivAiSuggest = ViewBindings.findChildViewById(rootView, id);
      if (ivAiSuggest == null) {
        break missingId;
      }

      id = R.id.ivTTSPlay;
      ImageView ivTTSPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivTTSPlay == null) {
        break missingId;
      }

      id = R.id.layoutMemoryResult;
      LinearLayout layoutMemoryResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutMemoryResult == null) {
        break missingId;
      }

      id = R.id.leftMsgContent;
      RelativeLayout leftMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (leftMsgContent == null) {
        break missingId;
      }

      id = R.id.memoryContentLayout;
      LinearLayout memoryContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (memoryContentLayout == null) {
        break missingId;
      }

      id = R.id.msgImageItem;
      ShapeableImageView msgImageItem = ViewBindings.findChildViewById(rootView, id);
      if (msgImageItem == null) {
        break missingId;
      }

      id = R.id.msgItemTv;
      TextView msgItemTv = ViewBindings.findChildViewById(rootView, id);
      // If the layout has no view with R.id.msgItemTv, the first nine lookups succeed, id still
      // holds R.id.msgItemTv when this check breaks out, and the thrown message ends with that
      // resource's name.
      if (msgItemTv == null) {
        break missingId;
      }

      id = R.id.myMsgImageItem;
      ShapeableImageView myMsgImageItem = ViewBindings.findChildViewById(rootView, id);
      if (myMsgImageItem == null) {
        break missingId;
      }

      id = R.id.myMsgItemTv;
      TextView myMsgItemTv = ViewBindings.findChildViewById(rootView, id);
      if (myMsgItemTv == null) {
        break missingId;
      }

      id = R.id.optionA;
      TextView optionA = ViewBindings.findChildViewById(rootView, id);
      if (optionA == null) {
        break missingId;
      }

      id = R.id.optionB;
      TextView optionB = ViewBindings.findChildViewById(rootView, id);
      if (optionB == null) {
        break missingId;
      }

      id = R.id.optionDesTv;
      TextView optionDesTv = ViewBindings.findChildViewById(rootView, id);
      if (optionDesTv == null) {
        break missingId;
      }

      id = R.id.optionStoryContent;
      LinearLayout optionStoryContent = ViewBindings.findChildViewById(rootView, id);
      if (optionStoryContent == null) {
        break missingId;
      }

      id = R.id.playBtnContainer;
      RelativeLayout playBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (playBtnContainer == null) {
        break missingId;
      }

      id = R.id.rightMsgContent;
      RelativeLayout rightMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (rightMsgContent == null) {
        break missingId;
      }

      id = R.id.sendRetryTv;
      TextView sendRetryTv = ViewBindings.findChildViewById(rootView, id);
      if (sendRetryTv == null) {
        break missingId;
      }

      id = R.id.ttsLoadingView;
      ProgressBar ttsLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (ttsLoadingView == null) {
        break missingId;
      }

      id = R.id.tvMemoryContent;
      TextView tvMemoryContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryContent == null) {
        break missingId;
      }

      id = R.id.tvMemoryStatus;
      TextView tvMemoryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryStatus == null) {
        break missingId;
      }

      id = R.id.tvMemoryToggle;
      TextView tvMemoryToggle = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryToggle == null) {
        break missingId;
      }

      id = R.id.userInfoView;
      RelativeLayout userInfoView = ViewBindings.findChildViewById(rootView, id);
      if (userInfoView == null) {
        break missingId;
      }

      id = R.id.voicePlayWaveView;
      VoiceWaveView voicePlayWaveView = ViewBindings.findChildViewById(rootView, id);
      if (voicePlayWaveView == null) {
        break missingId;
      }

      id = R.id.voiceWaveView01;
      VoiceWaveView voiceWaveView01 = ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView01 == null) {
        break missingId;
      }

      id = R.id.waveView;
      FrameLayout waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // Reached only after all twenty-seven lookups returned views. Many parameters share a type,
      // such as TextView, RelativeLayout or ShapeableImageView, so swapping two arguments would
      // still compile but wire fields to the wrong views.
      return new ListAiMsgItemBinding((RelativeLayout) rootView, aiAvatarBorder, aiImage, aiNameTv,
          ivAiSuggest, ivTTSPlay, layoutMemoryResult, leftMsgContent, memoryContentLayout,
          msgImageItem, msgItemTv, myMsgImageItem, myMsgItemTv, optionA, optionB, optionDesTv,
          optionStoryContent, playBtnContainer, rightMsgContent, sendRetryTv, ttsLoadingView,
          tvMemoryContent, tvMemoryStatus, tvMemoryToggle, userInfoView, voicePlayWaveView,
          voiceWaveView01, waveView);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name, so the message names the view as it appears in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never get a partly bound object; the
    // unchecked exception passes up through inflate to its caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
