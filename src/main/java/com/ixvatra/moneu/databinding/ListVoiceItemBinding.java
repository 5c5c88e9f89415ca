/*
 * Gives typed access to the list_voice_item layout: a RelativeLayout root plus an ImageView and a
 * TextView found by id, all stored in final fields. Both inflate overloads pass the root to bind,
 * which returns a binding only when both children exist and otherwise throws with the missing id's
 * name.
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

import com.ixvatra.moneu.AppResources;

@SuppressWarnings("all")
public final class ListVoiceItemBinding {
  /**
   * bind casts its argument to RelativeLayout, so the layout root must be of that type.
   */
  @NonNull private final RelativeLayout rootView;

  @NonNull public final ImageView choiceIv;

  @NonNull public final TextView voiceName;

  private ListVoiceItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView choiceIv,
      @NonNull TextView voiceName) {
    this.rootView = rootView;
    this.choiceIv = choiceIv;
    this.voiceName = voiceName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListVoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListVoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled separately so that bind receives the layout root, not the parent the
    // inflater would return with attachment on; when attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(AppResources.layout.list_voice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListVoiceItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the exception can name it.
    int id;
    // choiceIv is checked first, so if both views are missing, the message names choiceIv.
    missingId: {
      id = AppResources.id.choiceIv;
      ImageView choiceIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (choiceIv == null) {
        break missingId;
      }

      id = AppResources.id.voiceName;
      TextView voiceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceName == null) {
        break missingId;
      }

      return new ListVoiceItemBinding((RelativeLayout) rootView, choiceIv, voiceName);
    }
    // A missing voiceName, for instance, produces a message ending in id/voiceName, the full
    // resource name of the id set before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
