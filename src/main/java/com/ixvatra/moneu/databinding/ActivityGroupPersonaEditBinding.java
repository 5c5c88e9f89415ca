/*
 * Gives typed access to the views of the group persona edit layout: two text views, two edit
 * fields and the shared group chat header. Either inflate overload builds the view tree and
 * delegates to bind. bind resolves each child by id and only then creates the instance, so every
 * public field is non-null.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvatra.moneu.AppResources;

public final class ActivityGroupPersonaEditBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView completeTv;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final EditText descriptionEt;

  /**
   * Wrapped in its own binding, so the header's children are reached through this object.
   */
  @NonNull
  public final LayoutGroupChatHeaderBinding header;

  @NonNull
  public final EditText nicknameEt;

  /**
   * Called only from bind, after all five lookups have succeeded.
   */
  private ActivityGroupPersonaEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextView completeTv, @NonNull TextView countTv, @NonNull EditText descriptionEt,
      @NonNull LayoutGroupChatHeaderBinding header, @NonNull EditText nicknameEt) {
    this.rootView = rootView;
    this.completeTv = completeTv;
    this.countTv = countTv;
    this.descriptionEt = descriptionEt;
    this.header = header;
    this.nicknameEt = nicknameEt;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupPersonaEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupPersonaEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the addView below is the only attach. A null parent with
    // attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(AppResources.layout.activity_group_persona_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupPersonaEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The checks run completeTv, countTv, descriptionEt, header, nicknameEt. The first absent view
    // ends the block and leaves its id in id.
    missingId: {
      id = AppResources.id.completeTv;
      TextView completeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (completeTv == null) {
        break missingId;
      }

      id = AppResources.id.countTv;
      TextView countTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = AppResources.id.descriptionEt;
      EditText descriptionEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (descriptionEt == null) {
        break missingId;
      }

      id = AppResources.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is bound before nicknameEt is checked, so a fault inside the header is reported
      // even when nicknameEt is also missing.
      LayoutGroupChatHeaderBinding binding_header = LayoutGroupChatHeaderBinding.bind(header);

      id = AppResources.id.nicknameEt;
      EditText nicknameEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nicknameEt == null) {
        break missingId;
      }

      // Throws ClassCastException when the given root is not a LinearLayout.
      return new ActivityGroupPersonaEditBinding((LinearLayout) rootView, completeTv, countTv,
          descriptionEt, binding_header, nicknameEt);
    }
    // Builds the message from the resource name of whichever id the break left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
