/*
 * Binds the list_ai_role_item layout, whose root is a PortraitCardFrameLayout, to six typed child
 * views. The inflate overloads build the view and pass it to bind. bind checks each id in turn and
 * builds the binding only when all six are found; otherwise it throws a NullPointerException
 * naming the first missing id.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.view.PortraitCardFrameLayout;

public final class ListAiRoleItemBinding {
  /**
   * Typed as the app's PortraitCardFrameLayout rather than a platform layout; getRoot returns the
   * same object as a View.
   */
  @NonNull
  private final PortraitCardFrameLayout rootView;

  @NonNull
  public final ShapeableImageView aiImage;

  @NonNull
  public final TextView aiName;

  @NonNull
  public final TextView aiRedu;

  @NonNull
  public final ImageView aiRoleStatus;

  @NonNull
  public final RelativeLayout statusContainer;

  @NonNull
  public final TextView statusDes;

  private ListAiRoleItemBinding(@NonNull PortraitCardFrameLayout rootView,
      @NonNull ShapeableImageView aiImage, @NonNull TextView aiName, @NonNull TextView aiRedu,
      @NonNull ImageView aiRoleStatus, @NonNull RelativeLayout statusContainer,
      @NonNull TextView statusDes) {
    this.rootView = rootView;
    this.aiImage = aiImage;
    this.aiName = aiName;
    this.aiRedu = aiRedu;
    this.aiRoleStatus = aiRoleStatus;
    this.statusContainer = statusContainer;
    this.statusDes = statusDes;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public PortraitCardFrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ListAiRoleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAiRoleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_ai_role_item, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAiRoleItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so a failed check can report which view is missing.
    int id;
    missingId: {
      id = R.id.aiImage;
      ShapeableImageView aiImage = ViewBindings.findChildViewById(rootView, id);
      if (aiImage == null) {
        break missingId;
      }

      id = R.id.aiName;
      TextView aiName = ViewBindings.findChildViewById(rootView, id);
      if (aiName == null) {
        break missingId;
      }

      id = R.id.aiRedu;
      TextView aiRedu = ViewBindings.findChildViewById(rootView, id);
      if (aiRedu == null) {
        break missingId;
      }

      id = R.id.aiRoleStatus;
      ImageView aiRoleStatus = ViewBindings.findChildViewById(rootView, id);
      if (aiRoleStatus == null) {
        break missingId;
      }

      id = R.id.statusContainer;
      RelativeLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.statusDes;
      TextView statusDes = ViewBindings.findChildViewById(rootView, id);
      if (statusDes == null) {
        break missingId;
      }

      // The bound view itself must be a PortraitCardFrameLayout; a view with another root type
      // passes every lookup and then fails here with ClassCastException.
      return new ListAiRoleItemBinding((PortraitCardFrameLayout) rootView, aiImage, aiName, aiRedu,
          aiRoleStatus, statusContainer, statusDes);
    }
    // For example, if aiRoleStatus is absent, the aiImage, aiName and aiRedu lookups pass, id
    // still holds R.id.aiRoleStatus, and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
