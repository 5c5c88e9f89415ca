/*
 * Gives typed access to the list_search_list_item layout: a ConstraintLayout root plus seven child
 * views, each found by id and stored in a final field. Callers either inflate the layout through
 * one of the two inflate methods or hand an existing root to bind. Both paths end in bind, which
 * checks each child in turn and builds the binding only when all seven exist, and otherwise throws
 * naming the missing one.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvatra.moneu.AppResources;

@SuppressWarnings("all")
public final class ListSearchListItemBinding {
  /**
   * bind casts the given root straight to ConstraintLayout, so this holds only when the layout's
   * top view has that type.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView aiImage;

  @NonNull public final TextView aiName;

  @NonNull public final ConstraintLayout cardView;

  @NonNull public final TextView lastMsg;

  @NonNull public final ImageView selectionIndicator;

  @NonNull public final FrameLayout trailingContainer;

  @NonNull public final ImageView trailingIcon;

  /**
   * Arguments are positional and three of them are ImageViews, so swapping aiImage,
   * selectionIndicator or trailingIcon here or in the call from bind would still compile but point
   * fields at the wrong views.
   */
  private ListSearchListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView aiImage,
      @NonNull TextView aiName, @NonNull ConstraintLayout cardView, @NonNull TextView lastMsg,
      @NonNull ImageView selectionIndicator, @NonNull FrameLayout trailingContainer,
      @NonNull ImageView trailingIcon) {
    this.rootView = rootView;
    this.aiImage = aiImage;
    this.aiName = aiName;
    this.cardView = cardView;
    this.lastMsg = lastMsg;
    this.selectionIndicator = selectionIndicator;
    this.trailingContainer = trailingContainer;
    this.trailingIcon = trailingIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSearchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSearchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by hand below so that the
    // view passed to bind is always the layout root.
    View root = inflater.inflate(AppResources.layout.list_search_list_item, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSearchListItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the exception can name it.
    int id;
    // The first missing id in this alphabetical sequence is the one reported: if aiImage and
    // trailingIcon are both absent, the lookup stops at aiImage and trailingIcon is never
    // searched.
    missingId: {
      id = AppResources.id.aiImage;
      ImageView aiImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiImage == null) {
        break missingId;
      }

      id = AppResources.id.aiName;
      TextView aiName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiName == null) {
        break missingId;
      }

      id = AppResources.id.cardView;
      ConstraintLayout cardView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = AppResources.id.lastMsg;
      TextView lastMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastMsg == null) {
        break missingId;
      }

      id = AppResources.id.selectionIndicator;
      ImageView selectionIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectionIndicator == null) {
        break missingId;
      }

      id = AppResources.id.trailingContainer;
      FrameLayout trailingContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (trailingContainer == null) {
        break missingId;
      }

      id = AppResources.id.trailingIcon;
      ImageView trailingIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      // cardView is a separate ConstraintLayout found beneath the root, while the root itself is
      // not looked up by id but cast from the argument.
      return new ListSearchListItemBinding((ConstraintLayout) rootView, aiImage, aiName, cardView, lastMsg, selectionIndicator, trailingContainer, trailingIcon);
    }
    // The id left in place by the failed step becomes a full resource name, so a missing lastMsg
    // yields a message ending in id/lastMsg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
