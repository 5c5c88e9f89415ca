/*
 * Binds the notify_layoutview layout into typed references: a RelativeLayout root, an ImageView, a
 * TextView and three Buttons. inflate builds the view tree and always calls bind, which finds each
 * child by id in order and returns the holder only when all five are found. The first id it cannot
 * resolve ends the lookup, and a NullPointerException naming that id is thrown. Fields are final
 * and set once by the private constructor, which bind alone calls.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class NotifyLayoutviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView modeBg;

  @NonNull
  public final TextView modeName;

  /**
   * nextBtn, pauseBtn and preBtn are cast to Button in bind, so the layout must declare Button or
   * a subclass under each of these ids.
   */
  @NonNull
  public final Button nextBtn;

  @NonNull
  public final Button pauseBtn;

  @NonNull
  public final Button preBtn;

  private NotifyLayoutviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView modeBg,
      @NonNull TextView modeName, @NonNull Button nextBtn, @NonNull Button pauseBtn,
      @NonNull Button preBtn) {
    this.rootView = rootView;
    this.modeBg = modeBg;
    this.modeName = modeName;
    this.nextBtn = nextBtn;
    this.pauseBtn = pauseBtn;
    this.preBtn = preBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyLayoutviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyLayoutviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to inflate; the view is added by hand afterwards, and only when
    // attachToParent is true. A null parent with attachToParent true throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.notify_layoutview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyLayoutviewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    // Children are checked in the order modeBg, modeName, nextBtn, pauseBtn, preBtn. With both
    // nextBtn and preBtn missing, the exception names nextBtn, since the block is left at the
    // first miss.
    missingId: {
      id = R.id.modeBg;
      ImageView modeBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (modeBg == null) {
        break missingId;
      }

      id = R.id.modeName;
      TextView modeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (modeName == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      Button nextBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.pauseBtn;
      Button pauseBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (pauseBtn == null) {
        break missingId;
      }

      id = R.id.preBtn;
      Button preBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (preBtn == null) {
        break missingId;
      }

      // All five lookups passed; the root is cast to RelativeLayout here and a different root type
      // fails with ClassCastException.
      return new NotifyLayoutviewBinding((RelativeLayout) rootView, modeBg, modeName, nextBtn,
          pauseBtn, preBtn);
    }
    // The message joins a fixed prefix with the resource name that getResourceName returns for the
    // failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
