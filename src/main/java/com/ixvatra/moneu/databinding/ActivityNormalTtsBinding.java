/*
 * Binds the activity_normal_tts layout, whose CoordinatorLayout root holds six buttons, an
 * EditText and two text views. inflate builds the tree and passes it to bind. bind first takes the
 * root as a CoordinatorLayout, then looks up each child by ID and throws on the first one that is
 * absent. A returned binding therefore has every field filled.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class ActivityNormalTtsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same view as rootView, because bind sets it by casting the root rather than by a lookup.
   */
  @NonNull
  public final CoordinatorLayout activityNormalTts;

  @NonNull
  public final Button createConnectionButton;

  @NonNull
  public final Button engineConfig;

  @NonNull
  public final TextView engineStatus;

  @NonNull
  public final Button engineSwitch;

  @NonNull
  public final Button pauseResumeButton;

  @NonNull
  public final EditText referText;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final Button startEngineButton;

  @NonNull
  public final Button stopEngineButton;

  private ActivityNormalTtsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout activityNormalTts, @NonNull Button createConnectionButton,
      @NonNull Button engineConfig, @NonNull TextView engineStatus, @NonNull Button engineSwitch,
      @NonNull Button pauseResumeButton, @NonNull EditText referText, @NonNull TextView resultText,
      @NonNull Button startEngineButton, @NonNull Button stopEngineButton) {
    this.rootView = rootView;
    this.activityNormalTts = activityNormalTts;
    this.createConnectionButton = createConnectionButton;
    this.engineConfig = engineConfig;
    this.engineStatus = engineStatus;
    this.engineSwitch = engineSwitch;
    this.pauseResumeButton = pauseResumeButton;
    this.referText = referText;
    this.resultText = resultText;
    this.startEngineButton = startEngineButton;
    this.stopEngineButton = stopEngineButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNormalTtsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNormalTtsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching with true would make inflate return
    // parent rather than the new root that bind expects.
    View root = inflater.inflate(R.layout.activity_normal_tts, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNormalTtsBinding bind(@NonNull View rootView) {
    // Declared outside the block so that, after a break, it names the lookup that failed.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a CoordinatorLayout fails with
      // ClassCastException even when every child exists.
      CoordinatorLayout activityNormalTts = (CoordinatorLayout) rootView;

      // Each ID is stored in id before its lookup, so a later break reports exactly this ID.
      id = R.id.create_connection_button;
      Button createConnectionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (createConnectionButton == null) {
        break missingId;
      }

      id = R.id.engine_config;
      Button engineConfig = (Button) ViewBindings.findChildViewById(rootView, id);
      if (engineConfig == null) {
        break missingId;
      }

      id = R.id.engine_status;
      TextView engineStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (engineStatus == null) {
        break missingId;
      }

      id = R.id.engine_switch;
      Button engineSwitch = (Button) ViewBindings.findChildViewById(rootView, id);
      if (engineSwitch == null) {
        break missingId;
      }

      id = R.id.pause_resume_button;
      Button pauseResumeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (pauseResumeButton == null) {
        break missingId;
      }

      id = R.id.refer_text;
      EditText referText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (referText == null) {
        break missingId;
      }

      id = R.id.result_text;
      TextView resultText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.start_engine_button;
      Button startEngineButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (startEngineButton == null) {
        break missingId;
      }

      id = R.id.stop_engine_button;
      Button stopEngineButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (stopEngineButton == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and activityNormalTts hold the same
      // object.
      return new ActivityNormalTtsBinding((CoordinatorLayout) rootView, activityNormalTts,
          createConnectionButton, engineConfig, engineStatus, engineSwitch, pauseResumeButton,
          referText, resultText, startEngineButton, stopEngineButton);
    }
    // For example, if both buttons before it are found but engine_status is absent, id is
    // R.id.engine_status and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
