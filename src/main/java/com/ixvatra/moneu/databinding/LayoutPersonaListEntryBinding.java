/*
 * Binds the layout_persona_list_entry layout: a LinearLayout root with three TextViews,
 * bindAction, entryHint and entryTitle. Inflation always goes through bind. bind checks the three
 * ids in that order and throws NullPointerException naming the first one missing, so a returned
 * binding has no null fields.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvatra.moneu.AppResources;

public final class LayoutPersonaListEntryBinding {
  private final LinearLayout rootView;

  public final TextView bindAction;

  public final TextView entryHint;

  /**
   * Not a child: this is the root LinearLayout, held under a second name.
   */
  public final LinearLayout entryRoot;

  public final TextView entryTitle;

  private LayoutPersonaListEntryBinding(LinearLayout rootView, TextView bindAction,
      TextView entryHint, LinearLayout entryRoot, TextView entryTitle) {
    this.rootView = rootView;
    this.bindAction = bindAction;
    this.entryHint = entryHint;
    this.entryRoot = entryRoot;
    this.entryTitle = entryTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutPersonaListEntryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutPersonaListEntryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.layout_persona_list_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If rootView is not a LinearLayout, the entryRoot cast throws ClassCastException before
   * entryTitle is looked up, even when entryTitle is also missing.
   */
  public static LayoutPersonaListEntryBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = AppResources.id.bindAction;
      TextView bindAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bindAction == null) {
        break missingId;
      }

      id = AppResources.id.entryHint;
      TextView entryHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (entryHint == null) {
        break missingId;
      }

      // Cast from the root instead of looked up, because the id is on the root and
      // findChildViewById only searches below it. id keeps entryHint's value until the next
      // assignment.
      LinearLayout entryRoot = (LinearLayout) rootView;

      id = AppResources.id.entryTitle;
      TextView entryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (entryTitle == null) {
        break missingId;
      }

      return new LayoutPersonaListEntryBinding((LinearLayout) rootView, bindAction, entryHint,
          entryRoot, entryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
