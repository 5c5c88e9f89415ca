/*
 * Binds the fifteen child views of the activity_asr layout, rooted in a RelativeLayout, to public
 * final fields. Inflation and binding follow one path: either inflate overload inflates the
 * layout, attaches it only on request, and calls bind; bind searches for each view in a fixed
 * order and builds the object only when all are found. A missing view stops the search at once and
 * is reported by resource name through a NullPointerException, so callers never receive a partly
 * filled binding. Adding a view means adding a field, a constructor parameter, a lookup step and a
 * constructor argument in matching positions.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class ActivityAsrBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aiNameTv;

  @NonNull
  public final ImageView closeCallIv;

  @NonNull
  public final Button engineConfig;

  @NonNull
  public final TextView engineStatus;

  @NonNull
  public final Button initEngineButton;

  @NonNull
  public final Button longPress;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final Button startEnginButton;

  @NonNull
  public final Button stopButton;

  @NonNull
  public final Button uninitEngineButton;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final FrameLayout userAvatarFl;

  @NonNull
  public final TextView voiceDesTv;

  @NonNull
  public final VoiceWaveView voiceWaveView01;

  @NonNull
  public final VoiceWaveView voiceWaveView02;

  /**
   * The parameter order must match the argument order in bind's final call, because types repeat:
   * there are six Button parameters, for instance, so swapping two would still compile but put the
   * wrong view in a field.
   */
  private ActivityAsrBinding(@NonNull RelativeLayout rootView, @NonNull TextView aiNameTv,
      @NonNull ImageView closeCallIv, @NonNull Button engineConfig,
      @NonNull TextView engineStatus, @NonNull Button initEngineButton,
      @NonNull Button longPress, @NonNull TextView resultText, @NonNull Button startEnginButton,
      @NonNull Button stopButton, @NonNull Button uninitEngineButton,
      @NonNull ImageView userAvatar, @NonNull FrameLayout userAvatarFl,
      @NonNull TextView voiceDesTv, @NonNull VoiceWaveView voiceWaveView01,
      @NonNull VoiceWaveView voiceWaveView02) {
    this.rootView = rootView;
    this.aiNameTv = aiNameTv;
    this.closeCallIv = closeCallIv;
    this.engineConfig = engineConfig;
    this.engineStatus = engineStatus;
    this.initEngineButton = initEngineButton;
    this.longPress = longPress;
    this.resultText = resultText;
    this.startEnginButton = startEnginButton;
    this.stopButton = stopButton;
    this.uninitEngineButton = uninitEngineButton;
    this.userAvatar = userAvatar;
    this.userAvatarFl = userAvatarFl;
    this.voiceDesTv = voiceDesTv;
    this.voiceWaveView01 = voiceWaveView01;
    this.voiceWaveView02 = voiceWaveView02;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAsrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches on its own; the root is added with addView only when attachToParent
   * is true, and parent must then be non-null. With a parent but no attaching, the parent still
   * shapes the root's layout params.
   */
  @NonNull
  public static ActivityAsrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_asr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAsrBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and id always holds the id being tried, so the exception
    // names the first view that is absent rather than listing every absent one.
    missingId: {
      id = R.id.aiNameTv;
      TextView aiNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiNameTv == null) {
        break missingId;
      }

      id = R.id.closeCallIv;
      ImageView closeCallIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeCallIv == null) {
        break missingId;
      }

      // Several resource ids use underscore names while their fields are camelCase, for example
      // R.id.engine_config fills engineConfig. The error text shows the resource name, not the
      // field name.
      id = R.id.engine_config;
      Button engineConfig = (Button) ViewBindings.findChildViewById(rootView, id);
      if (engineConfig == null) {
        break missingId;
      }

      id = R.id.engine_status;
      TextView engineStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (engineStatus == null) {
        break missingId;
      }

      id = R.id.init_engine_button;
      Button initEngineButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (initEngineButton == null) {
        break missingId;
      }

      id = R.id.long_press;
      Button longPress = (Button) ViewBindings.findChildViewById(rootView, id);
      if (longPress == null) {
        break missingId;
      }

      id = R.id.result_text;
      TextView resultText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.start_engin_button;
      Button startEnginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (startEnginButton == null) {
        break missingId;
      }

      id = R.id.stop_button;
      Button stopButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.uninit_engine_button;
      Button uninitEngineButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (uninitEngineButton == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userAvatarFl;
      FrameLayout userAvatarFl = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (userAvatarFl == null) {
        break missingId;
      }

      id = R.id.voiceDesTv;
      TextView voiceDesTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceDesTv == null) {
        break missingId;
      }

      // Both wave views are required. voiceWaveView01 is checked first, so if both are absent the
      // message names only voiceWaveView01.
      id = R.id.voiceWaveView01;
      VoiceWaveView voiceWaveView01 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView01 == null) {
        break missingId;
      }

      id = R.id.voiceWaveView02;
      VoiceWaveView voiceWaveView02 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView02 == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only here, after all fifteen lookups; a root of another
      // type fails with ClassCastException instead of the missing-view exception.
      return new ActivityAsrBinding((RelativeLayout) rootView, aiNameTv, closeCallIv, engineConfig,
          engineStatus, initEngineButton, longPress, resultText, startEnginButton, stopButton,
          uninitEngineButton, userAvatar, userAvatarFl, voiceDesTv, voiceWaveView01, voiceWaveView02
          );
    }
    // For example, with aiNameTv, closeCallIv and engineConfig present but engine_status absent,
    // the loop breaks with id equal to R.id.engine_status, and getResourceName turns it into the
    // text appended to "Missing required view with ID: ".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
