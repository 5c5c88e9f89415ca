/*
 * Binds the list_remote_code_header layout, a LinearLayout root holding a copy icon and three text
 * views for the remote code, its tip and a share tip. Both inflate overloads end in bind. bind
 * uses the root itself as copyView and looks up the other four views by id. It builds the binding
 * only when all four are found; otherwise it throws a NullPointerException that names the missing
 * id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvatra.moneu.R;

public final class ListRemoteCodeHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final LinearLayout copyView;

  @NonNull
  public final ImageView ivCopyIcon;

  @NonNull
  public final TextView tvRemoteCode;

  @NonNull
  public final TextView tvRemoteCodeTip;

  @NonNull
  public final TextView tvShareTip;

  /**
   * bind passes the root twice, as rootView and as copyView, followed by the four looked-up views.
   */
  private ListRemoteCodeHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout copyView, @NonNull ImageView ivCopyIcon,
      @NonNull TextView tvRemoteCode, @NonNull TextView tvRemoteCodeTip,
      @NonNull TextView tvShareTip) {
    this.rootView = rootView;
    this.copyView = copyView;
    this.ivCopyIcon = ivCopyIcon;
    this.tvRemoteCode = tvRemoteCode;
    this.tvRemoteCodeTip = tvRemoteCodeTip;
    this.tvShareTip = tvShareTip;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRemoteCodeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true; the inflate call only uses parent for
   * layout params and never attaches the root itself.
   */
  @NonNull
  public static ListRemoteCodeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_remote_code_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRemoteCodeHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Taken from the root by cast before any id is assigned, so it can never cause a break. If
      // the root is not a LinearLayout, this throws ClassCastException before any lookup runs.
      LinearLayout copyView = (LinearLayout) rootView;

      // These ids use underscore resource names, while the fields use camel case; the lookup
      // depends only on the id value.
      id = R.id.iv_copy_icon;
      ImageView ivCopyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCopyIcon == null) {
        break missingId;
      }

      id = R.id.tv_remote_code;
      TextView tvRemoteCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoteCode == null) {
        break missingId;
      }

      id = R.id.tv_remote_code_tip;
      TextView tvRemoteCodeTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemoteCodeTip == null) {
        break missingId;
      }

      id = R.id.tv_share_tip;
      TextView tvShareTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShareTip == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded, so every field of the new binding is
      // non-null.
      return new ListRemoteCodeHeaderBinding((LinearLayout) rootView, copyView, ivCopyIcon,
          tvRemoteCode, tvRemoteCodeTip, tvShareTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
