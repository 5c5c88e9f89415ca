/*
 * Binds the bottom_sheet_audio_info layout: a title, description, value label, slider, a settings
 * container inside a scroll view, and a done label. inflate inflates the layout and passes its
 * root to bind, or a caller applies bind to a view it already has. bind resolves seven child IDs
 * in order; on the first miss it throws with that ID's name, and otherwise it returns an instance
 * holding every view.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class BottomSheetAudioInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView audioSheetDescription;

  @NonNull
  public final TextView audioSheetDone;

  @NonNull
  public final NestedScrollView audioSheetScroll;

  @NonNull
  public final LinearLayout audioSheetSettings;

  /**
   * A SeekBar. Its range and listener are not set here, so whoever uses the binding has to
   * configure them.
   */
  @NonNull
  public final SeekBar audioSheetSlider;

  @NonNull
  public final TextView audioSheetTitle;

  @NonNull
  public final TextView audioSheetValue;

  /**
   * Reached only from bind once every lookup has succeeded.
   */
  private BottomSheetAudioInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView audioSheetDescription, @NonNull TextView audioSheetDone,
      @NonNull NestedScrollView audioSheetScroll, @NonNull LinearLayout audioSheetSettings,
      @NonNull SeekBar audioSheetSlider, @NonNull TextView audioSheetTitle,
      @NonNull TextView audioSheetValue) {
    this.rootView = rootView;
    this.audioSheetDescription = audioSheetDescription;
    this.audioSheetDone = audioSheetDone;
    this.audioSheetScroll = audioSheetScroll;
    this.audioSheetSettings = audioSheetSettings;
    this.audioSheetSlider = audioSheetSlider;
    this.audioSheetTitle = audioSheetTitle;
    this.audioSheetValue = audioSheetValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAudioInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root detached and without container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAudioInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root that bind
    // searches, even when a parent is supplied.
    View root = inflater.inflate(R.layout.bottom_sheet_audio_info, parent, false);
    // parent must be non-null when this flag is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAudioInfoBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its ID for the error message.
    int id;
    // Each step assigns id before searching, so a break carries the missing ID to the code below.
    // If audioSheetDescription and audioSheetDone are found but audioSheetScroll is not, the error
    // names audioSheetScroll and the remaining four IDs are skipped.
    missingId: {
      id = R.id.audioSheetDescription;
      TextView audioSheetDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (audioSheetDescription == null) {
        break missingId;
      }

      id = R.id.audioSheetDone;
      TextView audioSheetDone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (audioSheetDone == null) {
        break missingId;
      }

      id = R.id.audioSheetScroll;
      NestedScrollView audioSheetScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (audioSheetScroll == null) {
        break missingId;
      }

      id = R.id.audioSheetSettings;
      // The settings container is found through the whole subtree below the root, so it may sit
      // inside the scroll view.
      LinearLayout audioSheetSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (audioSheetSettings == null) {
        break missingId;
      }

      id = R.id.audioSheetSlider;
      SeekBar audioSheetSlider = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (audioSheetSlider == null) {
        break missingId;
      }

      id = R.id.audioSheetTitle;
      TextView audioSheetTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (audioSheetTitle == null) {
        break missingId;
      }

      id = R.id.audioSheetValue;
      TextView audioSheetValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (audioSheetValue == null) {
        break missingId;
      }

      // This root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new BottomSheetAudioInfoBinding((LinearLayout) rootView, audioSheetDescription,
          audioSheetDone, audioSheetScroll, audioSheetSettings, audioSheetSlider, audioSheetTitle,
          audioSheetValue);
    }
    // getResourceName turns the failing ID into package:type/entry text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
