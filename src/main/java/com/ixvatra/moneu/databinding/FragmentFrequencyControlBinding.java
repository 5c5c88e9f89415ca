/*
 * Binds the views of the fragment_frequency_control layout, whose root is a LinearLayoutCompat, to
 * typed final fields. The inflate overloads inflate the layout and delegate to bind. bind looks up
 * ten required children in a fixed order and stops at the first missing one, throwing a
 * NullPointerException that names its resource, so every field of a constructed instance is
 * non-null.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;

public final class FragmentFrequencyControlBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnClear;

  @NonNull
  public final AppCompatImageButton btnCollect;

  /**
   * Declared as a LinearLayoutCompat, not a button type, so only container and View methods are
   * available on it without a cast.
   */
  @NonNull
  public final LinearLayoutCompat btnPause;

  /**
   * Typed with a fully qualified MPAndroidChart class name that this file does not import.
   */
  @NonNull
  public final com.github.mikephil.charting.charts.LineChart fragLineChart;

  @NonNull
  public final ImageView imgPlayOrPause;

  @NonNull
  public final RecyclerView rvSuckModes;

  @NonNull
  public final RecyclerView rvVibrationModes;

  @NonNull
  public final TextView tvPlayOrPause;

  @NonNull
  public final TextView tvSuckTitle;

  @NonNull
  public final TextView tvVibrationTitle;

  private FragmentFrequencyControlBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnClear, @NonNull AppCompatImageButton btnCollect,
      @NonNull LinearLayoutCompat btnPause,
      @NonNull com.github.mikephil.charting.charts.LineChart fragLineChart,
      @NonNull ImageView imgPlayOrPause, @NonNull RecyclerView rvSuckModes,
      @NonNull RecyclerView rvVibrationModes, @NonNull TextView tvPlayOrPause,
      @NonNull TextView tvSuckTitle, @NonNull TextView tvVibrationTitle) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnCollect = btnCollect;
    this.btnPause = btnPause;
    this.fragLineChart = fragLineChart;
    this.imgPlayOrPause = imgPlayOrPause;
    this.rvSuckModes = rvSuckModes;
    this.rvVibrationModes = rvVibrationModes;
    this.tvPlayOrPause = tvPlayOrPause;
    this.tvSuckTitle = tvSuckTitle;
    this.tvVibrationTitle = tvVibrationTitle;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFrequencyControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFrequencyControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root here; attaching is left to
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_frequency_control, parent, false);
    // attachToParent true with a null parent fails at addView, so a container must be passed
    // whenever attachment is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFrequencyControlBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failing id survives the break and can be turned into a
    // resource name below.
    int id;
    // Lookups run in the order of the fields; the first null result breaks out, so later views are
    // not searched at all.
    missingId: {
      id = R.id.btnClear;
      AppCompatButton btnClear = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnCollect;
      AppCompatImageButton btnCollect = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCollect == null) {
        break missingId;
      }

      id = R.id.btnPause;
      LinearLayoutCompat btnPause = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.fragLineChart;
      // A view with this id of another type makes the cast throw ClassCastException instead of the
      // missing-view exception.
      com.github.mikephil.charting.charts.LineChart fragLineChart =
          (com.github.mikephil.charting.charts.LineChart) ViewBindings.findChildViewById(rootView, id);
      if (fragLineChart == null) {
        break missingId;
      }

      id = R.id.imgPlayOrPause;
      ImageView imgPlayOrPause = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPlayOrPause == null) {
        break missingId;
      }

      id = R.id.rvSuckModes;
      RecyclerView rvSuckModes = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSuckModes == null) {
        break missingId;
      }

      id = R.id.rvVibrationModes;
      RecyclerView rvVibrationModes = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvVibrationModes == null) {
        break missingId;
      }

      id = R.id.tvPlayOrPause;
      TextView tvPlayOrPause = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPlayOrPause == null) {
        break missingId;
      }

      id = R.id.tvSuckTitle;
      TextView tvSuckTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuckTitle == null) {
        break missingId;
      }

      id = R.id.tvVibrationTitle;
      TextView tvVibrationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVibrationTitle == null) {
        break missingId;
      }

      // The cast requires the root handed to bind to be a LinearLayoutCompat; any other root type
      // throws ClassCastException here after all lookups succeed.
      return new FragmentFrequencyControlBinding((LinearLayoutCompat) rootView, btnClear, btnCollect,
          btnPause, fragLineChart, imgPlayOrPause, rvSuckModes, rvVibrationModes, tvPlayOrPause,
          tvSuckTitle, tvVibrationTitle);
    }
    // Translates the saved numeric id into its resource name so the message is readable; an id
    // unknown to these resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
