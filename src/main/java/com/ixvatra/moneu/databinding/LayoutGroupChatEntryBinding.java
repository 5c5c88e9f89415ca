/*
 * Binds the layout_group_chat_entry layout: a LinearLayout root holding a title and a hint
 * TextView. Both inflate overloads finish in bind, which checks entryHint and then entryTitle and
 * throws on the first one missing.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvatra.moneu.AppResources;

public final class LayoutGroupChatEntryBinding {
  private final LinearLayout rootView;

  public final TextView entryHint;

  /**
   * Same object as the root view, reachable under its layout id as well as through getRoot.
   */
  public final LinearLayout entryRoot;

  public final TextView entryTitle;

  private LayoutGroupChatEntryBinding(LinearLayout rootView, TextView entryHint,
      LinearLayout entryRoot, TextView entryTitle) {
    this.rootView = rootView;
    this.entryHint = entryHint;
    this.entryRoot = entryRoot;
    this.entryTitle = entryTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutGroupChatEntryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutGroupChatEntryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation, so the LinearLayout root is what reaches bind even when
    // attachToParent is true.
    View root = inflater.inflate(AppResources.layout.layout_group_chat_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutGroupChatEntryBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = AppResources.id.entryHint;
      TextView entryHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (entryHint == null) {
        break missingId;
      }

      // The root itself carries this id, and the child lookup does not inspect the root. So it is
      // cast from rootView instead of searched for, and it can never be the view reported missing.
      LinearLayout entryRoot = (LinearLayout) rootView;

      id = AppResources.id.entryTitle;
      TextView entryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (entryTitle == null) {
        break missingId;
      }

      return new LayoutGroupChatEntryBinding((LinearLayout) rootView, entryHint, entryRoot, entryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
