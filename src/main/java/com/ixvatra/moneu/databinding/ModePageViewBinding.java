/*
 * Turns the mode_page_view layout into a holder with eleven typed child references and a
 * LinearLayout root. The inflate overloads create the views and always finish in bind, which
 * resolves each child by id in declaration order and builds the holder only when all of them are
 * found. The fields are final, so a binding never changes which views it points to. Any absent id
 * aborts bind with a NullPointerException that carries that id's resource name, and a child of the
 * wrong type fails its cast instead.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class ModePageViewBinding implements ViewBinding {
  /**
   * Root of the bound tree. It comes from casting the view passed to bind, so the layout must have
   * a LinearLayout, or a subclass, at its top.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aiModeName;

  @NonNull
  public final ImageView bofangBtn;

  @NonNull
  public final TextView miaobiaoTxt;

  @NonNull
  public final TextView modeType;

  @NonNull
  public final ImageView musicBg;

  @NonNull
  public final ImageView musicOpenBtn;

  @NonNull
  public final ImageView musicXz;

  @NonNull
  public final ImageView musicYp;

  @NonNull
  public final TextView playNum;

  @NonNull
  public final ImageView shoucBtn;

  /**
   * Typed as the VoiceWaveView class from the imported voicewaveview library. The cast in bind
   * succeeds only if the layout declares that class or a subclass under this id.
   */
  @NonNull
  public final VoiceWaveView voiceWaveView01;

  private ModePageViewBinding(@NonNull LinearLayout rootView, @NonNull TextView aiModeName,
      @NonNull ImageView bofangBtn, @NonNull TextView miaobiaoTxt, @NonNull TextView modeType,
      @NonNull ImageView musicBg, @NonNull ImageView musicOpenBtn, @NonNull ImageView musicXz,
      @NonNull ImageView musicYp, @NonNull TextView playNum, @NonNull ImageView shoucBtn,
      @NonNull VoiceWaveView voiceWaveView01) {
    this.rootView = rootView;
    this.aiModeName = aiModeName;
    this.bofangBtn = bofangBtn;
    this.miaobiaoTxt = miaobiaoTxt;
    this.modeType = modeType;
    this.musicBg = musicBg;
    this.musicOpenBtn = musicOpenBtn;
    this.musicXz = musicXz;
    this.musicYp = musicYp;
    this.playNum = playNum;
    this.shoucBtn = shoucBtn;
    this.voiceWaveView01 = voiceWaveView01;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModePageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModePageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater. Attaching happens only through the explicit
    // addView below, which throws NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.mode_page_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModePageViewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    // Each step sets id before searching, so when a search returns null and the block is left, id
    // still holds the id that was not found. For example, a layout without playNum passes the
    // first eight lookups and leaves with id equal to R.id.playNum.
    missingId: {
      id = R.id.aiModeName;
      TextView aiModeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiModeName == null) {
        break missingId;
      }

      id = R.id.bofangBtn;
      ImageView bofangBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bofangBtn == null) {
        break missingId;
      }

      id = R.id.miaobiaoTxt;
      TextView miaobiaoTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (miaobiaoTxt == null) {
        break missingId;
      }

      id = R.id.modeType;
      TextView modeType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (modeType == null) {
        break missingId;
      }

      id = R.id.musicBg;
      ImageView musicBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (musicBg == null) {
        break missingId;
      }

      id = R.id.musicOpenBtn;
      ImageView musicOpenBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (musicOpenBtn == null) {
        break missingId;
      }

      id = R.id.musicXz;
      ImageView musicXz = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (musicXz == null) {
        break missingId;
      }

      id = R.id.musicYp;
      ImageView musicYp = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (musicYp == null) {
        break missingId;
      }

      id = R.id.playNum;
      TextView playNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playNum == null) {
        break missingId;
      }

      id = R.id.shoucBtn;
      ImageView shoucBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (shoucBtn == null) {
        break missingId;
      }

      id = R.id.voiceWaveView01;
      // Last of the eleven lookups; reaching the return below means every required child was
      // found.
      VoiceWaveView voiceWaveView01 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView01 == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups succeed, so a missing child is reported
      // before a wrong root type would be.
      return new ModePageViewBinding((LinearLayout) rootView, aiModeName, bofangBtn, miaobiaoTxt,
          modeType, musicBg, musicOpenBtn, musicXz, musicYp, playNum, shoucBtn, voiceWaveView01);
    }
    // Runs only after a break out of the labeled block, because a successful pass returns from
    // inside it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
