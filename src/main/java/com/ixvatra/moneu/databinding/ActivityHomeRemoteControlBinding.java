/*
 * Wraps the views of the home remote control layout, whose root is a LinearLayoutCompat rather
 * than a plain LinearLayout. The layout includes bleConnectHeaderView, which gets its own binding
 * class. inflate produces the tree and calls bind. bind locates all seven children by id and
 * builds the nested binding, and only then calls the private constructor, so every field is set
 * and non-null.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvatra.moneu.AppResources;

public final class ActivityHomeRemoteControlBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView backBtn;

  /**
   * Binding of the include found under bleConnectHeaderView; its own bind checks the include's
   * children.
   */
  @NonNull
  public final BleConnectHeaderViewBinding bleConnectHeaderView;

  @NonNull
  public final AppCompatButton btnJoin;

  /**
   * Typed as a LinearLayout rather than a button, with its text held separately in
   * btnStartRemoteLabel.
   */
  @NonNull
  public final LinearLayout btnStartRemote;

  @NonNull
  public final TextView btnStartRemoteLabel;

  @NonNull
  public final AppCompatEditText etRemoteCode;

  @NonNull
  public final TextView title;

  /**
   * Private; reached only from bind after every lookup succeeded.
   */
  private ActivityHomeRemoteControlBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView backBtn,
      @NonNull BleConnectHeaderViewBinding bleConnectHeaderView, @NonNull AppCompatButton btnJoin,
      @NonNull LinearLayout btnStartRemote, @NonNull TextView btnStartRemoteLabel,
      @NonNull AppCompatEditText etRemoteCode, @NonNull TextView title) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bleConnectHeaderView = bleConnectHeaderView;
    this.btnJoin = btnJoin;
    this.btnStartRemote = btnStartRemote;
    this.btnStartRemoteLabel = btnStartRemoteLabel;
    this.etRemoteCode = etRemoteCode;
    this.title = title;
  }

  /**
   * Returns the root as LinearLayoutCompat, the type bind cast it to.
   */
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeRemoteControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeRemoteControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only supplies layout params. With attachToParent
    // true and a null parent, the addView below throws NullPointerException.
    View root = inflater.inflate(AppResources.layout.activity_home_remote_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeRemoteControlBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups follow a fixed order from backBtn to title. If btnJoin and title were both missing,
    // only btnJoin would be reported.
    missingId: {
      id = AppResources.id.backBtn;
      // The view under this id must be an AppCompatImageView or a subclass; otherwise a
      // ClassCastException is thrown instead of the missing-view exception.
      AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = AppResources.id.bleConnectHeaderView;
      View bleConnectHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectHeaderView == null) {
        break missingId;
      }
      // Binding the include here means a fault inside it is thrown before btnJoin and later ids
      // are checked.
      BleConnectHeaderViewBinding binding_bleConnectHeaderView = BleConnectHeaderViewBinding.bind(bleConnectHeaderView);

      id = AppResources.id.btnJoin;
      AppCompatButton btnJoin = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = AppResources.id.btnStartRemote;
      LinearLayout btnStartRemote = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnStartRemote == null) {
        break missingId;
      }

      id = AppResources.id.btnStartRemoteLabel;
      TextView btnStartRemoteLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnStartRemoteLabel == null) {
        break missingId;
      }

      id = AppResources.id.etRemoteCode;
      // Typed as AppCompatEditText, so a different view class under this id fails the cast.
      AppCompatEditText etRemoteCode = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (etRemoteCode == null) {
        break missingId;
      }

      id = AppResources.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // ClassCastException if the root is not a LinearLayoutCompat.
      return new ActivityHomeRemoteControlBinding((LinearLayoutCompat) rootView, backBtn,
          binding_bleConnectHeaderView, btnJoin, btnStartRemote, btnStartRemoteLabel, etRemoteCode,
          title);
    }
    // Reached only by break, with id naming the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
