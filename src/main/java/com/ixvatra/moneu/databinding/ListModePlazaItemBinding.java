/*
 * Builds typed references to the views of the list_mode_plaza_item layout, whose LinearLayout root
 * holds avatar, name, tag, count, chart, star and title views. Callers either inflate the layout
 * through an inflate overload or pass an already inflated view to bind, and both paths end in
 * bind. bind looks up nine children by id and calls the private constructor only when all of them
 * are found. So a binding never holds a null field, and its fields never change afterwards; a
 * missing child ends bind with a NullPointerException naming that id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;
import com.ixvatra.moneu.R;

public final class ListModePlazaItemBinding {
  /**
   * Exposed only through getRoot. bind casts the given view to LinearLayout, so a root of any
   * other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView aiAvatar;

  @NonNull
  public final FrameLayout aiAvatarF;

  @NonNull
  public final TextView aiName;

  @NonNull
  public final TextView aiRecommendTag;

  @NonNull
  public final ImageView bofangBtnIv;

  @NonNull
  public final TextView collectCount;

  /**
   * bind casts whatever view carries this id to LineChart, so the layout must declare that chart
   * class or a subclass of it.
   */
  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final ImageView starIv;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is checked
   * again here.
   */
  private ListModePlazaItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView aiAvatar,
      @NonNull FrameLayout aiAvatarF, @NonNull TextView aiName, @NonNull TextView aiRecommendTag,
      @NonNull ImageView bofangBtnIv, @NonNull TextView collectCount,
      @NonNull LineChart lineChart, @NonNull ImageView starIv,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.aiAvatar = aiAvatar;
    this.aiAvatarF = aiAvatarF;
    this.aiName = aiName;
    this.aiRecommendTag = aiRecommendTag;
    this.bofangBtnIv = bofangBtnIv;
    this.collectCount = collectCount;
    this.lineChart = lineChart;
    this.starIv = starIv;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params derived from a parent and stays detached.
   */
  @NonNull
  public static ListModePlazaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, or parent.addView throws.
   */
  @NonNull
  public static ListModePlazaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater use parent to size the root
    // without adding it. The add below then happens once, and only on request.
    View root = inflater.inflate(R.layout.list_mode_plaza_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child throws after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Accepts any view that already holds this layout, such as a reused row. The lookups run in
   * field order, so if several children are missing, the earliest in that order is the one
   * reported.
   */
  @NonNull
  public static ListModePlazaItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // A break skips the constructor and falls through to the error path; the only normal way out
    // of the block is the return.
    missingId: {
      id = R.id.aiAvatar;
      ImageView aiAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiAvatar == null) {
        break missingId;
      }

      id = R.id.aiAvatarF;
      FrameLayout aiAvatarF = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiAvatarF == null) {
        break missingId;
      }

      id = R.id.aiName;
      TextView aiName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiName == null) {
        break missingId;
      }

      id = R.id.aiRecommendTag;
      TextView aiRecommendTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiRecommendTag == null) {
        break missingId;
      }

      id = R.id.bofangBtnIv;
      ImageView bofangBtnIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bofangBtnIv == null) {
        break missingId;
      }

      id = R.id.collectCount;
      TextView collectCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (collectCount == null) {
        break missingId;
      }

      id = R.id.lineChart;
      LineChart lineChart = (LineChart) ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.starIv;
      ImageView starIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (starIv == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view; the cast of rootView can still throw
      // ClassCastException.
      return new ListModePlazaItemBinding((LinearLayout) rootView, aiAvatar, aiAvatarF, aiName,
          aiRecommendTag, bofangBtnIv, collectCount, lineChart, starIv, titleLayout);
    }
    // Yields the full resource name, for example "com.ixvatra.moneu:id/lineChart", so the message
    // names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws rather than returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
