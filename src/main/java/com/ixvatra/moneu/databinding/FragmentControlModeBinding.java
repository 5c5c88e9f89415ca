/*
 * Binds the views of the fragment_control_mode layout to typed final fields so callers reach them
 * without repeated lookups. Both inflate overloads inflate that layout and pass the resulting root
 * to bind. bind looks up each required child by id, casts it to its declared type and builds the
 * instance through the private constructor. A missing child stops bind at the first absent id in
 * lookup order and raises a NullPointerException naming that id, so no instance exists with a null
 * view field. The root must be a RelativeLayout, and that same object is exposed both by getRoot
 * and by controlPanelContainer.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bytedance.common.utility.view.DrawableCenterTextView;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.view.CustomProgressView;
import com.ixvatra.moneu.view.PathView;

public final class FragmentControlModeBinding {
  /**
   * Held privately and returned by getRoot; bind fills it with the view it was handed, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat bottomControlBar;

  @NonNull
  public final AppCompatButton btnClear;

  @NonNull
  public final AppCompatImageButton btnCollect;

  @NonNull
  public final DrawableCenterTextView btnLoopPlayback;

  @NonNull
  public final TextView bubbleLabelLeft;

  @NonNull
  public final TextView bubbleLabelRight;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot refer
   * to the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout controlPanelContainer;

  @NonNull
  public final ImageButton draggableIconLeft;

  @NonNull
  public final ImageButton draggableIconRight;

  @NonNull
  public final RelativeLayout guideContainer;

  @NonNull
  public final RadioButton pathExecute;

  @NonNull
  public final PathView pathView;

  @NonNull
  public final ImageView placeHolderCenter;

  @NonNull
  public final ImageView placeHolderLeft;

  @NonNull
  public final ImageView placeHolderRight;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RelativeLayout savaPlayContainer;

  @NonNull
  public final RadioButton singlePoint;

  @NonNull
  public final LinearLayout verticalBarContainer;

  @NonNull
  public final CustomProgressView verticalLeftBar;

  @NonNull
  public final CustomProgressView verticalRightBar;

  /**
   * Private so that instances come only from bind, which has already checked that every view
   * argument is non-null.
   */
  private FragmentControlModeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat bottomControlBar, @NonNull AppCompatButton btnClear,
      @NonNull AppCompatImageButton btnCollect, @NonNull DrawableCenterTextView btnLoopPlayback,
      @NonNull TextView bubbleLabelLeft, @NonNull TextView bubbleLabelRight,
      @NonNull RelativeLayout controlPanelContainer, @NonNull ImageButton draggableIconLeft,
      @NonNull ImageButton draggableIconRight, @NonNull RelativeLayout guideContainer,
      @NonNull RadioButton pathExecute, @NonNull PathView pathView,
      @NonNull ImageView placeHolderCenter, @NonNull ImageView placeHolderLeft,
      @NonNull ImageView placeHolderRight, @NonNull RadioGroup radioGroup,
      @NonNull RelativeLayout savaPlayContainer, @NonNull RadioButton singlePoint,
      @NonNull LinearLayout verticalBarContainer, @NonNull CustomProgressView verticalLeftBar,
      @NonNull CustomProgressView verticalRightBar) {
    this.rootView = rootView;
    this.bottomControlBar = bottomControlBar;
    this.btnClear = btnClear;
    this.btnCollect = btnCollect;
    this.btnLoopPlayback = btnLoopPlayback;
    this.bubbleLabelLeft = bubbleLabelLeft;
    this.bubbleLabelRight = bubbleLabelRight;
    this.controlPanelContainer = controlPanelContainer;
    this.draggableIconLeft = draggableIconLeft;
    this.draggableIconRight = draggableIconRight;
    this.guideContainer = guideContainer;
    this.pathExecute = pathExecute;
    this.pathView = pathView;
    this.placeHolderCenter = placeHolderCenter;
    this.placeHolderLeft = placeHolderLeft;
    this.placeHolderRight = placeHolderRight;
    this.radioGroup = radioGroup;
    this.savaPlayContainer = savaPlayContainer;
    this.singlePoint = singlePoint;
    this.verticalBarContainer = verticalBarContainer;
    this.verticalLeftBar = verticalLeftBar;
    this.verticalRightBar = verticalRightBar;
  }

  /**
   * Returns the top view of the bound layout, the object to place in a hierarchy; every public
   * field is a descendant of it or, for controlPanelContainer, the same view.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentControlModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentControlModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below lets the inflater still use parent to build
    // layout params for the root, while the attach happens only on request.
    View root = inflater.inflate(R.layout.fragment_control_mode, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional attach, so when attached the returned fields refer to
    // views already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentControlModeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    // Each step sets id before searching, then breaks out of this block on a null result; reaching
    // the return means every required view was found.
    missingId: {
      id = R.id.bottomControlBar;
      // findChildViewById searches the views under rootView; the cast throws ClassCastException if
      // a view with this id has another type, a separate failure from a missing id.
      LinearLayoutCompat bottomControlBar = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (bottomControlBar == null) {
        break missingId;
      }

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

      id = R.id.btnLoopPlayback;
      DrawableCenterTextView btnLoopPlayback = (DrawableCenterTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnLoopPlayback == null) {
        break missingId;
      }

      id = R.id.bubbleLabelLeft;
      TextView bubbleLabelLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bubbleLabelLeft == null) {
        break missingId;
      }

      id = R.id.bubbleLabelRight;
      TextView bubbleLabelRight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bubbleLabelRight == null) {
        break missingId;
      }

      // No lookup and no null check here: the root itself plays this role, so a root that is not a
      // RelativeLayout fails with ClassCastException rather than the missing-view exception.
      RelativeLayout controlPanelContainer = (RelativeLayout) rootView;

      id = R.id.draggableIconLeft;
      ImageButton draggableIconLeft = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (draggableIconLeft == null) {
        break missingId;
      }

      id = R.id.draggableIconRight;
      ImageButton draggableIconRight = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (draggableIconRight == null) {
        break missingId;
      }

      id = R.id.guideContainer;
      RelativeLayout guideContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (guideContainer == null) {
        break missingId;
      }

      id = R.id.pathExecute;
      RadioButton pathExecute = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (pathExecute == null) {
        break missingId;
      }

      id = R.id.pathView;
      PathView pathView = (PathView) ViewBindings.findChildViewById(rootView, id);
      if (pathView == null) {
        break missingId;
      }

      id = R.id.placeHolderCenter;
      ImageView placeHolderCenter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (placeHolderCenter == null) {
        break missingId;
      }

      id = R.id.placeHolderLeft;
      ImageView placeHolderLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (placeHolderLeft == null) {
        break missingId;
      }

      id = R.id.placeHolderRight;
      ImageView placeHolderRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (placeHolderRight == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.savaPlayContainer;
      RelativeLayout savaPlayContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (savaPlayContainer == null) {
        break missingId;
      }

      id = R.id.singlePoint;
      RadioButton singlePoint = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (singlePoint == null) {
        break missingId;
      }

      id = R.id.verticalBarContainer;
      LinearLayout verticalBarContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (verticalBarContainer == null) {
        break missingId;
      }

      id = R.id.verticalLeftBar;
      CustomProgressView verticalLeftBar = (CustomProgressView) ViewBindings.findChildViewById(rootView, id);
      if (verticalLeftBar == null) {
        break missingId;
      }

      id = R.id.verticalRightBar;
      CustomProgressView verticalRightBar = (CustomProgressView) ViewBindings.findChildViewById(rootView, id);
      if (verticalRightBar == null) {
        break missingId;
      }

      // The root cast here repeats the one used for controlPanelContainer, so both receive the
      // same object.
      return new FragmentControlModeBinding((RelativeLayout) rootView, bottomControlBar, btnClear,
          btnCollect, btnLoopPlayback, bubbleLabelLeft, bubbleLabelRight, controlPanelContainer,
          draggableIconLeft, draggableIconRight, guideContainer, pathExecute, pathView,
          placeHolderCenter, placeHolderLeft, placeHolderRight, radioGroup, savaPlayContainer,
          singlePoint, verticalBarContainer, verticalLeftBar, verticalRightBar);
    }
    // The resource name has the form package:type/entry, for example com.ixvatra.moneu:id/btnClear
    // when the clear button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break; for example, if btnClear is absent, lookup stops before
    // btnCollect and the message carries the btnClear resource name even if later views are
    // missing too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
