/*
 * Binds the group persona list layout, which holds the shared group chat header and a
 * LinearLayout, personaContainer. inflate creates the view tree and passes it to bind. bind
 * requires both children and returns an instance whose fields are therefore never null.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvatra.moneu.AppResources;

public final class ActivityGroupPersonaListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutGroupChatHeaderBinding header;

  /**
   * Typed as LinearLayout, so bind throws ClassCastException if the view under this id is another
   * type.
   */
  @NonNull
  public final LinearLayout personaContainer;

  private ActivityGroupPersonaListBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutGroupChatHeaderBinding header, @NonNull LinearLayout personaContainer) {
    this.rootView = rootView;
    this.header = header;
    this.personaContainer = personaContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupPersonaListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupPersonaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here; attaching happens in the next step if
    // requested.
    View root = inflater.inflate(AppResources.layout.activity_group_persona_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupPersonaListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // header is checked first, so when both views are missing the message names header.
    missingId: {
      id = AppResources.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind may throw on its own before personaContainer is looked up.
      LayoutGroupChatHeaderBinding binding_header = LayoutGroupChatHeaderBinding.bind(header);

      id = AppResources.id.personaContainer;
      LinearLayout personaContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (personaContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new ActivityGroupPersonaListBinding((LinearLayout) rootView, binding_header,
          personaContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
