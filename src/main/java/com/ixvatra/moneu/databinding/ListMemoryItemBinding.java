/*
 * Binds the list_memory_item layout. Six ids are looked up under the root, while the memoryCard
 * field holds the root view itself and needs no lookup. inflate builds the layout and hands it to
 * bind. bind returns a binding only when every lookup succeeds; otherwise it throws a
 * NullPointerException carrying the missing view's resource name.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvatra.moneu.R;

public final class ListMemoryItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView handleStatusTv;

  /**
   * Holds the same object that getRootView returns, so changes made through either reference
   * affect the same view.
   */
  @NonNull
  public final RelativeLayout memoryCard;

  @NonNull
  public final TextView memoryContentTv;

  @NonNull
  public final TextView memoryCreateTimeTv;

  @NonNull
  public final ImageView memoryDateIcon;

  @NonNull
  public final ImageView memoryEditIcon;

  @NonNull
  public final CheckBox memorySelectCheck;

  private ListMemoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView handleStatusTv, @NonNull RelativeLayout memoryCard,
      @NonNull TextView memoryContentTv, @NonNull TextView memoryCreateTimeTv,
      @NonNull ImageView memoryDateIcon, @NonNull ImageView memoryEditIcon,
      @NonNull CheckBox memorySelectCheck) {
    this.rootView = rootView;
    this.handleStatusTv = handleStatusTv;
    this.memoryCard = memoryCard;
    this.memoryContentTv = memoryContentTv;
    this.memoryCreateTimeTv = memoryCreateTimeTv;
    this.memoryDateIcon = memoryDateIcon;
    this.memoryEditIcon = memoryEditIcon;
    this.memorySelectCheck = memorySelectCheck;
  }

  @NonNull
  public View getRoot() {
    return getRootView();
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static ListMemoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListMemoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.list_memory_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListMemoryItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // handleStatusTv is checked before the root is cast for memoryCard, so a missing
      // handleStatusTv is reported as a NullPointerException even when the root also has the wrong
      // type. Once this check passes, a root that is not a RelativeLayout throws
      // ClassCastException before the remaining ids are tried.
      id = R.id.handleStatusTv;
      TextView handleStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (handleStatusTv == null) {
        break missingId;
      }

      // The root layout itself is the memory card
      RelativeLayout memoryCard = (RelativeLayout) rootView;

      id = R.id.memoryContentTv;
      TextView memoryContentTv = ViewBindings.findChildViewById(rootView, id);
      if (memoryContentTv == null) {
        break missingId;
      }

      id = R.id.memoryCreateTimeTv;
      TextView memoryCreateTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (memoryCreateTimeTv == null) {
        break missingId;
      }

      id = R.id.memoryDateIcon;
      ImageView memoryDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (memoryDateIcon == null) {
        break missingId;
      }

      id = R.id.memoryEditIcon;
      ImageView memoryEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (memoryEditIcon == null) {
        break missingId;
      }

      id = R.id.memorySelectCheck;
      CheckBox memorySelectCheck = ViewBindings.findChildViewById(rootView, id);
      if (memorySelectCheck == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as memoryCard, so both fields refer to
      // the same view.
      return new ListMemoryItemBinding((RelativeLayout) rootView, handleStatusTv, memoryCard,
          memoryContentTv, memoryCreateTimeTv, memoryDateIcon, memoryEditIcon, memorySelectCheck);
    }
    // For example, a missing memoryEditIcon is detected only after handleStatusTv,
    // memoryContentTv, memoryCreateTimeTv and memoryDateIcon pass, and the message then names
    // memoryEditIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
