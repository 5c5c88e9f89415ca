/*
 * Exposes the four required child views of the activity_call_ai layout, rooted in a
 * RelativeLayout, as typed fields. Either inflate overload inflates the layout and passes the root
 * to bind, which finds each view by id and builds the object only when all four exist; otherwise
 * it throws a NullPointerException naming the first missing id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class ActivityCallAiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aiNameTv;

  @NonNull
  public final ImageView closeCallIv;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final VoiceWaveView voiceWaveView01;

  /**
   * Only bind calls this, and only with four non-null views. The two ImageView parameters must
   * keep their order to match bind's call.
   */
  private ActivityCallAiBinding(@NonNull RelativeLayout rootView, @NonNull TextView aiNameTv,
      @NonNull ImageView closeCallIv, @NonNull ImageView userAvatar,
      @NonNull VoiceWaveView voiceWaveView01) {
    this.rootView = rootView;
    this.aiNameTv = aiNameTv;
    this.closeCallIv = closeCallIv;
    this.userAvatar = userAvatar;
    this.voiceWaveView01 = voiceWaveView01;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallAiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and then calls addView itself when asked, so attachToParent true
   * requires a non-null parent.
   */
  @NonNull
  public static ActivityCallAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_call_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallAiBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order aiNameTv, closeCallIv, userAvatar, voiceWaveView01, and a break
    // leaves id on the failing one.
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

      id = R.id.userAvatar;
      ImageView userAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.voiceWaveView01;
      VoiceWaveView voiceWaveView01 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView01 == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout is only detected here, after every lookup has passed.
      return new ActivityCallAiBinding((RelativeLayout) rootView, aiNameTv, closeCallIv, userAvatar,
          voiceWaveView01);
    }
    // For example, if only voiceWaveView01 is missing, id is R.id.voiceWaveView01 and its resource
    // name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
