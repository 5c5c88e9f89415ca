/*
 * Binds the recommend_model_item layout, whose root is a LinearLayoutCompat holding a
 * LinearLayout, a TextView and a VoiceWaveView. The inflate overloads produce the tree and hand it
 * to bind. bind finds the three children by id in order and builds the binding, or throws naming
 * the first absent id. The root's type is LinearLayoutCompat, not LinearLayout, so getRoot() and
 * the root cast in bind use that class.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class RecommendModelItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout remCommandLayout;

  @NonNull
  public final TextView remCommandTv;

  /**
   * A VoiceWaveView from the imported voicewaveview library; bind requires the view under
   * remVoiceWaveView to be of that type.
   */
  @NonNull
  public final VoiceWaveView remVoiceWaveView;

  private RecommendModelItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout remCommandLayout, @NonNull TextView remCommandTv,
      @NonNull VoiceWaveView remVoiceWaveView) {
    this.rootView = rootView;
    this.remCommandLayout = remCommandLayout;
    this.remCommandTv = remCommandTv;
    this.remVoiceWaveView = remVoiceWaveView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendModelItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommendModelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root instead of the parent while still using a given
    // parent's layout params; attachToParent true requires a non-null parent for the addView
    // below.
    View root = inflater.inflate(R.layout.recommend_model_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendModelItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // remCommandLayout is checked before remCommandTv and remVoiceWaveView; the first missing
      // one ends the search.
      id = R.id.remCommandLayout;
      LinearLayout remCommandLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (remCommandLayout == null) {
        break missingId;
      }

      id = R.id.remCommandTv;
      TextView remCommandTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (remCommandTv == null) {
        break missingId;
      }

      id = R.id.remVoiceWaveView;
      // A view under this id that is not a VoiceWaveView fails the cast with ClassCastException
      // instead of the missing-id exception.
      VoiceWaveView remVoiceWaveView = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (remVoiceWaveView == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; this cast is reached only after all three children
      // were found.
      return new RecommendModelItemBinding((LinearLayoutCompat) rootView, remCommandLayout,
          remCommandTv, remVoiceWaveView);
    }
    // For example, with only remCommandTv missing, the message ends in id/remCommandTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
