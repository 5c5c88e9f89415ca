/*
 * Gives typed access to the list_story_des_item layout: a FrameLayout root and three child views,
 * one ShapeableImageView and two TextViews. The inflate methods create the root and pass it to
 * bind, which looks up each child by id and builds the binding only when all three are present,
 * otherwise throwing with the missing id's name.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvatra.moneu.AppResources;

@SuppressWarnings("all")
public final class ListStoryDesItemBinding {
  /**
   * bind casts its argument to FrameLayout, so the layout's top view must be a FrameLayout for
   * this to be set.
   */
  @NonNull private final FrameLayout rootView;

  @NonNull public final ShapeableImageView bgImage;

  @NonNull public final TextView cpDes;

  @NonNull public final TextView cpTitle;

  /**
   * cpDes and cpTitle are both TextViews, so their order in this call matters even though swapping
   * them would compile.
   */
  private ListStoryDesItemBinding(@NonNull FrameLayout rootView, @NonNull ShapeableImageView bgImage,
      @NonNull TextView cpDes, @NonNull TextView cpTitle) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.cpDes = cpDes;
    this.cpTitle = cpTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStoryDesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStoryDesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself; attaching to
    // parent, if asked, happens separately below.
    View root = inflater.inflate(AppResources.layout.list_story_des_item, parent, false);
    // When this branch runs, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStoryDesItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the exception can name it.
    int id;
    // With bgImage and cpTitle both absent, the first check fails and the message names bgImage,
    // the earlier id in alphabetical order.
    missingId: {
      id = AppResources.id.bgImage;
      ShapeableImageView bgImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = AppResources.id.cpDes;
      TextView cpDes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cpDes == null) {
        break missingId;
      }

      id = AppResources.id.cpTitle;
      TextView cpTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cpTitle == null) {
        break missingId;
      }

      return new ListStoryDesItemBinding((FrameLayout) rootView, bgImage, cpDes, cpTitle);
    }
    // The failing id is converted to its full resource name, so a missing cpDes gives a message
    // ending in id/cpDes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
