/*
 * Binds the list_ai_kuaijie_command_item layout to typed fields: a text view, a LinearLayout
 * container, an ImageView and a VoiceWaveView widget imported from me.xfans.lib.voicewaveview.
 * inflate inflates the layout and passes the root to bind. bind finds the four children by id, in
 * the order the fields are declared. It constructs the binding only when all four are present;
 * otherwise it throws with the resource name of the first missing id.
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
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class ListAiKuaijieCommandItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView baseCommandTv;

  @NonNull
  public final LinearLayout commandContainer;

  @NonNull
  public final ImageView pauseCommandIcon;

  @NonNull
  public final VoiceWaveView voiceWaveView01;

  /**
   * Private, so bind is the only caller, and every argument it receives has already been checked
   * for null.
   */
  private ListAiKuaijieCommandItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView baseCommandTv, @NonNull LinearLayout commandContainer,
      @NonNull ImageView pauseCommandIcon, @NonNull VoiceWaveView voiceWaveView01) {
    this.rootView = rootView;
    this.baseCommandTv = baseCommandTv;
    this.commandContainer = commandContainer;
    this.pauseCommandIcon = pauseCommandIcon;
    this.voiceWaveView01 = voiceWaveView01;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAiKuaijieCommandItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAiKuaijieCommandItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the RelativeLayout root that bind expects, not the parent. The
    // attach on the next lines requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(AppResources.layout.list_ai_kuaijie_command_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAiKuaijieCommandItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = AppResources.id.baseCommandTv;
      TextView baseCommandTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (baseCommandTv == null) {
        break missingId;
      }

      id = AppResources.id.commandContainer;
      LinearLayout commandContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (commandContainer == null) {
        break missingId;
      }

      id = AppResources.id.pauseCommandIcon;
      ImageView pauseCommandIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pauseCommandIcon == null) {
        break missingId;
      }

      id = AppResources.id.voiceWaveView01;
      // The view registered under this id must be a VoiceWaveView, or the cast throws
      // ClassCastException before the null check runs.
      VoiceWaveView voiceWaveView01 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView01 == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout for this cast to succeed.
      return new ListAiKuaijieCommandItemBinding((RelativeLayout) rootView, baseCommandTv,
          commandContainer, pauseCommandIcon, voiceWaveView01);
    }
    // For example, if pauseCommandIcon is missing, the views already found for baseCommandTv and
    // commandContainer are dropped, and the message names pauseCommandIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
