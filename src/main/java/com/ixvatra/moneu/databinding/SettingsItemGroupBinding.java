/*
 * Binds the settings_item_group layout, a LinearLayout root with one TextView. Both inflate
 * overloads build the tree and call bind, which resolves the TextView by the item_text_view id. If
 * that id is absent, bind throws a NullPointerException that carries the resource name.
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
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class SettingsItemGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from item_text_view; the cast in bind requires a TextView or a subclass such as a Button
   * under that id.
   */
  @NonNull
  public final TextView itemTextView;

  private SettingsItemGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemTextView) {
    this.rootView = rootView;
    this.itemTextView = itemTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters during inflation only; addView runs solely when
    // attachToParent is true and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.settings_item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemGroupBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    // One lookup, so a break here always means item_text_view was not found, and id still holds
    // that value for the message.
    missingId: {
      id = R.id.item_text_view;
      TextView itemTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemTextView == null) {
        break missingId;
      }

      // Reached only with a non-null TextView; the root must be a LinearLayout or the cast fails.
      return new SettingsItemGroupBinding((LinearLayout) rootView, itemTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
