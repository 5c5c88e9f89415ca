/*
 * Binds the pop_voice_view layout, whose FrameLayout root is exposed both through getRoot and as
 * the popOut field. inflate creates the tree and passes the root to bind. bind finds four children
 * by id and takes popOut from the root itself, so the layout needs only four child lookups. If any
 * of the four is missing, bind throws a NullPointerException that names it, and it returns the
 * holder once all are found.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class PopVoiceViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closePop;

  @NonNull
  public final RelativeLayout popContent;

  /**
   * Holds the same FrameLayout object as rootView, because bind assigns the root here rather than
   * searching for it.
   */
  @NonNull
  public final FrameLayout popOut;

  @NonNull
  public final TextView voiceBtn;

  @NonNull
  public final VoiceWaveView voiceWaveView01;

  private PopVoiceViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView closePop,
      @NonNull RelativeLayout popContent, @NonNull FrameLayout popOut,
      @NonNull TextView voiceBtn, @NonNull VoiceWaveView voiceWaveView01) {
    this.rootView = rootView;
    this.closePop = closePop;
    this.popContent = popContent;
    this.popOut = popOut;
    this.voiceBtn = voiceBtn;
    this.voiceWaveView01 = voiceWaveView01;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopVoiceViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopVoiceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView after inflation instead of through the inflater. With
    // attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.pop_voice_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopVoiceViewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    // Only four ids are searched. findChildViewById looks beneath the root, so the root's own id
    // would not be found that way, which is why popOut is taken from the root instead and can
    // never trigger a break.
    missingId: {
      id = R.id.closePop;
      ImageView closePop = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closePop == null) {
        break missingId;
      }

      id = R.id.popContent;
      RelativeLayout popContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (popContent == null) {
        break missingId;
      }

      // The root view itself is the popOut frame.
      FrameLayout popOut = (FrameLayout) rootView;

      // Searched after popContent; if popContent was absent, the block was already left and the
      // message names popContent.
      id = R.id.voiceBtn;
      TextView voiceBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceBtn == null) {
        break missingId;
      }

      id = R.id.voiceWaveView01;
      VoiceWaveView voiceWaveView01 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView01 == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout twice, here and for popOut, and both casts give the same
      // object; a non-FrameLayout root fails with ClassCastException during the first cast.
      return new PopVoiceViewBinding((FrameLayout) rootView, closePop, popContent, popOut, voiceBtn,
          voiceWaveView01);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
