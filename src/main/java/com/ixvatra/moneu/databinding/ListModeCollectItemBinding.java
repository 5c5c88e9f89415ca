/*
 * Binds the list_mode_collect_item layout to its RelativeLayout root and seven descendant views,
 * among them an AppCompatButton and a VoiceWaveView. The inflate overloads create the view and
 * pass it to bind. bind resolves each id in a fixed order and either returns a binding with every
 * field set or throws a NullPointerException for the first id it cannot find. Instances hold only
 * final view references.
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
import androidx.appcompat.widget.AppCompatButton;

import com.ixvatra.moneu.R;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class ListModeCollectItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView aiName;

  @NonNull
  public final AppCompatButton isPublic;

  @NonNull
  public final ImageView playMode;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView showTime;

  @NonNull
  public final TextView sourceTag;

  @NonNull
  public final VoiceWaveView voiceWaveView01;

  private ListModeCollectItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView aiName, @NonNull AppCompatButton isPublic, @NonNull ImageView playMode,
      @NonNull LinearLayout rightLayout, @NonNull TextView showTime, @NonNull TextView sourceTag,
      @NonNull VoiceWaveView voiceWaveView01) {
    this.rootView = rootView;
    this.aiName = aiName;
    this.isPublic = isPublic;
    this.playMode = playMode;
    this.rightLayout = rightLayout;
    this.showTime = showTime;
    this.sourceTag = sourceTag;
    this.voiceWaveView01 = voiceWaveView01;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ListModeCollectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListModeCollectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached to parent only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.list_mode_collect_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListModeCollectItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the throw after the block can name the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.aiName;
      TextView aiName = ViewBindings.findChildViewById(rootView, id);
      if (aiName == null) {
        break missingId;
      }

      id = R.id.isPublic;
      // This lookup expects an AppCompatButton; a view of a different class under this id fails
      // with ClassCastException instead of being reported as missing.
      AppCompatButton isPublic = ViewBindings.findChildViewById(rootView, id);
      if (isPublic == null) {
        break missingId;
      }

      id = R.id.playMode;
      ImageView playMode = ViewBindings.findChildViewById(rootView, id);
      if (playMode == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.showTime;
      TextView showTime = ViewBindings.findChildViewById(rootView, id);
      if (showTime == null) {
        break missingId;
      }

      id = R.id.sourceTag;
      TextView sourceTag = ViewBindings.findChildViewById(rootView, id);
      if (sourceTag == null) {
        break missingId;
      }

      id = R.id.voiceWaveView01;
      VoiceWaveView voiceWaveView01 = ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView01 == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view; aiName, showTime and sourceTag are all
      // TextViews, so swapping their arguments would compile and bind the wrong fields.
      return new ListModeCollectItemBinding((RelativeLayout) rootView, aiName, isPublic, playMode,
          rightLayout, showTime, sourceTag, voiceWaveView01);
    }
    // For example, when only voiceWaveView01 is missing, the six earlier lookups pass, id holds
    // R.id.voiceWaveView01, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
