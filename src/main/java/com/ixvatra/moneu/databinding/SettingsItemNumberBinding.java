/*
 * Binds the settings_item_number layout, a LinearLayout root with a key TextView and a value
 * EditText. inflate creates the views and calls bind, which finds the TextView first and then the
 * EditText, and returns the holder only when both exist. A missing id ends bind with a
 * NullPointerException naming it.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class SettingsItemNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemKeyTextView;

  /**
   * Only the EditText is bound; any input type or parsing of its text is handled outside this
   * binding.
   */
  @NonNull
  public final EditText itemValueEditText;

  private SettingsItemNumberBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemKeyTextView, @NonNull EditText itemValueEditText) {
    this.rootView = rootView;
    this.itemKeyTextView = itemKeyTextView;
    this.itemValueEditText = itemValueEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsItemNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually after inflation; with attachToParent true and a null parent,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.settings_item_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemNumberBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    // The key view is searched before the value view, so if both are missing the message names
    // item_key_text_view.
    missingId: {
      id = R.id.item_key_text_view;
      TextView itemKeyTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemKeyTextView == null) {
        break missingId;
      }

      id = R.id.item_value_edit_text;
      EditText itemValueEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (itemValueEditText == null) {
        break missingId;
      }

      // Both lookups succeeded; the root cast to LinearLayout happens only now.
      return new SettingsItemNumberBinding((LinearLayout) rootView, itemKeyTextView,
          itemValueEditText);
    }
    // id still holds the failed lookup's value, for example R.id.item_value_edit_text when only
    // the EditText is missing, and its resource name becomes the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
