/*
 * Binds the twelve required child views of the activity_modify_self layout to typed final fields
 * under a RelativeLayout root. The inflate overloads inflate that layout and pass its root to
 * bind, and bind can also be called on a root inflated elsewhere. bind resolves ids one after
 * another, casting each result to its field type, and throws a NullPointerException naming the
 * first id it cannot find, so a returned instance always has every field set. No nested bindings
 * are involved, so every lookup is a plain child search.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvatra.moneu.AppResources;

public final class ActivityModifySelfBinding {
  /**
   * bind casts the incoming root to RelativeLayout, so the layout's top element must be one;
   * getRoot returns this same view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addAiAvatar;

  @NonNull
  public final RelativeLayout aiGenderContent;

  @NonNull
  public final TextView aiGenderEt;

  @NonNull
  public final RelativeLayout aiNameContent;

  /**
   * Declared EditText while aiGenderEt is a plain TextView; bind's casts follow these declared
   * types, so changing a widget's class in the layout requires changing the field type to match.
   */
  @NonNull
  public final EditText aiNameEt;

  @NonNull
  public final FrameLayout avatarContent;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView gender;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final RelativeLayout titleContent;

  @NonNull
  public final TextView titleTv;

  /**
   * Private so only bind creates instances, after every view has passed its null check.
   */
  private ActivityModifySelfBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addAiAvatar,
      @NonNull RelativeLayout aiGenderContent, @NonNull TextView aiGenderEt,
      @NonNull RelativeLayout aiNameContent, @NonNull EditText aiNameEt,
      @NonNull FrameLayout avatarContent, @NonNull ImageView backBtn, @NonNull TextView gender,
      @NonNull TextView nickname, @NonNull TextView okBtn, @NonNull RelativeLayout titleContent,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.addAiAvatar = addAiAvatar;
    this.aiGenderContent = aiGenderContent;
    this.aiGenderEt = aiGenderEt;
    this.aiNameContent = aiNameContent;
    this.aiNameEt = aiNameEt;
    this.avatarContent = avatarContent;
    this.backBtn = backBtn;
    this.gender = gender;
    this.nickname = nickname;
    this.okBtn = okBtn;
    this.titleContent = titleContent;
    this.titleTv = titleTv;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifySelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root gets no parent-derived layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifySelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false and attaching is done below, so inflate always returns the
    // layout root that bind works on.
    View root = inflater.inflate(AppResources.layout.activity_modify_self, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifySelfBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // The first null in this sequence decides which id the error reports, even when later views
      // are missing too.
      id = AppResources.id.addAiAvatar;
      ImageView addAiAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addAiAvatar == null) {
        break missingId;
      }

      id = AppResources.id.aiGenderContent;
      RelativeLayout aiGenderContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiGenderContent == null) {
        break missingId;
      }

      id = AppResources.id.aiGenderEt;
      TextView aiGenderEt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiGenderEt == null) {
        break missingId;
      }

      id = AppResources.id.aiNameContent;
      RelativeLayout aiNameContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiNameContent == null) {
        break missingId;
      }

      id = AppResources.id.aiNameEt;
      EditText aiNameEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (aiNameEt == null) {
        break missingId;
      }

      id = AppResources.id.avatarContent;
      FrameLayout avatarContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (avatarContent == null) {
        break missingId;
      }

      id = AppResources.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = AppResources.id.gender;
      TextView gender = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (gender == null) {
        break missingId;
      }

      id = AppResources.id.nickname;
      TextView nickname = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = AppResources.id.okBtn;
      TextView okBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = AppResources.id.titleContent;
      RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContent == null) {
        break missingId;
      }

      id = AppResources.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Only reached when all twelve lookups returned non-null views.
      return new ActivityModifySelfBinding((RelativeLayout) rootView, addAiAvatar, aiGenderContent,
          aiGenderEt, aiNameContent, aiNameEt, avatarContent, backBtn, gender, nickname, okBtn,
          titleContent, titleTv);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable; for example, a layout without okBtn fails here with id set to
    // AppResources.id.okBtn after the nine earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
