/*
 * Holds the controls of a dialog with a LinearLayoutCompat root: an AppCompatButton for cancelling
 * and two DrawableCenterTextView controls. The inflate overloads create the tree and pass it to
 * bind. bind resolves the three children in a fixed order and returns a holder only if every one
 * exists. Otherwise it throws, naming the first id it could not find.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bytedance.common.utility.view.DrawableCenterTextView;
import com.ixvatra.moneu.AppResources;

public final class DialogPathControlModeBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final DrawableCenterTextView btnFavorite;

  @NonNull
  public final DrawableCenterTextView btnLoopPlayback;

  private DialogPathControlModeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnCancel, @NonNull DrawableCenterTextView btnFavorite,
      @NonNull DrawableCenterTextView btnLoopPlayback) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnFavorite = btnFavorite;
    this.btnLoopPlayback = btnLoopPlayback;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPathControlModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPathControlModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; the view is attached below when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.dialog_path_control_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPathControlModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters for the message: btnCancel is tried first, then btnFavorite, then
      // btnLoopPlayback, and the first null stops the block.
      id = AppResources.id.btnCancel;
      // A view with this id that is not an AppCompatButton throws ClassCastException instead of
      // reaching the missing-view path.
      AppCompatButton btnCancel = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = AppResources.id.btnFavorite;
      // The two DrawableCenterTextView lookups cast the same way, so their views must be of that
      // class or a subclass.
      DrawableCenterTextView btnFavorite = (DrawableCenterTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = AppResources.id.btnLoopPlayback;
      DrawableCenterTextView btnLoopPlayback = (DrawableCenterTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnLoopPlayback == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after all three children are found.
      return new DialogPathControlModeBinding((LinearLayoutCompat) rootView, btnCancel, btnFavorite,
          btnLoopPlayback);
    }
    // Only a break reaches here, so id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
