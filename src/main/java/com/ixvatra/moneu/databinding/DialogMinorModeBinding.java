/*
 * Holds the two TextView buttons of a dialog whose root is a LinearLayoutCompat. The inflate
 * overloads create the tree and pass it to bind. bind finds btnIKnow and then btnStartMinorMode,
 * and builds the holder only when both exist. Otherwise it throws, naming the first id not found.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvatra.moneu.AppResources;

public final class DialogMinorModeBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnIKnow;

  @NonNull
  public final TextView btnStartMinorMode;

  private DialogMinorModeBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView btnIKnow,
      @NonNull TextView btnStartMinorMode) {
    this.rootView = rootView;
    this.btnIKnow = btnIKnow;
    this.btnStartMinorMode = btnStartMinorMode;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMinorModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMinorModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps parent-derived layout parameters; addView below
    // attaches on request and fails if the parent is null.
    View root = inflater.inflate(AppResources.layout.dialog_minor_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMinorModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btnIKnow is searched first, so if neither button exists the message names btnIKnow.
      id = AppResources.id.btnIKnow;
      TextView btnIKnow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnIKnow == null) {
        break missingId;
      }

      id = AppResources.id.btnStartMinorMode;
      TextView btnStartMinorMode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnStartMinorMode == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; any other class throws ClassCastException here,
      // after both lookups succeeded.
      return new DialogMinorModeBinding((LinearLayoutCompat) rootView, btnIKnow, btnStartMinorMode);
    }
    // Reached only by a break; id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
