/*
 * Gives callers direct fields for a ShapeableImageView and a TextView inside a LinearLayout row.
 * Both inflate overloads end in bind, which can also take a root inflated elsewhere. bind looks up
 * each child by id and throws if one is absent, so a returned binding never holds a missing view.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvatra.moneu.AppResources;

public final class ItemGroupMentionMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatarIv;

  @NonNull
  public final TextView nameTv;

  private ItemGroupMentionMemberBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatarIv, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupMentionMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupMentionMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done by addView below, so passing
    // attachToParent as true needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.item_group_mention_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupMentionMemberBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if it is missing.
    int id;
    // Each failed lookup breaks out of this block to the error code. Example: avatarIv is found
    // and nameTv is absent, so id already holds nameTv and the message names it.
    missingId: {
      id = AppResources.id.avatarIv;
      ShapeableImageView avatarIv = (ShapeableImageView) ViewBindings.findChildViewById(rootView, AppResources.id.avatarIv);
      if (avatarIv == null) {
        break missingId;
      }

      id = AppResources.id.nameTv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.nameTv);
      if (nameTv == null) {
        break missingId;
      }

      // The cast needs the root view to be a LinearLayout.
      return new ItemGroupMentionMemberBinding((LinearLayout) rootView, avatarIv, nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
